/*
 * Registers a small set of forms once for the whole class, then checks how NcEntityTypeUtil and
 * NoCodeRefBillProp resolve forms, properties, column lists, data types, captions, select lists,
 * key values and the cached record-count limit. registerForms saves metadata for three basedata
 * forms and two bills and builds their entity types with Host.add, whose captions are the field
 * name plus _cap. It then registers the types in EntityMetadataCache. All tests share this static
 * state, and some add records or forms of their own. Small property subclasses carry the picture,
 * attachment, rich-text and user interfaces so that type detection can be tested by interface.
 */
package kd.bos.nocode;

import static kd.bos.nocode.Host.add;
import static kd.bos.nocode.Host.save;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.SingleOrgContextHelper;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.*;
import kd.bos.entity.qing.AnalysisField;
import kd.bos.metadata.entity.businessfield.BillNoField;
import kd.bos.mservice.svc.attach.IAttachmentProp;
import kd.bos.mservice.svc.picture.IPictureProp;
import kd.bos.nocode.property.INoCodeRichTextProp;
import kd.bos.nocode.property.INoCodeUserProp;
import kd.bos.nocode.property.NoCodeRefBillProp;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.nocode.utils.NcEntityTypeUtil;
import kd.bos.nocode.utils.ShowColumnInfo;

class NcEntityTypeUtilTest {

	/**
	 * These subclasses add only an interface, which is what sets their detected type.
	 */
	static class PictureProp extends FieldProp implements IPictureProp {
	}

	static class AttachmentProp extends FieldProp implements IAttachmentProp {
	}

	static class RichTextProp extends FieldProp implements INoCodeRichTextProp {
	}

	/**
	 * A ref-bill property that is also a user property; getDataType reports it as user.
	 */
	static class NoCodeUserProp extends NoCodeRefBillProp implements INoCodeUserProp {
	}

	static BillEntityType contract;
	static BillEntityType customer;
	static BasedataEntityType user;
	static BasedataEntityType org;
	static BasedataEntityType dept;
	static ComboProp status;
	static NoCodeRefBillProp customerRef;
	static NoCodeRefBillProp handler;

	/**
	 * The key is a LongProp except for bos_adminorg, whose varchar key makes converted key values
	 * strings, as primaryKeyValues shows.
	 */
	private static BasedataEntityType basedata(String number, String... texts) {
		BasedataEntityType type = new BasedataEntityType(number);
		add(type, number.equals("bos_adminorg") ? new VarcharProp() : new LongProp(), "id");
		for (String text : texts) {
			add(type, new TextProp(), text);
		}
		EntityMetadataCache.register(type);
		return type;
	}

	private static NoCodeRefBillProp ref(String billEntityId, String propsDisplay) {
		NoCodeRefBillProp prop = new NoCodeRefBillProp();
		prop.setBillEntityId(billEntityId);
		prop.setPropsDisplay(propsDisplay);
		return prop;
	}

	@BeforeAll
	static void registerForms() {
		// Form ids that differ from their numbers let the tests tell id lookups from number
		// lookups.
		save("bos_formmeta", "id", "68bde9ca00000eac", "number", "bos_user", "name", "人员");
		save("bos_formmeta", "id", "PKJP6FA0=V1", "number", "bos_adminorg", "name", "组织");
		save("bos_formmeta", "id", "DEPTID", "number", "bd_dept", "name", "部门");
		save("bos_formmeta", "id", "5001", "number", "5001", "name", "合同");
		save("bos_formmeta", "id", "5002", "number", "5002", "name", "客户");
		user = basedata("bos_user", "name", "number", "gender", "phone", "email");
		// Only user and dept name a display field; for dept, getBillDisplayPropertyName returns
		// it.
		user.setNameProperty("name");
		org = basedata("bos_adminorg", "name", "number", "parent");
		dept = basedata("bd_dept", "name", "number");
		dept.setNameProperty("name");

		customer = new BillEntityType("5002");
		add(customer, new LongProp(), "id");
		add(customer, new TextProp(), "custname");
		add(customer, new ComboProp(), "level");
		EntityMetadataCache.register(customer);

		contract = new BillEntityType("5001");
		contract.setAlias("t_nc_5001");
		contract.setDBRouteKey("nc");
		// billno is what getBillDisplayPropertyName returns for contract.
		contract.setBillNo("billno");
		add(contract, new LongProp(), "id");
		add(contract, new BillNoField(), "billno");
		// The mandatory title yields the required option in its column.
		add(contract, new TextProp(), "title").setMustInput(true);
		add(contract, new DecimalProp(), "amount");
		add(contract, new DateTimeProp(), "signdate");
		add(contract, new BooleanProp(), "done");
		status = add(contract, new ComboProp(), "status");
		// Combo items with codes 1 and 2 are named s1 and s2; getSelectItems returns this same
		// list object.
		for (String value : new String[] {"1", "2"}) {
			ValueMapItem item = new ValueMapItem();
			item.setValue(value);
			item.setName(new LocaleString("s" + value));
			status.getComboItems().add(item);
		}
		// LockStatus is a TextProp, yet it never appears in the show columns or the ref-bill
		// column list.
		add(contract, new TextProp(), "LockStatus");
		add(contract, new UserProp(), "owner").setComplexType(user);
		add(contract, new OrgProp(), "org").setComplexType(org);
		BasedataProp deptProp = add(contract, new BasedataProp(), "dept");
		deptProp.setComplexType(dept);
		// dept names its base entity by the id DEPTID, which surfaces as the billEntityId option.
		deptProp.setBaseEntityId("DEPTID");
		deptProp.setDisplayProp("name");
		add(contract, new MulBasedataProp(), "depts").setComplexType(dept);
		// customer is a multi-select reference to 5002 showing custname and level, and handler
		// references bos_user by number.
		customerRef = add(contract, ref("5002", "custname,level"), "customer");
		customerRef.setMultiSelect(true);
		handler = add(contract, ref("bos_user", "name"), "handler");
		EntryType entryType = new EntryType("entry");
		add(entryType, new DecimalProp(), "qty");
		// The entry's qty is reachable as entry.qty in paths and counts as an analysis field,
		// while the entry itself does not.
		add(contract, new EntryProp(), "entry").setDynamicCollectionItemPropertyType(entryType);
		// location has no known type code, and rich is left out of the show columns.
		add(contract, new GeoPointProp(), "location");
		add(contract, new PictureProp(), "photo");
		add(contract, new AttachmentProp(), "file");
		add(contract, new RichTextProp(), "rich");
		EntityMetadataCache.register(contract);
	}

	private static List<String> ids(List<ShowColumnInfo> columns) {
		return columns.stream().map(ShowColumnInfo::getId).collect(Collectors.toList());
	}

	/**
	 * Top-level property of contract by name.
	 */
	private static IDataEntityProperty prop(String name) {
		return contract.getProperties().get(name);
	}

	@Test
	void refBillPropOfTheProject() {
		// Form ids map to numbers ignoring case, so an upper-case id or number still resolves, and
		// unknown input such as nope comes back unchanged.
		assertEquals("5002", customerRef.getBillEntityNumber());
		assertEquals("bos_user", ref("68BDE9CA00000EAC", null).getBillEntityNumber());
		assertEquals("bos_adminorg", ref("PKJP6FA0=V1", null).getBillEntityNumber());
		assertEquals("bos_adminorg", ref("BOS_ADMINORG", null).getBillEntityNumber());
		assertEquals("bd_dept", ref("DEPTID", null).getBillEntityNumber());
		assertEquals("nope", ref("nope", null).getBillEntityNumber());
		// The main display property is the first name in propsDisplay; a blank list gives an empty
		// string.
		assertEquals("custname", customerRef.getMainDisplayProperty());
		assertEquals("", ref("5002", " ").getMainDisplayProperty());
		// Field lookup happens in the referenced form's type, given by 5002 for customer and by
		// the number bos_user for handler.
		assertSame(customer.getProperties().get("level"), customerRef.findProperty("level"));
		assertSame(user.getProperties().get("phone"), handler.findProperty("phone"));
	}

	@Test
	void propertiesByDottedPath() {
		EntryProp entry = (EntryProp) prop("entry");
		// Dotted paths walk into entry rows and basedata types.
		assertSame(entry.getDynamicCollectionItemPropertyType().getProperties().get("qty"), NcEntityTypeUtil.findProperty(contract, "entry.qty"));
		assertSame(dept.getProperties().get("name"), NcEntityTypeUtil.findProperty(contract, "dept.name"));
		// A multi-basedata path must pass through fbasedataid; depts.number stops at the depts
		// property itself.
		assertSame(dept.getProperties().get("number"), NcEntityTypeUtil.findProperty(contract, "depts.fbasedataid.number"));
		assertSame(prop("depts"), NcEntityTypeUtil.findProperty(contract, "depts.number"));
		assertSame(customer.getProperties().get("custname"), NcEntityTypeUtil.findProperty(contract, "customer.custname"));
		// A path past a plain field resolves to that field, so title.any exists, while an unknown
		// name or entry field does not.
		assertTrue(NcEntityTypeUtil.existProperty(contract, "title.any"));
		assertFalse(NcEntityTypeUtil.existProperty(contract, "missing"));
		assertFalse(NcEntityTypeUtil.existProperty(contract, "entry.missing"));
	}

	@Test
	void analysisFields() {
		// Sets the single-org flag before each listing, and finally resets it so later tests see
		// multi-org.
		Function<Boolean, List<String>> names = singleOrg -> {
			SingleOrgContextHelper.setSingleOrg(singleOrg);
			return NcEntityTypeUtil.getAnalysisField(contract).stream().map(AnalysisField::getFieldName).collect(Collectors.toList());
		};
		try {
			List<String> all = names.apply(false);
			assertTrue(all.containsAll(Arrays.asList("title", "qty", "org", "customer", "depts")), all.toString());
			assertFalse(all.contains("entry"));
			// In single-org mode the org field is left out.
			assertFalse(names.apply(true).contains("org"));
		} finally {
			SingleOrgContextHelper.setSingleOrg(false);
		}
	}

	@Test
	void entityTypesAndRealIds() {
		// getMainEntityType returns null for a blank or unknown form, while getDataEntityType
		// throws RestApiException for an unknown one.
		assertNull(NcEntityTypeUtil.getMainEntityType(" "));
		assertNull(NcEntityTypeUtil.getMainEntityType("5999"));
		assertSame(contract, NcEntityTypeUtil.getMainEntityType("5001"));
		// Lookups accept a form number as well as an id.
		assertSame(user, NcEntityTypeUtil.getMainEntityType("bos_user"));
		assertSame(org, NcEntityTypeUtil.getDataEntityType("PKJP6FA0=V1"));
		assertSame(dept, NcEntityTypeUtil.getDataEntityType("DEPTID"));
		assertThrows(RestApiException.class, () -> NcEntityTypeUtil.getDataEntityType("5999"));
		assertTrue(NcEntityTypeUtil.isFormExist("5001"));
		assertTrue(NcEntityTypeUtil.isFormExist("68bde9ca00000eac"));
		assertFalse(NcEntityTypeUtil.isFormExist("5999"));
		// A number maps to its id ignoring case and an id stays as is; getRealBillEntityNumber
		// maps the other way and returns unknown input unchanged.
		assertEquals("68bde9ca00000eac", NcEntityTypeUtil.getRealBillEntityId("BOS_USER"));
		assertEquals("5001", NcEntityTypeUtil.getRealBillEntityId("5001"));
		assertEquals("bos_adminorg", NcEntityTypeUtil.getRealBillEntityNumber("bos_adminorg"));
		assertEquals("bd_dept", NcEntityTypeUtil.getRealBillEntityNumber("DEPTID"));
		assertEquals("UNKNOWNID", NcEntityTypeUtil.getRealBillEntityNumber("UNKNOWNID"));
		assertEquals("DEPTID", NcEntityTypeUtil.getRealBillEntityIdByNumber("bd_dept"));
		assertEquals("PKJP6FA0=V1", NcEntityTypeUtil.getRealBillEntityIdByNumber("bos_adminorg"));
		assertEquals("5001", NcEntityTypeUtil.getRealBillEntityIdByNumber("5001"));
	}

	@Test
	void showColumns() {
		// Columns follow property order, leaving out the entry, location, LockStatus and rich
		// fields.
		List<ShowColumnInfo> columns = NcEntityTypeUtil.getShowColumns("5001", null);
		assertEquals(Arrays.asList("id", "billno", "title", "amount", "signdate", "done", "status", "owner", "org",
				"dept", "depts", "customer", "handler", "photo", "file"), ids(columns));
		Map<String, ShowColumnInfo> byId = columns.stream().collect(Collectors.toMap(ShowColumnInfo::getId, c -> c));
		assertEquals(true, byId.get("title").getOption().get("required"));
		assertEquals("title_cap", byId.get("title").getCaption());
		assertEquals("文本", byId.get("title").getTypeCaption());
		// The combo's own item list is stored as valueItems.
		assertSame(status.getComboItems(), byId.get("status").getOption().get("valueItems"));
		assertEquals("DEPTID", byId.get("dept").getOption().get("billEntityId"));
		assertEquals(true, byId.get("customer").getOption().get("isMulti"));
		// Unlike 5001, bos_user has no id column.
		assertEquals(Arrays.asList("name", "number", "gender", "phone", "email"), ids(NcEntityTypeUtil.getShowColumns("bos_user", null)));
		// A comma list picks columns by path, and a nested caption joins each step's caption with
		// a dot, as in dept_cap.name_cap.
		ShowColumnInfo nested = NcEntityTypeUtil.getShowColumns("5001", "title,dept.name,missing").get(1);
		assertEquals("dept.name", nested.getId());
		assertEquals("dept_cap.name_cap", nested.getCaption());
		// Builds the path owner, udept, dcode on form 5003 to show that the column type comes from
		// the last step, a text field.
		BasedataEntityType userOfDept = basedata("nc_user3", "name");
		add(userOfDept, new BasedataProp(), "udept").setComplexType(basedata("nc_dept3", "dcode"));
		BillEntityType form = new BillEntityType("5003");
		add(form, new UserProp(), "owner").setComplexType(userOfDept);
		EntityMetadataCache.register(form);
		save("bos_formmeta", "id", "5003", "number", "5003");
		ShowColumnInfo third = NcEntityTypeUtil.getShowColumns("5003", "owner.udept.dcode").get(0);
		assertEquals("owner.udept.dcode", third.getId());
		assertEquals("text", third.getType());
		// An unknown form gives an empty list, not an exception.
		assertTrue(NcEntityTypeUtil.getShowColumns("5999", null).isEmpty());

		// When the filter drops the key field, the key column is appended last, hidden, with type
		// pk; with a null list, 5002 keeps id first, while bos_adminorg gets it last.
		List<ShowColumnInfo> withPk = NcEntityTypeUtil.getShowColumnsIncludePk("5002", p -> !(p instanceof PKFieldProp));
		assertEquals(Arrays.asList("custname", "level", "id"), ids(withPk));
		assertFalse(withPk.get(2).isVisible());
		assertEquals("pk", withPk.get(2).getType());
		assertEquals(Arrays.asList("id", "custname", "level"), ids(NcEntityTypeUtil.getShowColumnsIncludePk("5002", (String) null)));
		assertEquals(Arrays.asList("name", "number", "parent", "id"), ids(NcEntityTypeUtil.getShowColumnsIncludePk("bos_adminorg", (String) null)));

		// The supplier's map replaces the default options; billno passes the TextProp filter.
		List<ShowColumnInfo> custom = NcEntityTypeUtil.getShowColumnsWithCustomOption("5001", p -> p instanceof TextProp,
				p -> Collections.singletonMap("x", p.getName()));
		assertEquals(Arrays.asList("billno", "title"), ids(custom));
		assertEquals(Collections.singletonMap("x", "title"), custom.get(1).getOption());
		// The customiser runs on each built column and edits it in place.
		List<ShowColumnInfo> infoCustom = NcEntityTypeUtil.getShowColumnsWithCustom("5001", p -> p instanceof DecimalProp, null,
				(p, info) -> info.setCaption(info.getCaption() + "!"));
		assertEquals("amount_cap!", infoCustom.get(0).getCaption());
	}

	@Test
	void defaultOptionsAndRefBillColumns() {
		// A mandatory field gives only required, basedata gives billEntityId and displayProp, and
		// a reference adds isMulti.
		assertEquals(Collections.singletonMap("required", true), NcEntityTypeUtil.defaultOptionCustom(prop("title")));
		Map<String, Object> deptOption = NcEntityTypeUtil.defaultOptionCustom(prop("dept"));
		assertEquals("DEPTID", deptOption.get("billEntityId"));
		assertEquals("name", deptOption.get("displayProp"));
		assertFalse(deptOption.containsKey("isMulti"));
		Map<String, Object> refOption = NcEntityTypeUtil.defaultOptionCustom(customerRef);
		assertEquals(Arrays.asList("5002", true, "custname,level"),
				Arrays.asList(refOption.get("billEntityId"), refOption.get("isMulti"), refOption.get("displayProp")));
		// This list leaves out billno, LockStatus, entry, location, photo, file and rich.
		assertEquals(Arrays.asList("id", "title", "amount", "signdate", "done", "status", "owner", "org", "dept",
				"depts", "customer", "handler"), ids(NcEntityTypeUtil.buildRefBillPropsData("5001")));
	}

	@Test
	void captions() {
		assertEquals("合同", NcEntityTypeUtil.getFormCaption("5001"));
		assertEquals("人员", NcEntityTypeUtil.getFormCaption("68bde9ca00000eac"));
		// An unknown form's caption is an empty string.
		assertEquals("", NcEntityTypeUtil.getFormCaption("5999"));
		save("5002", "id", 71L, "custname", "ACME", "level", "A");
		// Without a named field the display field is used, and the key may be a long or a string;
		// a missing record or form gives null.
		assertEquals("ACME", NcEntityTypeUtil.getBillCaption("5002", 71L, null));
		assertEquals("A", NcEntityTypeUtil.getBillCaption("5002", "71", "level"));
		assertNull(NcEntityTypeUtil.getBillCaption("5002", 72L, null));
		assertNull(NcEntityTypeUtil.getBillCaption("5999", 71L, null));
		assertEquals("billno", NcEntityTypeUtil.getBillDisplayPropertyName(contract));
		assertEquals("name", NcEntityTypeUtil.getBillDisplayPropertyName(dept));
		assertEquals("custname", NcEntityTypeUtil.getBillDisplayPropertyName(customer));
		// A type with no fields has no display property.
		assertNull(NcEntityTypeUtil.getBillDisplayPropertyName(new BillEntityType("empty")));
		save("bos_user", "id", 10L, "name", "Alice");
		// A string or long id works, and an unknown id or null gives null.
		assertEquals("Alice", NcEntityTypeUtil.getUserName("10"));
		assertNull(NcEntityTypeUtil.getUserName(11L));
		assertNull(NcEntityTypeUtil.getUserName(null));
	}

	@Test
	void dataTypes() {
		// Each pair is a field and its expected code, and getDataType and getFieldType agree on
		// all of them: combo codes embed form and field, the basedata dept and location give
		// unknown, and user and org fields are recognised by kind.
		String[][] expected = {{"id", "pk"}, {"billno", "text"}, {"amount", "number"}, {"signdate", "date"}, {"done", "bool"},
				{"status", "combo-5001-status"}, {"owner", "user"}, {"org", "org"}, {"dept", "unknown"},
				{"customer", "refbill"}, {"handler", "user"}, {"photo", "image"}, {"file", "attachment"}, {"location", "unknown"}};
		for (String[] e : expected) {
			assertEquals(e[1], NcEntityTypeUtil.getDataType(prop(e[0])), e[0]);
			assertEquals(e[1], NcEntityTypeUtil.getFieldType(prop(e[0])), e[0]);
		}
		assertEquals("org", NcEntityTypeUtil.getDataType(ref("PKJP6FA0=V1", null)));
		assertEquals("user", NcEntityTypeUtil.getDataType(new NoCodeUserProp()));
		assertEquals("数字", NcEntityTypeUtil.getDataTypeCaption(prop("amount")));
		assertEquals("人员", NcEntityTypeUtil.getDataTypeCaption(handler));
		// An unknown type's caption is 未知 followed by the property class's simple name.
		assertEquals("未知GeoPointProp", NcEntityTypeUtil.getDataTypeCaption(prop("location")));
		// A combo code gets its caption from its combo prefix, but TEXT in upper case and the
		// empty code are unknown.
		assertEquals("选项", NcEntityTypeUtil.getDataTypeCaption("combo-5001-status"));
		assertEquals("关联表单", NcEntityTypeUtil.getDataTypeCaption("refbill"));
		assertEquals("未知", NcEntityTypeUtil.getDataTypeCaption("TEXT"));
		assertEquals("未知", NcEntityTypeUtil.getDataTypeCaption(""));
		// text gives a quoted string, refbill a fixed long, and a combo code null.
		assertEquals("\"test\"", NcEntityTypeUtil.getMockDataByType("text"));
		assertEquals(1657103146553574400L, NcEntityTypeUtil.getMockDataByType("refbill"));
		assertNull(NcEntityTypeUtil.getMockDataByType("combo-5001-status"));
		// A number code gains the form and field, while a TextProp outside any type stays plain
		// text.
		assertEquals("number-5001-amount", NcEntityTypeUtil.getFullDateType(prop("amount")));
		assertEquals("unknown", NcEntityTypeUtil.getFullDateType(prop("location")));
		assertEquals("text", NcEntityTypeUtil.getFullDateType(new TextProp()));
	}

	@Test
	void displayAndSelectProperties() {
		// bos_user has a preset display list, and a bill without one gives null.
		assertEquals(NcEntityTypeUtil.BOS_USER_PROPS_DISPLAY, NcEntityTypeUtil.getDisplayProperties("bos_user"));
		assertNull(NcEntityTypeUtil.getDisplayProperties("5001"));
		// For a basedata type the display properties are the non-key fields in order; for a bill
		// the whole property collection is returned.
		assertEquals(Arrays.asList(org.getProperties().get("name"), org.getProperties().get("number"), org.getProperties().get("parent")),
				NcEntityTypeUtil.getDisplayProperties(org));
		assertSame(customer.getProperties(), NcEntityTypeUtil.getDisplayProperties(customer));
		// Select lists join display fields with commas; the PkId variant puts id first, and each
		// reference field adds its .id sub-path.
		assertEquals("custname,level", NcEntityTypeUtil.getSelectProperties("5002"));
		assertEquals("name,number,parent", NcEntityTypeUtil.getSelectProperties("bos_adminorg"));
		assertNull(NcEntityTypeUtil.getSelectProperties("5999"));
		assertEquals("id,name,number,parent", NcEntityTypeUtil.getSelectPropertiesIncludePkId("bos_adminorg"));
		String select = NcEntityTypeUtil.getSelectPropertiesIncludePkId("5001");
		assertTrue(select.startsWith("id,billno,title,"), select);
		assertTrue(select.contains(",customer,customer.id,handler,handler.id,entry,"), select);
	}

	@Test
	void primaryKeyValues() {
		// Strings and ints become a long key: a blank string gives 0 and a non-number null, while
		// the varchar-keyed org gets a string.
		assertEquals(12L, NcEntityTypeUtil.convertPKValueType(contract, "12"));
		assertEquals(0L, NcEntityTypeUtil.convertPKValueType(contract, " "));
		assertNull(NcEntityTypeUtil.convertPKValueType(contract, "x1"));
		assertEquals(12L, NcEntityTypeUtil.convertPKValueType(contract, 12));
		assertEquals(12L, NcEntityTypeUtil.convertPKValueType(contract, 12L));
		assertNull(NcEntityTypeUtil.convertPKValueType(contract, null));
		assertEquals("12", NcEntityTypeUtil.convertPKValueType(org, 12L));
	}

	@Test
	void selectItems() {
		// The live combo list comes back for a combo; a non-combo field, an unknown form or a code
		// without its field part gives an empty list.
		assertSame(status.getComboItems(), NcEntityTypeUtil.getSelectItems("5001", "status"));
		assertTrue(NcEntityTypeUtil.getSelectItems("5001", "title").isEmpty());
		assertTrue(NcEntityTypeUtil.getSelectItems("5999", "status").isEmpty());
		assertSame(status.getComboItems(), NcEntityTypeUtil.getSelectItems("combo-5001-status"));
		assertTrue(NcEntityTypeUtil.getSelectItems("combo-5001").isEmpty());
	}

	@Test
	void recordCountLimitIsCached() {
		// The table counted is named by the entity's alias on its DB route, so it is created as
		// t_nc_5001 on route nc.
		DBRoute route = new DBRoute("nc");
		DB.execute(route, "CREATE TABLE t_nc_5001 (fid BIGINT)");
		DB.execute(route, "INSERT INTO t_nc_5001 VALUES (1)");
		// 1 row + 99998 new = 99999 passes, and the count of 1 is cached.
		assertNull(NcEntityTypeUtil.checkRecordCount("5001", 99998));
		DB.execute(route, "INSERT INTO t_nc_5001 VALUES (2)");
		// The second row goes unseen while the cached count lasts.
		assertNull(NcEntityTypeUtil.checkRecordCount("5001", 99998), "the count stays cached until its timeout");
		// After 181 more seconds the count is read again: 2 + 99998 = 100000 fails with the limit
		// message.
		DistributeSessionlessCache.clock = Clock.offset(DistributeSessionlessCache.clock, Duration.ofSeconds(181));
		assertEquals("此表单的记录数量已达到上线，无法录入", NcEntityTypeUtil.checkRecordCount("5001", 99998));
		// 5002 has no alias, so its count is 0: 99999 passes and 100000 fails.
		assertNull(NcEntityTypeUtil.checkRecordCount("5002", 99999), "no alias counts no rows");
		assertNotNull(NcEntityTypeUtil.checkRecordCount("5002", 100000));
	}
}
