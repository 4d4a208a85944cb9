/*
 * Describes a property that references another bill entity: its id, comma-separated display
 * fields, selection mode and scope, and object loading; default methods derive the entity number
 * and main display field from these.
 */
package kd.bos.nocode.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.metadata.dao.MetadataDao;

public interface INoCodeRefBillProp extends IDataEntityProperty {
	
	IDataEntityProperty findProperty(String name);

	@Override
	String getName();

	String getBillEntityId();

	String getPropsDisplay();
	
	default String getBillEntityNumber() {
		String billEntityId = getBillEntityId();
		if ("68bde9ca00000eac".equalsIgnoreCase(billEntityId) || "bos_user".equalsIgnoreCase(billEntityId)) {
			return "bos_user";
		}
		if ("PKJP6FA0=V1".equalsIgnoreCase(billEntityId) || "bos_adminorg".equalsIgnoreCase(billEntityId)) {
			return "bos_adminorg";
		}
		// Other ids are resolved through metadata; if no number is found, the input itself is
		// returned.
		String billNumber = MetadataDao.getNumberById(billEntityId);
		if (StringUtils.isEmpty(billNumber)) {
			return billEntityId;
		}
		return billNumber;
	}

	default String getMainDisplayProperty() {
		if (StringUtils.isNotBlank(getPropsDisplay())) {
			// For "name,number" this yields "name"; blank display settings yield an empty string.
			return getPropsDisplay().split(",")[0];
		}
		return "";
	}

	DynamicObject[] loadRefBillObjects(String entityName, String mainProps);

	boolean isMultiSelect();

	Object getSelectScope();

}
