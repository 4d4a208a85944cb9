// Stand-in for the host platform: deletes the records that meet the filters.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {

	private DeleteServiceHelper() {
	}

	/** Returns the count of records deleted. */
	public static int delete(String entityName, QFilter[] filters) {
		List<DynamicObject> rows = BusinessDataServiceHelper.table(entityName);
		synchronized (rows) {
			int before = rows.size();
			rows.removeIf(r -> QFilter.testAll(filters, r));
			return before - rows.size();
		}
	}
}
