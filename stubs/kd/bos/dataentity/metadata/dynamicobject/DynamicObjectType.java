// Stand-in for the host platform: an entity type built by the host, property by property.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.PKFieldProp;

public class DynamicObjectType implements IDataEntityType {

	private final String name;

	private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

	public DynamicObjectType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DataEntityPropertyCollection getProperties() {
		return properties;
	}

	/** The first key property of the type, or null. */
	@Override
	public ISimpleProperty getPrimaryKey() {
		for (IDataEntityProperty property : properties) {
			if (property instanceof PKFieldProp) {
				return (ISimpleProperty) property;
			}
		}
		return null;
	}

	/** Adds the property to this type, which becomes its parent. */
	public void addProperty(DynamicProperty property) {
		property.setParent(this);
		properties.add(property);
	}
}
