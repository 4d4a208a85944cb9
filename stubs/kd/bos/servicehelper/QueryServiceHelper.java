// Stand-in for the host platform: queries returning flat rows keyed by the selected names.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	private QueryServiceHelper() {
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null);
	}

	/** Rows of the selected names ("a.b" reads b of the record in a), sorted by "name [asc|desc], ..." on any field of the entity. */
	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		List<DynamicObject> records = BusinessDataServiceHelper.select(entityName, filters);
		if (orderBy != null) {
			Comparator<DynamicObject> order = (a, b) -> 0;
			for (String part : orderBy.split(",")) {
				String[] words = part.trim().split("\\s+");
				Comparator<DynamicObject> by = Comparator.comparing(r -> Objects.toString(DynamicObject.keyOf(r.get(words[0])), ""));
				order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? by.reversed() : by);
			}
			records.sort(order);
		}
		DynamicObjectCollection rows = new DynamicObjectCollection();
		String[] fields = selectFields.trim().split("\\s*,\\s*");
		for (DynamicObject record : records) {
			DynamicObject row = new DynamicObject(entityName);
			for (String field : fields) {
				row.set(field, DynamicObject.keyOf(record.get(field)));
			}
			rows.add(row);
		}
		return rows;
	}

	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}
}
