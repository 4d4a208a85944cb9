/*
 * Exercises NoCodePermHelper against in-memory host data. Each test seeds roles, share records,
 * data rules, field or function permissions, or form metadata through Host.save and the permission
 * service helpers. It then checks which calls pass, which throw RestApiException, and what they
 * return. Every test runs as user 801, set before each one, and passes other ids such as 802
 * explicitly to show that grants stay per user. Apps seeded with a bos_nocode_templateconfig row
 * of type "1" stand for template apps, which the PassTemp checks and combinePermFilter let through
 * without a role.
 */
package kd.bos.nocode;

import static kd.bos.nocode.Host.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.nocode.restapi.common.exception.RestApiException;
import kd.bos.nocode.utils.FuncPermItemEnum;
import kd.bos.nocode.utils.NoCodePermHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.nocode.model.AppManageTypeEnum;
import kd.bos.permission.nocode.model.AppUseTypeEnum;
import kd.bos.permission.nocode.model.Role;
import kd.bos.permission.nocode.model.RolePerm;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.permission.nocode.NoCodePermissionServiceHelper;

class NoCodePermHelperTest {

	/**
	 * Identifier of the view permission item; the field and function permission seeds key their
	 * maps and sets by it.
	 */
	private static final String VIEW = FuncPermItemEnum.view.getId();

	/**
	 * Runs before each test so every helper call that reads the request user sees 801, the user
	 * all seeded roles and grants name.
	 */
	@BeforeEach
	void currentUser() {
		RequestContext.get().setCurrUserId(801L);
	}

	/**
	 * Saves a role for the app assigned only to user 801, with use rights always and manage rights
	 * only when manage is true; the null manage type is what leaves a use-only role.
	 */
	private static void role(String appId, boolean manage) {
		RolePerm role = new RolePerm();
		role.setAppId(appId);
		role.setAppUseType(AppUseTypeEnum.ALL);
		role.setAppManageType(manage ? AppManageTypeEnum.ALL : null);
		role.setAssignUserIds(Collections.singleton(801L));
		NoCodePermissionServiceHelper.saveRolePerm(role);
	}

	@Test
	void appManageAndUse() {
		role("PP_MAN", true);
		role("PP_USE", false);
		save("bos_nocode_templateconfig", "appid", "PP_TPL", "type", "1");
		NoCodePermHelper.verifyManage("PP_MAN");
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyManage("PP_USE"));
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyManage(802L, "PP_MAN"));
		NoCodePermHelper.verifyUsePerm("PP_USE");
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyUsePerm(802L, "PP_USE"));
		// PP_TPL has no role and passes only through its template row, while PP_NONE has neither
		// and throws.
		NoCodePermHelper.verifyUsePermPassTemp("PP_TPL");
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyUsePermPassTemp("PP_NONE"));
		// queryManagePerm writes into the caller's map under manage and use, here false and true
		// for the use-only app.
		HashMap<String, Object> ret = new HashMap<>();
		NoCodePermHelper.queryManagePerm("PP_USE", ret);
		assertEquals(Arrays.asList(false, true), Arrays.asList(ret.get("manage"), ret.get("use")));
	}

	@Test
	void shareLinks() {
		// Expiry one minute ahead keeps 9001, 9003 and 9004 valid for the run, while 9002 expired
		// a millisecond before saving and fails.
		Date future = new Date(System.currentTimeMillis() + 60_000);
		save("bos_svc_share", "id", 9001L, "expiretime", future, "sharecontext_tag", "{\"appId\":\"PP_APP\",\"formId\":\"7001\",\"type\":\"view\"}");
		save("bos_svc_share", "id", 9002L, "expiretime", new Date(System.currentTimeMillis() - 1), "sharecontext_tag", "{}");
		save("bos_svc_share", "id", 9003L, "expiretime", future, "sharecontext_tag", "");
		save("bos_svc_share", "id", 9004L, "expiretime", future, "sharecontext_tag", "{\"type\":\"addNew\"}?a=1");
		assertTrue(NoCodePermHelper.isShare("PP_APP", "7001", "9001_x"));
		// An empty app id with a null form id still matches 9001, so blank arguments are expected
		// to skip that comparison, while a differing app or form in the next two lines fails.
		assertTrue(NoCodePermHelper.isShare("", null, "9001"));
		assertFalse(NoCodePermHelper.isShare("PP_OTHER", "7001", "9001"));
		assertFalse(NoCodePermHelper.isShare("PP_APP", "7002", "9001"));
		assertFalse(NoCodePermHelper.isShare("PP_APP", "7001", "9002"));
		// 9003 is unexpired but has an empty context tag and fails; 9999 has no record, and an
		// empty id fails as well.
		assertFalse(NoCodePermHelper.isShare("PP_APP", "7001", "9003"));
		assertFalse(NoCodePermHelper.isShare("PP_APP", "7001", "9999"));
		assertFalse(NoCodePermHelper.isShare("PP_APP", "7001", ""));
		assertTrue(NoCodePermHelper.isViewShare("9001"));
		// The tag of 9004 is JSON followed by a query-like suffix and names type addNew, so it
		// counts as an add share but not a view share; a null id is no add share.
		assertFalse(NoCodePermHelper.isViewShare("9004_1"));
		assertTrue(NoCodePermHelper.isAddShare("9004_1"));
		assertFalse(NoCodePermHelper.isAddShare("9001"));
		assertFalse(NoCodePermHelper.isAddShare(null));
	}

	@Test
	void dataPermission() {
		save("7001", "id", 1L, "owner", 801L);
		save("7001", "id", 2L, "owner", 5L);
		QFilter rule = new QFilter("owner", "=", 801L);
		NoCodePermissionServiceHelper.setDataRuleFilter(801L, "7001", rule);
		assertTrue(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "7001", 1L));
		assertTrue(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "7001", "1"));
		assertFalse(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "7001", 2L));
		assertFalse(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "7001", null));
		// Forms with no seeded rule, 7002 and bos_user, are expected to let record 2 through.
		assertTrue(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "7002", 2L));
		assertTrue(NoCodePermHelper.checkDataPermInNoCode("PP_APP", "bos_user", 2L));
		assertEquals(Collections.singletonList(rule), NoCodePermHelper.getDataPermFilters("PP_APP", "7001"));
		assertTrue(NoCodePermHelper.getDataPermFilters("PP_APP", "bos_adminorg").isEmpty());
		QFilter[] filters = new QFilter("id", "=", 1L).toArray();
		// combinePermFilter appends the data rule after the caller's filters, giving [id = 1,
		// owner = 801]; for the template app it returns the very same array instance.
		assertEquals(Arrays.asList(filters[0], rule), Arrays.asList(NoCodePermHelper.combinePermFilter("PP_APP", "7001", filters)));
		save("bos_nocode_templateconfig", "appid", "PP_TPL", "type", "1");
		assertSame(filters, NoCodePermHelper.combinePermFilter("PP_TPL", "7001", filters));
	}

	@Test
	void fieldPermission() {
		Map<String, Set<String>> denied = new HashMap<>();
		denied.put(VIEW, Collections.singleton("amount"));
		denied.put(FuncPermItemEnum.edit.getId(), Collections.singleton("title"));
		NoCodePermissionServiceHelper.setNoPermProperties(801L, "7001", denied);
		assertEquals(Collections.singleton("amount"), NoCodePermHelper.getNoViewFieldPermSet("PP_APP", "7001"));
		assertEquals(Collections.singleton("title"), NoCodePermHelper.getNoEditFieldPermSet("PP_APP", "7001"));
		assertTrue(NoCodePermHelper.getNoEditFieldPermSet("PP_APP", "7002").isEmpty());
	}

	@Test
	void functionPermission() {
		NoCodePermissionServiceHelper.setPermItems(801L, "7001", new HashSet<>(Arrays.asList(VIEW, "other_item")));
		save("bos_nocode_templateconfig", "appid", "PP_TPL", "type", "1");
		assertTrue(NoCodePermHelper.checkFuncPermInNoCode(FuncPermItemEnum.view, "PP_APP", "7001"));
		assertFalse(NoCodePermHelper.checkFuncPermInNoCode(FuncPermItemEnum.edit, "PP_APP", "7001"));
		assertTrue(NoCodePermHelper.checkFuncPermInNoCode(FuncPermItemEnum.edit, "PP_APP", "bos_user"));
		assertTrue(NoCodePermHelper.checkFuncPerm(FuncPermItemEnum.view, "PP_APP", "7001"));
		// The overload with user 802 fails because the items were set only for 801.
		assertFalse(NoCodePermHelper.checkFuncPerm(FuncPermItemEnum.view, "PP_APP", "7001", 802L));
		NoCodePermHelper.verifyFuncPerm(FuncPermItemEnum.view, "PP_APP", "7001");
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyFuncPerm(FuncPermItemEnum.edit, "PP_APP", "7001"));
		// The template app lets edit through on no-code form 7001 without a grant, but view on
		// bos_user throws until the PermissionServiceHelper grant two lines below.
		NoCodePermHelper.verifyFuncPermPassTemp(FuncPermItemEnum.edit, "PP_TPL", "7001");
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyFuncPermPassTemp(FuncPermItemEnum.edit, "PP_APP", "7001"));
		assertThrows(RestApiException.class, () -> NoCodePermHelper.verifyFuncPermPassTemp(FuncPermItemEnum.view, "PP_TPL", "bos_user"));
		PermissionServiceHelper.grant(801L, "bos_user", VIEW);
		NoCodePermHelper.verifyFuncPermPassTemp(FuncPermItemEnum.view, "PP_TPL", "bos_user");
		HashMap<String, Object> ret = new HashMap<>();
		// The map ends with exactly two entries, view true and edit false; other_item does not
		// appear.
		NoCodePermHelper.queryFuncPermItems("7001", "PP_APP", ret);
		assertEquals(Arrays.asList(true, false, 2), Arrays.asList(ret.get("view"), ret.get("edit"), ret.size()));
	}

	@Test
	void adminRole() {
		NoCodePermHelper.genAdminRole("PP_ADM");
		RequestContext.get().setCurrUserId(802L);
		NoCodePermHelper.genAdminRole("PP_ADM");
		NoCodePermHelper.genAdminRole("PP_ADM");
		List<Role> roles = NoCodePermissionServiceHelper.getRoleByAppId("PP_ADM");
		assertEquals(1, roles.size());
		assertTrue(roles.get(0).isSystem());
		assertEquals("管理员", roles.get(0).getName());
		assertEquals(new HashSet<>(Arrays.asList(801L, 802L)), NoCodePermissionServiceHelper.getRolePerm(roles.get(0).getId()).getAssignUserIds());
		// The admin role gives both manage and use; after delAppRoles removes the app's roles, 801
		// loses manage.
		assertTrue(NoCodePermHelper.checkUserAppManageInNoCode(801L, "PP_ADM"));
		assertTrue(NoCodePermHelper.checkUserAppUseInNoCode(802L, "PP_ADM"));
		NoCodePermHelper.delAppRoles("PP_ADM");
		assertTrue(NoCodePermissionServiceHelper.getRoleByAppId("PP_ADM").isEmpty());
		assertFalse(NoCodePermHelper.checkUserAppManageInNoCode(801L, "PP_ADM"));
	}

	@Test
	void roleDisplayName() {
		assertEquals("销售$123", NoCodePermHelper.setRoleName("销售", "123"));
		assertEquals("销售", NoCodePermHelper.getRoleName(NoCodePermHelper.setRoleName("销售", "123")));
		assertEquals("plain", NoCodePermHelper.getRoleName("plain"));
	}

	@Test
	void publishToEnterprise() {
		save("bos_devpn_formmeta", "id", "7101", "bizappid", "pp_own");
		save("bos_devpn_formmeta", "id", "7102", "bizappid", "PP_X");
		assertTrue(NoCodePermHelper.checkPublishEnt("PP_OWN", "7101"));
		assertTrue(NoCodePermHelper.checkPublishEnt("PP_OWN", "7199"));
		assertFalse(NoCodePermHelper.checkPublishEnt("PP_OWN", "7102"));
		NoCodePermissionServiceHelper.setAppliedAppPerm("PP_OWN", Collections.singleton("7102"));
		assertTrue(NoCodePermHelper.checkPublishEnt("PP_OWN", "7102"));
	}
}
