/*
 * Checks the fixed lookups of the no-code constants, the property visitor's dispatch and the tree
 * node search without any stored data. The enum tests show which inputs match exactly and which
 * fall back to a default member. The placeholder tests show how workflow variable strings are
 * built by the shared formats and taken apart by the shared patterns. The tree test shows how
 * depth and letter case affect node search.
 */
package kd.bos.nocode;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableMap;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.nocode.constant.CommonConstants;
import kd.bos.nocode.constant.FlowChartStatusEnum;
import kd.bos.nocode.constant.WfConsts;
import kd.bos.nocode.constant.WfNodeEnum;
import kd.bos.nocode.constant.WfTaskHandleResultEnum;
import kd.bos.nocode.restapi.common.visitor.AbstractDataEntityPropertyVisitor;
import kd.bos.nocode.utils.NoCodeTreeNode;

class ConstantsVisitorAndTreeTest {

	@Test
	void nonImplElementsAndDescribedTexts() {
		// Two listed element keys are recognised and an ordinary field key is not, while null
		// gives false instead of an exception.
		assertTrue(CommonConstants.isNonImplElement("toolbarap"));
		assertTrue(CommonConstants.isNonImplElement("NoCodeMapAp"));
		assertFalse(CommonConstants.isNonImplElement("TextField"));
		assertFalse(CommonConstants.isNonImplElement(null));
		assertEquals("请求不支持", CommonConstants.UNSUPPORTED_REQUEST);
		assertEquals("无代码平台", CommonConstants.BOS_NOCODE_DESC);
		assertEquals("组织负责人", CommonConstants.ORG_MANAGER_DESC);
	}

	@Test
	void taskHandleResults() {
		// getByValue is case-sensitive: withdraw matches, but Withdraw returns null.
		assertEquals(WfTaskHandleResultEnum.withdraw, WfTaskHandleResultEnum.getByValue("withdraw"));
		assertNull(WfTaskHandleResultEnum.getByValue("Withdraw"));
		// A known state maps to its Chinese description, and an unknown state is echoed back
		// unchanged.
		assertEquals("待审批", WfTaskHandleResultEnum.getHandleStateDesc("willApproval"));
		assertEquals("unknown", WfTaskHandleResultEnum.getHandleStateDesc("unknown"));
		// The upper-case WILLHANDLED still maps to doing.
		assertEquals(FlowChartStatusEnum.doing, WfTaskHandleResultEnum.getFlowChartStatus("WILLHANDLED"));
		// Every finished outcome in this list collapses to done.
		for (String s : new String[] {"approve", "reject", "done", "launch", "handled"}) {
			assertEquals(FlowChartStatusEnum.done, WfTaskHandleResultEnum.getFlowChartStatus(s));
		}
		assertEquals(FlowChartStatusEnum.exception_terminate, WfTaskHandleResultEnum.getFlowChartStatus("exception_terminate"));
		assertEquals(FlowChartStatusEnum.terminate, WfTaskHandleResultEnum.getFlowChartStatus("terminate"));
		assertEquals(FlowChartStatusEnum.todo, WfTaskHandleResultEnum.getFlowChartStatus("dismissed"));
	}

	@Test
	void codesAndFallbacks() {
		// Each getByCode returns the matching member; on null or an unknown code it falls back to
		// a fixed default that differs per enum, such as NEWSUBMIT, ALL, NUMBER, byfilter,
		// Consent, NonData or DYNAMIC.
		assertEquals(WfConsts.TriggerModeEnum.EDITSUBMIT, WfConsts.TriggerModeEnum.getByCode("EDITSUBMIT"));
		assertEquals(WfConsts.TriggerModeEnum.NEWSUBMIT, WfConsts.TriggerModeEnum.getByCode(null));
		assertEquals(WfConsts.SyncTypeEnum.ERRORS, WfConsts.SyncTypeEnum.getByCode("errors"));
		assertEquals(WfConsts.SyncTypeEnum.ALL, WfConsts.SyncTypeEnum.getByCode("x"));
		assertEquals(WfConsts.NotifytTypeEnum.SMS, WfConsts.NotifytTypeEnum.getByCode("sms"));
		assertEquals(WfConsts.NotifytTypeEnum.KINGDEE_SKY, WfConsts.NotifytTypeEnum.getByCode("x"));
		// Lock status codes are strings: 1 is LOCKED and 2 is UNLOCK.
		assertEquals(WfConsts.WfLockStatusEnum.LOCKED, WfConsts.WfLockStatusEnum.getByCode("1"));
		assertEquals(WfConsts.WfLockStatusEnum.UNLOCK, WfConsts.WfLockStatusEnum.getByCode("2"));
		assertEquals(WfConsts.CustomVarTypeEnum.TEXT, WfConsts.CustomVarTypeEnum.getByCode("Text"));
		assertEquals(WfConsts.CustomVarTypeEnum.NUMBER, WfConsts.CustomVarTypeEnum.getByCode("x"));
		assertEquals(WfConsts.QueryModeEnum.byrela, WfConsts.QueryModeEnum.getByCode("byrela"));
		assertEquals(WfConsts.QueryModeEnum.byfilter, WfConsts.QueryModeEnum.getByCode("x"));
		// String conversion of these enums yields the member name.
		assertEquals("mode byrela", "mode " + WfConsts.QueryModeEnum.byrela);
		// The lower-case code terminate resolves to Terminate, so AuditResultEnum codes are not
		// its member names.
		assertEquals(WfConsts.AuditResultEnum.Terminate, WfConsts.AuditResultEnum.getByCode("terminate"));
		assertEquals(WfConsts.AuditResultEnum.Consent, WfConsts.AuditResultEnum.getByCode("x"));
		assertEquals("Terminate", WfConsts.AuditResultEnum.Terminate.toString());
		assertEquals(WfConsts.QueryResultEnum.HasData, WfConsts.QueryResultEnum.getByCode("hasdata"));
		assertEquals(WfConsts.QueryResultEnum.NonData, WfConsts.QueryResultEnum.getByCode(null));
		assertEquals("HasData", String.valueOf(WfConsts.QueryResultEnum.HasData));
		assertEquals(WfConsts.QueryDataFetchType.ONE, WfConsts.QueryDataFetchType.getByCode("ONE"));
		assertEquals(WfConsts.QueryDataFetchType.DYNAMIC, WfConsts.QueryDataFetchType.getByCode("x"));
	}

	/**
	 * Flattens combo items to name=value strings so whole lists compare in order.
	 */
	private static List<String> items(List<ValueMapItem> items) {
		return items.stream().map(i -> i.getName() + "=" + i.getValue()).collect(Collectors.toList());
	}

	@Test
	void resultItems() {
		// Each result's Chinese caption becomes the item name and the member name the value, in
		// the order Consent then Terminate.
		assertEquals(Arrays.asList("同意=Consent", "否决=Terminate"), items(WfConsts.AuditResultEnum.getItems()));
		assertEquals(Arrays.asList("有数据=HasData", "无数据=NonData"), items(WfConsts.QueryResultEnum.getItems()));
	}

	@Test
	void placeholdersAndStencils() {
		// VAR_MODEL_FORMAT wraps a field name as ${model.<field>}.
		String model = String.format(WfConsts.VAR_MODEL_FORMAT, "amount");
		assertEquals("${model.amount}", model);
		// varModelPattern finds each model placeholder in turn; its first group keeps the braces
		// but drops the dollar sign.
		Matcher m = WfConsts.varModelPattern.matcher(model + "-${model.qty}");
		assertTrue(m.find());
		assertEquals("{model.amount}", m.group(1));
		assertTrue(m.find());
		// Replacing with $1 strips a model placeholder down to the bare field name.
		assertEquals("amount", model.replaceAll(WfConsts.VAR_MODEL_PATTERN_REPLACE, "$1"));
		// VAR_PROC_FORMAT takes a result name and a field, giving ${proc.<result>.<field>}.
		String proc = String.format(WfConsts.VAR_PROC_FORMAT, "node1ExecuteResult", "qty");
		assertEquals("${proc.node1ExecuteResult.qty}", proc);
		assertTrue(WfConsts.varProcPattern.matcher(proc).find());
		// This pattern must match the whole string, and it splits node1ExecuteResult into node1
		// and the field qty.
		m = WfConsts.VAR_PROC_PATTERN_OF_EXECUTERESULT.matcher(proc);
		assertTrue(m.matches());
		assertEquals("node1", m.group(1));
		assertEquals("qty", m.group(2));
		// The replace pattern keeps the parts before and after the field in groups 1 and 2, so
		// only the field name changes.
		assertEquals("${proc.node1ExecuteResult.amount}", proc.replaceAll(WfConsts.VAR_PROC_PATTERN_REPLACE_FIELD, "$1amount$2"));
		// varPattern finds both kinds in one string, with group 2 giving model or proc.
		m = WfConsts.varPattern.matcher(model + proc);
		assertTrue(m.find());
		assertEquals("model", m.group(2));
		assertTrue(m.find());
		assertEquals("proc", m.group(2));
		// The with-id patterns match an id placeholder, and a model name field does not match.
		assertTrue(WfConsts.varModelWithIdPattern.matcher("${model.id}").matches());
		assertFalse(WfConsts.varModelWithIdPattern.matcher("${model.name}").matches());
		assertTrue(WfConsts.varProcWithIdPattern.matcher("${proc.id}").matches());
		assertEquals("${proc.procName}", String.format(WfConsts.VAR_PROC_FORMAT1, "procName"));
		// The stencil maps reuse the node enum's icon and background; the end stencil has no icon
		// entry, and the end node's background is an empty string.
		assertEquals(WfNodeEnum.NoCodeWfNodeAudit.getIcon(), WfConsts.MAPPING_STENCIL_ICON.get(WfConsts.STENCIL_AUDITTASK));
		assertEquals(WfNodeEnum.NoCodeWfNodeJudge.getBg(), WfConsts.MAPPING_STENCIL_BG.get(WfConsts.STENCIL_NOCODEJUDGETASK));
		assertEquals(WfNodeEnum.NoCodeWfNodeQueryData.getIcon(), WfConsts.MAPPING_STENCIL_ICON.get(WfConsts.STENCIL_QUERYDATAAUTOTASK));
		assertNull(WfConsts.MAPPING_STENCIL_ICON.get(WfConsts.STENCIL_ENDNONEEVENT));
		assertEquals("", WfNodeEnum.NoCodeWfNodeEnd.getBg());
	}

	@Test
	void visitorDispatchesByPropertyKind() {
		// The anonymous visitor reports which hook ran and with which argument, so each assertion
		// shows the dispatch route.
		AbstractDataEntityPropertyVisitor<String> visitor = new AbstractDataEntityPropertyVisitor<String>() {
			@Override
			protected String visitSimpleProperty(ISimpleProperty p, String parent, ImmutableMap<String, Object> ex) {
				return "simple:" + parent;
			}

			@Override
			protected String visitComplexProperty(IComplexProperty p, String parent, ImmutableMap<String, Object> ex) {
				return "complex:" + ex.get("k");
			}

			@Override
			protected String defaultValue(IDataEntityProperty p, String parent, ImmutableMap<String, Object> ex) {
				return "other";
			}
		};
		// A TextProp counts as simple, and a BasedataProp counts as complex with the extra map
		// passed through; an EntryProp reaches neither hook and gets defaultValue.
		assertEquals("simple:bill", visitor.visit(new TextProp(), "bill", ImmutableMap.of()));
		assertEquals("complex:v", visitor.visit(new BasedataProp(), "bill", ImmutableMap.of("k", "v")));
		assertEquals("other", visitor.visit(new EntryProp(), "bill", ImmutableMap.of()));
	}

	@Test
	void treeNodes() {
		// Root value r with an empty parent; app and form hang below it at levels 1 and 2.
		NoCodeTreeNode root = new NoCodeTreeNode("root", "r", "", null);
		NoCodeTreeNode app = new NoCodeTreeNode("app", "App1", "r", null);
		root.addChild(app);
		NoCodeTreeNode form = new NoCodeTreeNode();
		form.setValue("Form1");
		form.setChildren(null);
		app.addChild(form);
		// Values are compared ignoring case, and depth limits the search: the form at level 2 is
		// found with depth 2 but not with depth 1, and depth 0 finds the root.
		assertSame(app, root.getTreeNode("app1", 1));
		assertSame(form, root.getTreeNode("FORM1", 2));
		assertNull(root.getTreeNode("form1", 1));
		assertSame(root, root.getTreeNode("R", 0));
		// A large depth with no match returns null.
		assertNull(root.getTreeNode("missing", 10));
		// addChild still works after the children were set to null.
		form.addChild(new NoCodeTreeNode());
		assertEquals(1, form.getChildren().size());
	}
}
