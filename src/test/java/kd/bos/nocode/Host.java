package kd.bos.nocode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the host's data in the stand-in, as the host would hold it.
 */
final class Host {

	private Host() {
	}

	/** Saves a record of the entity from name/value pairs. */
	static DynamicObject save(String entityName, Object... values) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
		for (int i = 0; i < values.length; i += 2) {
			obj.set((String) values[i], values[i + 1]);
		}
		return SaveServiceHelper.save(new DynamicObject[] {obj})[0];
	}

	/** Adds the property to the type under that name and caption. */
	static <T extends DynamicProperty> T add(DynamicObjectType type, T property, String name) {
		property.setName(name);
		property.setDisplayName(new LocaleString(name + "_cap"));
		type.addProperty(property);
		return property;
	}
}
