// Stand-in for the host platform: the records of every entity, one in-memory table per entity name.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	private static final Map<String, List<DynamicObject>> TABLES = new ConcurrentHashMap<>();

	private BusinessDataServiceHelper() {
	}

	/** The table of the entity; callers hold its lock while they use it. */
	public static List<DynamicObject> table(String entityName) {
		return TABLES.computeIfAbsent(entityName, n -> new ArrayList<>());
	}

	/** Copies of the rows that meet every filter, in the order they were saved. */
	public static List<DynamicObject> select(String entityName, QFilter[] filters) {
		List<DynamicObject> rows = table(entityName);
		synchronized (rows) {
			return rows.stream().filter(r -> QFilter.testAll(filters, r)).map(DynamicObject::copy)
					.collect(Collectors.toList());
		}
	}

	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(entityName);
	}

	public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
		return select(entityName, filters).toArray(new DynamicObject[0]);
	}

	public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
		List<DynamicObject> rows = select(entityName, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static DynamicObject loadSingle(Object pk, String entityName) {
		return loadSingle(entityName, "id", new QFilter("id", "=", pk).toArray());
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return loadSingle(pk, entityName);
	}

	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		return loadSingle(entityName, selectProperties, filters);
	}

	/** The matching rows by id. */
	public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties, QFilter[] filters) {
		Map<Object, DynamicObject> map = new LinkedHashMap<>();
		select(entityName, filters).forEach(r -> map.put(r.get("id"), r));
		return map;
	}
}
