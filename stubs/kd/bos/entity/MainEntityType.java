// Stand-in for the host platform: the main type of a form, with its table alias and DB route.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends DynamicObjectType {

	private String alias;

	private String dbRouteKey;

	public MainEntityType(String name) {
		super(name);
	}

	/** Every field by name, the fields of the entries included; the entries themselves are left out. */
	public Map<String, IDataEntityProperty> getAllFields() {
		Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
		collectFields(this, fields);
		return fields;
	}

	private static void collectFields(DynamicObjectType type, Map<String, IDataEntityProperty> fields) {
		for (IDataEntityProperty property : type.getProperties()) {
			if (property instanceof EntryProp) {
				collectFields(((EntryProp) property).getDynamicCollectionItemPropertyType(), fields);
			} else {
				fields.put(property.getName(), property);
			}
		}
	}

	/** A property of the type or of one of its entries, by name; null when there is none. */
	public IDataEntityProperty findProperty(String name) {
		IDataEntityProperty property = getProperties().get(name);
		return property != null ? property : getAllFields().get(name);
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDBRouteKey() {
		return dbRouteKey;
	}

	public void setDBRouteKey(String dbRouteKey) {
		this.dbRouteKey = dbRouteKey;
	}
}
