/*
 * Checks the reference-bill picker of NcEntityTypeUtil. A setup run once seeds apps, no-code
 * forms, app menus, template configs, applied-app permissions, clouds and entity objects. The
 * tests then read the tree from buildRefBillTreeData and the tab data from buildRefBillData,
 * always with PA_CUR as the current app. Forms of other apps appear only when listed in its
 * applied permissions, and the expected lists leave out disabled forms, template forms, forms not
 * of NoCodeModel, and template apps.
 */
package kd.bos.nocode;

import static kd.bos.nocode.Host.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.nocode.utils.NcEntityTypeUtil;
import kd.bos.nocode.utils.NoCodeTreeNode;
import kd.bos.product.ProductSettingService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.permission.nocode.NoCodePermissionServiceHelper;
import kd.bos.servicehelper.runmode.RunModeServiceHelper;

class RefBillPickerTest {

	/**
	 * Saves a NoCodeModel form of the given app; 6009 is saved directly because it needs another
	 * model type.
	 */
	private static void form(String id, String name, DynamicObject app, boolean isTemplate, boolean enable) {
		save("bos_devpn_formmeta", "id", id, "name", name, "bizappid", app, "modeltype", "NoCodeModel",
				"istemplate", isTemplate, "enable", enable);
	}

	/**
	 * Saves a menu of PA_CUR; a null formId makes a folder, and parentId either the app itself or
	 * another menu.
	 */
	private static void menu(String id, String parentId, String formId, String formNumber) {
		save("bos_devp_appmenumeta", "id", id, "bizappid", "PA_CUR", "parentid", parentId, "formid", formId, "formnumber", formNumber);
	}

	/**
	 * Saves an entity object of app PA_CLA1 whose name and number are both the given number.
	 */
	private static void entity(String dentityId, String number, String modelType) {
		save("bos_entityobject", "dentityid", dentityId, "name", number, "number", number, "modeltype", modelType, "bizappid", "PA_CLA1");
	}

	@BeforeAll
	static void hostData() {
		DynamicObject current = save("bos_devportal_bizapp", "id", "PA_CUR", "name", "Current");
		DynamicObject other = save("bos_devportal_bizapp", "id", "PA_OTH", "name", "Other");
		DynamicObject another = save("bos_devportal_bizapp", "id", "PA_OTH2", "name", "Another");
		DynamicObject template = save("bos_devportal_bizapp", "id", "PA_TPL", "name", "Template");
		form("6001", "Alpha", current, false, true);
		form("6002", "Beta", current, false, true);
		form("6003", "Gamma", other, false, true);
		form("6004", "Delta", other, false, true);
		form("6005", "Tpl", template, false, true);
		form("6006", "Disabled", other, false, false);
		form("6007", "IsTemplate", current, true, true);
		form("6008", "Eta", another, false, true);
		save("bos_devpn_formmeta", "id", "6009", "name", "Page", "bizappid", current, "modeltype", "DynamicFormModel",
				"istemplate", false, "enable", true);
		menu("M1", "PA_CUR", null, null);
		menu("M2", "M1", "6001", "6001");
		menu("M3", "PA_CUR", "6007", "6007");
		// M4 opens no form but carries number bas_appstarted, and 6002 under it is absent from
		// both the tree and the menu form set.
		menu("M4", "PA_CUR", null, "bas_appstarted");
		menu("M5", "M4", "6002", "6002");
		menu("M6", "PA_CUR", "6009", "6009");
		save("bos_nocode_templateconfig", "appid", "PA_TPL", "type", "1");
		save("bos_nocode_templateconfig", "appid", "PA_X", "type", "2");
		// 6005 belongs to a template app and 6006 is disabled, so of these only 6003 and 6008 are
		// expected to surface.
		NoCodePermissionServiceHelper.setAppliedAppPerm("PA_CUR", new HashSet<>(Arrays.asList("6003", "6005", "6006", "6008")));

		save("bos_devportal_bizcloud", "id", "CL_HR", "number", "hr_cloud", "name", "HR cloud");
		save("bos_devportal_bizcloud", "id", "CL_A", "number", "a_cloud", "name", "Cloud A");
		save("bos_devportal_bizcloud", "id", "CL_FI", "number", "fi_cloud", "name", "Finance cloud");
		save("bos_devportal_bizapp", "id", "PA_HR1", "number", "hr", "name", "HR", "bizcloud", "CL_HR");
		save("bos_devportal_bizapp", "id", "PA_FI1", "number", "ar", "name", "Receivables", "bizcloud", "CL_FI");
		save("bos_devportal_bizcloud", "id", "CL_E", "number", "e_cloud", "name", "Empty cloud");
		DynamicObject noCodeCloud = save("bos_devportal_bizcloud", "id", "CL_NC", "number", "nocode", "name", "No-code");
		save("bos_devportal_bizapp", "id", "PA_CLA1", "number", "fi", "name", "Finance", "bizcloud", "CL_A");
		save("bos_devportal_bizapp", "id", "PA_NC1", "number", "nc", "name", "No-code app", "bizcloud", noCodeCloud);
		entity("E1", "gl_voucher", "BillFormModel");
		entity("E2", "gl_account", "BaseFormModel");
		entity("E3", "gl_report", "DynamicFormModel");
		entity("E4", "gl_hidden", "BillFormModel");
		entity("E5", "gl_runmode", "BillFormModel");
		// Saved without a dentityid, so it does not show among PA_CLA1's entities.
		save("bos_entityobject", "name", "gl_noentity", "number", "gl_noentity", "modeltype", "BillFormModel", "bizappid", "PA_CLA1");
		// gl_hidden is hidden through the product setting list and E5 through the run-mode
		// blacklist, leaving E1 and E2 once E3 is dropped for its DynamicFormModel type.
		ServiceFactory.register(ProductSettingService.class, () -> new ArrayList<>(Collections.singletonList("gl_hidden")));
		RunModeServiceHelper.setEntityBlacklist(Collections.singletonMap("E5", "gl_runmode"));
	}

	/**
	 * Child values in order, or null when the node has no children list, which lets assertNull
	 * check a leaf.
	 */
	private static List<String> values(NoCodeTreeNode node) {
		return node.getChildren() == null ? null : node.getChildren().stream().map(NoCodeTreeNode::getValue).collect(Collectors.toList());
	}

	private static List<Object> values(JSONArray rows) {
		return rows.stream().map(r -> ((JSONObject) r).get("value")).collect(Collectors.toList());
	}

	@Test
	void refBillTree() {
		NoCodeTreeNode root = NcEntityTypeUtil.buildRefBillTreeData("PA_CUR", null, null);
		// Forms of PA_CUR come only through its menus, so only 6001 remains; PA_OTH2 sorts before
		// PA_OTH, matching their labels Another and Other.
		assertEquals(Arrays.asList("bos_user", "bos_adminorg", "PA_CUR", "PA_OTH2", "PA_OTH", "cosmic_form"), values(root));
		assertEquals(Collections.singletonList("6001"), values(root.getTreeNode("PA_CUR", 1)));
		assertEquals(Collections.singletonList("6003"), values(root.getTreeNode("PA_OTH", 1)));
		assertEquals("Another", root.getTreeNode("PA_OTH2", 1).getLabel());
		NoCodeTreeNode cosmic = root.getTreeNode("cosmic_form", 1);
		// Clouds are listed in sorted order, unlike their insertion order; the empty cloud and the
		// no-code cloud are absent.
		assertEquals(Arrays.asList("CL_A", "CL_FI", "CL_HR"), values(cosmic));
		NoCodeTreeNode finance = cosmic.getTreeNode("PA_CLA1", 2);
		assertEquals("Finance", finance.getLabel());
		assertNull(values(finance));

		root = NcEntityTypeUtil.buildRefBillTreeData("PA_CUR", "PA_CLA1", "false");
		assertEquals(Arrays.asList("E1", "E2"), values(root.getTreeNode("PA_CLA1", 3)));
		// Upper-case FALSE is expected to give a root of five children, one fewer than the six of
		// the first call.
		assertEquals(5, NcEntityTypeUtil.buildRefBillTreeData("PA_CUR", "PA_CLA1", "FALSE").getChildren().size());
	}

	@Test
	void refBillList() {
		JSONObject current = NcEntityTypeUtil.buildRefBillData("PA_CUR");
		assertEquals("currentApp", current.get("tab"));
		// The current-app tab lists the two platform entities first, then the app's forms.
		assertEquals(Arrays.asList("bos_user", "bos_adminorg", "6001"), values(current.getJSONArray("data")));

		Map<String, Object> param = new HashMap<>();
		param.put("tab", "otherApp");
		JSONObject others = NcEntityTypeUtil.buildRefBillData(param, "PA_CUR");
		JSONArray apps = others.getJSONArray("data");
		assertEquals(Arrays.asList("PA_OTH2", "PA_OTH"), values(apps));
		assertEquals("Other", apps.getJSONObject(1).get("label"));
		assertEquals(Collections.singletonList("6003"), values(apps.getJSONObject(1).getJSONArray("children")));

		// parseByData picks the tab from the forms named: any form of another app selects
		// otherApp, only current-app forms select currentApp.
		param.put("tab", "parseByData");
		param.put("value", "6001,6003");
		assertEquals("otherApp", NcEntityTypeUtil.buildRefBillData(param, "PA_CUR").get("tab"));
		param.put("value", "6001");
		assertEquals("currentApp", NcEntityTypeUtil.buildRefBillData(param, "PA_CUR").get("tab"));
	}

	@Test
	void formsOfAppMenus() {
		// Collects the form of every menu that has one, including template 6007 and page 6009, but
		// not 6002 under bas_appstarted; an unknown app gives an empty set.
		assertEquals(new HashSet<>(Arrays.asList("6001", "6007", "6009")), NcEntityTypeUtil.getFormIdsByAppId("PA_CUR"));
		assertTrue(NcEntityTypeUtil.getFormIdsByAppId("PA_NONE").isEmpty());
	}

	@Test
	void templateApps() {
		// Only a config row of type "1" marks an app as template; type "2" does not.
		assertTrue(NcEntityTypeUtil.queryTemplateAppIds().contains("PA_TPL"));
		assertFalse(NcEntityTypeUtil.queryTemplateAppIds().contains("PA_X"));
	}
}
