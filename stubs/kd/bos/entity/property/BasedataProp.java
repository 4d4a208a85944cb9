// Stand-in for the host platform: a field that refers to a base-data record.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty implements IComplexProperty, IFieldHandle {

	private DynamicObjectType complexType;

	private String baseEntityId;

	private String displayProp;

	/** The type of the referenced base data. */
	public DynamicObjectType getComplexType() {
		return complexType;
	}

	public void setComplexType(DynamicObjectType complexType) {
		this.complexType = complexType;
	}

	public String getBaseEntityId() {
		return baseEntityId;
	}

	public void setBaseEntityId(String baseEntityId) {
		this.baseEntityId = baseEntityId;
	}

	public String getDisplayProp() {
		return displayProp;
	}

	public void setDisplayProp(String displayProp) {
		this.displayProp = displayProp;
	}
}
