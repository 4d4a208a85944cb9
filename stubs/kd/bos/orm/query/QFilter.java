// Stand-in for the host platform: a condition on records, evaluated on each row in memory.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;

	private final String cp;

	private final Object value;

	private final List<QFilter> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(QFilter filter) {
		nests.add(filter);
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] {this};
	}

	/**
	 * Operators =, !=, in, not in, is not null; as in SQL, a row with no value for the property
	 * meets none of them. Values that are records compare by their id.
	 */
	public boolean test(DynamicObject row) {
		Object v = DynamicObject.keyOf(row.get(property));
		boolean met;
		switch (cp.trim().toLowerCase()) {
		case "is not null":
			met = v != null;
			break;
		case "=":
			met = v != null && same(v, value);
			break;
		case "!=":
			met = v != null && !same(v, value);
			break;
		case "in":
			met = v != null && values().anyMatch(x -> same(v, x));
			break;
		case "not in":
			met = v != null && values().noneMatch(x -> same(v, x));
			break;
		default:
			throw new UnsupportedOperationException(cp);
		}
		return met && nests.stream().allMatch(f -> f.test(row));
	}

	/** Every filter of the array holds on the row; a null array or entry is no condition. */
	public static boolean testAll(QFilter[] filters, DynamicObject row) {
		return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
	}

	private Stream<?> values() {
		if (value instanceof Collection) {
			return ((Collection<?>) value).stream();
		}
		return value instanceof Object[] ? Arrays.stream((Object[]) value) : Stream.of(value);
	}

	private static boolean same(Object a, Object b) {
		return String.valueOf(DynamicObject.keyOf(a)).equals(String.valueOf(DynamicObject.keyOf(b)));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(property + " " + cp + " " + value);
		nests.forEach(f -> sb.append(" AND ").append(f));
		return sb.toString();
	}
}
