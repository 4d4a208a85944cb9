/*
 * Exercises the form-metadata and rule helpers against records saved through Host.save. It covers
 * looking up an app or form by id or number, generating ids, building new app metadata, the cached
 * menu-count limit, and deleting and cloning rules. The rules helper reads rules back by formid,
 * so each test uses its own form ids to stay apart from the others.
 */
package kd.bos.nocode;

import static kd.bos.nocode.Host.save;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Clock;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.nocode.utils.FormMetaUtil;
import kd.bos.nocode.utils.RuleServiceHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class FormMetaAndRuleTest {

	/**
	 * Rules of one form sorted by name, so index 0 is the alphabetically first rule.
	 */
	private static DynamicObjectCollection rules(String formId) {
		return QueryServiceHelper.query("bos_nocode_rule", "id,name,formid,creater,modifier,createdate",
				new QFilter("formid", "=", formId).toArray(), "name asc");
	}

	@Test
	void appOfForm() {
		save("bos_formmeta", "id", "3001", "number", "nc_3001", "bizappid", "APP_F");
		// The app is found from either the form id or the form number.
		assertEquals("APP_F", FormMetaUtil.getAppIdByFormId("3001"));
		assertEquals("APP_F", FormMetaUtil.getAppIdByFormNumber("nc_3001"));
		// Unknown forms throw RestApiException rather than returning null, and 3001 is an id, not
		// a number, so the number lookup fails.
		assertThrows(RestApiException.class, () -> FormMetaUtil.getAppIdByFormId("3999"));
		assertThrows(RestApiException.class, () -> FormMetaUtil.getAppIdByFormNumber("3001"));
	}

	@Test
	void formNumberAndId() {
		save("bos_formmeta", "id", "F3ID", "number", "f3_number");
		assertEquals("f3_number", FormMetaUtil.getFormNumberById("F3ID"));
		assertEquals("F3ID", FormMetaUtil.getFormIdByNumber("f3_number"));
		// Unlike the app lookups, an unknown number gives null here.
		assertNull(FormMetaUtil.getFormIdByNumber("f3_missing"));
	}

	@Test
	void urlFriendlyIds() {
		Set<String> ids = new HashSet<>();
		// 100 calls must each give an all-digit string with no repeats.
		for (int i = 0; i < 100; i++) {
			String id = FormMetaUtil.genIdUrlFriendly();
			assertTrue(id.matches("\\d+"), id);
			ids.add(id);
		}
		assertEquals(100, ids.size());
	}

	@Test
	void newAppMetaHasItsHomeUnit() {
		DynamicObject app = save("bos_devportal_bizapp", "id", "APP_NEW", "name", "New app");
		AppMetadata meta = FormMetaUtil.createNewAppMeta(app);
		assertEquals("APP_NEW", meta.getId());
		// The new app metadata carries exactly one unit: a home page numbered MainPage, with seq
		// 1, owned by the app and named in three locales.
		assertEquals(1, meta.getUnits().size());
		DynamicObject unit = meta.getUnits().get(0);
		assertEquals("MainPage", unit.get("number"));
		assertEquals(1, unit.get("seq"));
		assertEquals("APP_NEW", unit.get("bizapp"));
		LocaleString name = (LocaleString) unit.get("name");
		assertEquals(Arrays.asList("Home", "首页", "首頁"), Arrays.asList(name.get("en_US"), name.get("zh_CN"), name.get("zh_TW")));
	}

	@Test
	void menuCountLimitIsCached() {
		// The menu-count check reads these tables on the meta route, so the test creates them
		// itself.
		DB.execute(DBRoute.meta, "CREATE TABLE t_meta_bizapp (fid VARCHAR(20), fbizcloudid VARCHAR(20))");
		DB.execute(DBRoute.meta, "CREATE TABLE t_meta_menuruntime (fid BIGINT, fappid VARCHAR(20), fformid VARCHAR(20))");
		DB.execute(DBRoute.meta, "INSERT INTO t_meta_bizapp VALUES ('A1', '2HGKCE94QELW'), ('A2', 'OTHERCLOUD')");
		// SYSTEM_RANGE(1, 999) yields 999 rows, giving app A1 menus for forms F1 to F999.
		DB.execute(DBRoute.meta, "INSERT INTO t_meta_menuruntime SELECT X, 'A1', 'F' || X FROM SYSTEM_RANGE(1, 999)");
		// Two more rows differ from those: one has no form id, and one belongs to app A2 in
		// another cloud.
		DB.execute(DBRoute.meta, "INSERT INTO t_meta_menuruntime VALUES (2000, 'A1', NULL), (2001, 'A2', 'F1')");
		// The first call computes and caches the count, and it is still under the limit.
		assertNull(FormMetaUtil.checkMenuCount());
		DB.execute(DBRoute.meta, "INSERT INTO t_meta_menuruntime VALUES (1000, 'A1', 'F1000')");
		assertNull(FormMetaUtil.checkMenuCount(), "the count stays cached until its timeout");
		// Moving the static cache clock 601 seconds ahead expires the cached count, so the next
		// call recounts and hits the limit; the shift persists for later tests.
		DistributeSessionlessCache.clock = Clock.offset(DistributeSessionlessCache.clock, Duration.ofSeconds(601));
		assertEquals("表单数量已达到上限，无法创建", FormMetaUtil.checkMenuCount());
	}

	@Test
	void deleteRulesOfNamedForms() {
		save("bos_nocode_rule", "name", "a", "formid", "R1");
		save("bos_nocode_rule", "name", "b", "formid", "R2");
		save("bos_nocode_rule", "name", "c", "formid", "R3");
		// delRules takes form ids as varargs or as a collection, and rules of other forms stay.
		RuleServiceHelper.delRules("R1", "R2");
		assertTrue(rules("R1").isEmpty());
		assertTrue(rules("R2").isEmpty());
		assertEquals(1, rules("R3").size());
		RuleServiceHelper.delRules(Collections.singletonList("R3"));
		assertTrue(rules("R3").isEmpty());
	}

	@Test
	void cloneRulesToTargetForms() {
		// A fixed old date lets the test tell a copied createdate from a fresh one.
		Date created = new Date(1_000_000L);
		DynamicObject source = save("bos_nocode_rule", "name", "a", "formid", "C1", "expression", "qty > 1",
				"creater", 1L, "modifier", 1L, "createdate", created);
		// This rule's expression names relationFormId, and it is not cloned.
		save("bos_nocode_rule", "name", "b", "formid", "C1", "expression", "{relationFormId:C9}", "creater", 1L);
		// Copies are stamped with the current user, so the user is set before cloning.
		RequestContext.get().setCurrUserId(777L);
		long before = System.currentTimeMillis();
		RuleServiceHelper.cloneRules("C1", "C2");
		DynamicObjectCollection copies = rules("C2");
		// Only rule a is copied; it gets a new id, user 777 as creater and modifier, and a
		// createdate taken during the call.
		assertEquals(1, copies.size());
		DynamicObject copy = copies.get(0);
		assertEquals("a", copy.get("name"));
		assertNotEquals(source.get("id"), copy.get("id"));
		assertEquals(777L, copy.get("creater"));
		assertEquals(777L, copy.get("modifier"));
		assertTrue(((Date) copy.get("createdate")).getTime() >= before);
		// The source rules keep their original creator.
		DynamicObjectCollection sources = rules("C1");
		assertEquals(2, sources.size());
		assertEquals(1L, sources.get(0).get("creater"));

		// relationFormId written in another form also blocks the clone, so the map-based clone
		// from C3 to C4 copies nothing.
		save("bos_nocode_rule", "name", "c", "formid", "C3", "expression", "relationFormId=C1");
		RuleServiceHelper.cloneRules(Collections.singletonMap("C3", "C4"));
		assertTrue(rules("C4").isEmpty());
	}
}
