/*
 * Builds a small sales app with one contract form, the form's field metadata, one rule and three
 * table rows, then prints what the no-code helpers compute from them. It prints the form's display
 * columns, whether two users manage the app, the rules copied to a new form id, and two
 * record-count checks. The current user is set first because rule cloning stamps the copies with
 * that user. The form metadata, entity type, rule and table must all exist before the helper calls
 * that read them.
 */
package example;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.nocode.utils.FormMetaUtil;
import kd.bos.nocode.utils.NcEntityTypeUtil;
import kd.bos.nocode.utils.NoCodePermHelper;
import kd.bos.nocode.utils.RuleServiceHelper;
import kd.bos.nocode.utils.ShowColumnInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the host (a user, an app, a no-code form with a few fields, a rule, some records) through
 * the stand-in in stubs/, then prints what the library computes from it.
 */
public class Example {

	public static void main(String[] args) {
		RequestContext.get().setCurrUserId(10001L);
		save("bos_devportal_bizapp", "id", "SALESAPP", "name", "Sales");
		// The form record ties form 1001 to SALESAPP through bizappid, and its id and number are
		// the same.
		save("bos_formmeta", "id", "1001", "number", "1001", "name", "Contract", "bizappid", "SALESAPP");

		BillEntityType contract = new BillEntityType("1001");
		// The alias and the DB route key name the table that the record count reads, which is the
		// table created below on route nocode.
		contract.setAlias("t_nc_contract");
		contract.setDBRouteKey("nocode");
		add(contract, new LongProp(), "id", "ID");
		add(contract, new TextProp(), "name", "Name");
		add(contract, new DecimalProp(), "amount", "Amount");
		add(contract, new DateTimeProp(), "signdate", "Signed on");
		ComboProp status = add(contract, new ComboProp(), "status", "Status");
		// Each combo item keeps the value as its code and the upper-cased value as its caption, so
		// draft is shown as DRAFT.
		for (String value : new String[] {"draft", "signed"}) {
			ValueMapItem item = new ValueMapItem();
			item.setValue(value);
			item.setName(new LocaleString(value.toUpperCase()));
			status.getComboItems().add(item);
		}
		// Registering makes the type visible to the lookups by form id that follow.
		EntityMetadataCache.register(contract);
		save("bos_nocode_rule", "name", "amount required", "formid", "1001", "expression", "amount > 0",
				"creater", 1L, "createdate", new Date());
		DBRoute route = new DBRoute("nocode");
		DB.execute(route, "CREATE TABLE t_nc_contract (fid BIGINT PRIMARY KEY, fname VARCHAR(50))");
		for (long id = 1; id <= 3; id++) {
			DB.execute(route, "INSERT INTO t_nc_contract VALUES (?, ?)", id, "contract " + id);
		}

		System.out.println("Show columns of form 1001:");
		// A null column list asks for all columns; the status column reports a type such as
		// combo-1001-status and carries a valueItems option.
		for (ShowColumnInfo column : NcEntityTypeUtil.getShowColumns("1001", null)) {
			System.out.println("  " + column.getId() + " '" + column.getCaption() + "' " + column.getType()
					+ " (" + column.getTypeCaption() + ") " + column.getOption().keySet());
		}

		NoCodePermHelper.genAdminRole("SALESAPP");
		System.out.println("User 10001 manages SALESAPP: " + NoCodePermHelper.checkUserAppManageInNoCode(10001L, "SALESAPP"));
		// User 10002 is never given a role in this program.
		System.out.println("User 10002 manages SALESAPP: " + NoCodePermHelper.checkUserAppManageInNoCode(10002L, "SALESAPP"));

		// Gives an all-digit id that no saved form uses, so the cloned rules land on a fresh form.
		String copyId = FormMetaUtil.genIdUrlFriendly();
		RuleServiceHelper.cloneRules("1001", copyId);
		for (DynamicObject rule : QueryServiceHelper.query("bos_nocode_rule", "name,formid,creater",
				new QFilter("formid", "=", copyId).toArray())) {
			// The copy's creator is the current user 10001, not the 1 saved on the source rule.
			System.out.println("Cloned rule: " + rule.get("name") + ", form " + rule.get("formid") + ", creator " + rule.get("creater"));
		}

		System.out.println("Add 1 record to 1001: " + NcEntityTypeUtil.checkRecordCount("1001", 1));
		// The count of 3 read on the first call is cached and reused here; 3 + 99997 = 100000 is
		// the total the check refuses, while 3 + 1 passes.
		System.out.println("Add 99997 records to 1001: " + NcEntityTypeUtil.checkRecordCount("1001", 99997));
	}

	private static void save(String entityName, Object... values) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
		// Values alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
		// and a non-string name throws ClassCastException.
		for (int i = 0; i < values.length; i += 2) {
			obj.set((String) values[i], values[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] {obj});
	}

	/**
	 * Returns the property as its own type so callers can keep configuring it, as with the combo
	 * items.
	 */
	private static <T extends DynamicProperty> T add(DynamicObjectType type, T property, String name, String caption) {
		property.setName(name);
		property.setDisplayName(new LocaleString(caption));
		type.addProperty(property);
		return property;
	}
}
