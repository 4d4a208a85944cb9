// Stand-in for the host platform: one record of an entity, its values by property name.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

	private final String entityName;

	private final Map<String, Object> values;

	public DynamicObject(String entityName) {
		this(entityName, new LinkedHashMap<>());
	}

	private DynamicObject(String entityName, Map<String, Object> values) {
		this.entityName = entityName;
		this.values = new LinkedHashMap<>(values);
	}

	public String getEntityName() {
		return entityName;
	}

	/** A copy with the same values. */
	public DynamicObject copy() {
		return new DynamicObject(entityName, values);
	}

	/** The value of the property; "a.b" reads b of the object held in a. */
	public Object get(String name) {
		if (values.containsKey(name)) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		if (dot > 0 && values.get(name.substring(0, dot)) instanceof DynamicObject) {
			return ((DynamicObject) values.get(name.substring(0, dot))).get(name.substring(dot + 1));
		}
		return null;
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	/** The primary key of an object held as a value, the value itself otherwise. */
	public static Object keyOf(Object value) {
		return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
	}
}
