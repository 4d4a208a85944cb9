// Stand-in for the host platform: form ids and numbers, answered from the bos_formmeta records.
package kd.bos.metadata.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class MetadataDao {

	private MetadataDao() {
	}

	private static String find(String byField, Object value, String field) {
		DynamicObject form = BusinessDataServiceHelper.loadSingle("bos_formmeta", "id,number",
				new QFilter(byField, "=", value).toArray());
		return form == null ? null : form.getString(field);
	}

	public static String getNumberById(String id) {
		return find("id", id, "number");
	}

	/** Forms and their entities share one id here, so the category does not change the answer. */
	public static String getIdByNumber(String number, MetaCategory category) {
		return find("number", number, "id");
	}

	public static boolean checkNumber(String number) {
		return find("number", number, "id") != null;
	}
}
