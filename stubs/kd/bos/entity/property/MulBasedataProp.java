// Stand-in for the host platform: a field holding several base-data records (rows with fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty implements IFieldHandle {

	private DynamicObjectType baseType;

	/** The type of the referenced base data. */
	public DynamicObjectType getComplexType() {
		return baseType;
	}

	public void setComplexType(DynamicObjectType baseType) {
		this.baseType = baseType;
	}
}
