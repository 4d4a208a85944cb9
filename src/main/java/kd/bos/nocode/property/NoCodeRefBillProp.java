/*
 * Field property whose value points at a record of another form named by billEntityId. It also
 * holds the display list, the multi-select flag and a selection scope, and it resolves field names
 * inside the referenced form's entity type.
 */
package kd.bos.nocode.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.nocode.utils.NcEntityTypeUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 关联表单属性：字段值为被关联表单记录的主键
 */
public class NoCodeRefBillProp extends FieldProp implements INoCodeRefBillProp {

	private String billEntityId;

	/**
	 * Comma list of fields shown for the referenced record, such as custname,level; the first
	 * entry is the main display property.
	 */
	private String propsDisplay;

	/**
	 * Reported as the isMulti option of the column built from this property.
	 */
	private boolean multiSelect;

	private Object selectScope;

	/**
	 * 在被关联表单中按（可带.的）路径查找属性
	 */
	@Override
	public IDataEntityProperty findProperty(String name) {
		// The form is resolved by id or by number; an unknown form makes getDataEntityType throw
		// RestApiException, and a dotted name walks into nested types.
		return NcEntityTypeUtil.findProperty(NcEntityTypeUtil.getDataEntityType(getBillEntityId()), name);
	}

	@Override
	public DynamicObject[] loadRefBillObjects(String entityName, String mainProps) {
		// The empty filter array loads every record of the entity, filling only the fields listed
		// in mainProps.
		return BusinessDataServiceHelper.load(entityName, mainProps, new QFilter[0]);
	}

	@Override
	public String getBillEntityId() {
		return billEntityId;
	}

	public void setBillEntityId(String billEntityId) {
		this.billEntityId = billEntityId;
	}

	@Override
	public String getPropsDisplay() {
		return propsDisplay;
	}

	public void setPropsDisplay(String propsDisplay) {
		this.propsDisplay = propsDisplay;
	}

	@Override
	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	@Override
	public Object getSelectScope() {
		return selectScope;
	}

	public void setSelectScope(Object selectScope) {
		this.selectScope = selectScope;
	}
}
