// Stand-in for the host platform: the entity types the host registered, by form number.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDException;

public class EntityMetadataCache {

	private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

	private EntityMetadataCache() {
	}

	public static void register(MainEntityType type) {
		TYPES.put(type.getName(), type);
	}

	public static MainEntityType getDataEntityType(String number) {
		MainEntityType type = number == null ? null : TYPES.get(number);
		if (type == null) {
			throw new KDException("entity type not found: " + number);
		}
		return type;
	}
}
