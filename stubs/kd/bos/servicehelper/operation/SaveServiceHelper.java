// Stand-in for the host platform: saves records, adding new ones and replacing those with the same id.
package kd.bos.servicehelper.operation;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

	private SaveServiceHelper() {
	}

	/** A record without an id gets a new one. Returns the records as saved. */
	public static DynamicObject[] save(DynamicObject[] objects) {
		for (DynamicObject obj : objects) {
			if (obj.get("id") == null) {
				obj.set("id", ID.genLongId());
			}
			List<DynamicObject> rows = BusinessDataServiceHelper.table(obj.getEntityName());
			synchronized (rows) {
				rows.removeIf(r -> Objects.equals(r.getString("id"), obj.getString("id")));
				rows.add(obj.copy());
			}
		}
		return objects;
	}
}
