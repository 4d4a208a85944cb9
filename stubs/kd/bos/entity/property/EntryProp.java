// Stand-in for the host platform: an entry (child rows of a form) and the type of its rows.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty {

	private DynamicObjectType itemType;

	public DynamicObjectType getDynamicCollectionItemPropertyType() {
		return itemType;
	}

	public void setDynamicCollectionItemPropertyType(DynamicObjectType itemType) {
		this.itemType = itemType;
	}
}
