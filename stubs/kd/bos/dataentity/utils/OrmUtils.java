// Stand-in for the host platform: copies records.
package kd.bos.dataentity.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class OrmUtils {

	private OrmUtils() {
	}

	/** A copy of the record; with clearPrimaryKey it has no id, so saving it adds a row. */
	public static Object clone(DynamicObject obj, boolean onlyDbProperty, boolean clearPrimaryKey) {
		DynamicObject copy = obj.copy();
		if (clearPrimaryKey) {
			copy.set("id", null);
		}
		return copy;
	}
}
