/*
 * Holds the string keys, labels, stencil names, variable templates and regular expressions that
 * the no-code workflow code shares, plus small enums that turn stored codes into typed values.
 * Every field of the outer class is static, and the two stencil maps are filled once by the static
 * initializer when the class loads. Variable references take the form ${model.field} or
 * ${proc.key}. The *_FORMAT strings build them with String.format, and the *_PATTERN strings and
 * precompiled Pattern fields find them and split them apart. Each enum's getByCode compares codes
 * case-insensitively and falls back to a fixed default instead of returning null.
 */
package kd.bos.nocode.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;

public class WfConsts {

    public static final String PROC_TYPE = "NoCodeFlow";
    public static final String NODE_START_TYPE = "流程触发";
    public static final String NAME = "name";
    public static final String NAME_CAPTION = "名称";
    public static final String DISP = "_disp_";
    public static final String MUST_INPUT = "不能为空";
    public static final String FORM_ID = "formId";

    public static final String FIRE_FORM_NAME = "触发表单";
    public static final String PROC_DEF_ID = "procdefid";
    public static final String FIRE_KIND_NAME = "触发类型";
    public static final String FIRE_KIND_ID = "fireKind";
    public static final String FIRE_KIND_BILLSUBMIT = "billSubmit";
    public static final String FIRE_KIND_BILLSUBMIT_NAME = "表单提交触发";
    public static final String FIRE_KIND_BIZOPERATE = "bizOperate";
    public static final String FIRE_KIND_BIZOPERATE_NAME = "业务操作触发";
    /**
     * Evaluates to "billSubmit,bizOperate": the two fire kind codes joined by a comma with no
     * space.
     */
    public static final String FIRE_KIND_DEFAULT = FIRE_KIND_BILLSUBMIT + "," + FIRE_KIND_BIZOPERATE;

    public static final String NODE_START_FIRETYPE_ID = "fireType";
    public static final String NODE_START_FIRETYPE_NAME = "触发方式";

    public static final String NODE_START_FIRETYPE_KEY = "triggerMode";

    public static final String NODE_NOTIFY_PROPS_KEY_INMSG = "inMsg";

    public static final String NODE_NOTIFY_PROPS_KEY_NOTIFYTYPE = "notifytype";
    public static final String NODE_NOTIFY_PROPS_KEY_CONTENT = "content";
    public static final String NODE_NOTIFY_PROPS_KEY_RECEIVER = "receiver";

    public static final String PROPS_KEY_EXPRESSION = "expression";
    public static final String PROPS_KEY_EXPRESSION_TITLE = "表达式";

    public static final String PROPS_KEY_CALC_ASSIGNMENT = "assignment";
    public static final String PROPS_KEY_CALC_ASSIGNMENT_TITLE = "赋值对象";
    public static final String PROPS_KEY_CALC_EXPRESSION_TITLE = "值";


    /**
     * JSON text of an object whose "properties" member is an empty object.
     */
    public static final String MODEL_NO_DATA = "{\"properties\":{}}";

    public static final String MODEL_TEMPLATE = "template";
    /**
     * Same value as STENCIL_NOCODENOTIFYTASK, and the next line matches STENCIL_AUDITTASK, so a
     * template name and the stencil name compare equal.
     */
    public static final String MODEL_TEMPLATE_NOCODENOTIFYTASK = "NoCodeNotifyTask";
    public static final String MODEL_TEMPLATE_NOCODEAUDITTASK = "NoCodeAuditTask";
    public static final String MODEL_PROP_ENTRABILLID = "entraBillId";
    public static final String MODEL_PROP_ENTRABILL = "entraBill";
    public static final String MODEL_PROP_ENTRABILLNAME = "entraBillName";
    public static final String MODEL_PROP_BUSINESSID = "businessId";
    public static final String MODEL_PROP_PROCESS_ID = "process_id";
    public static final String MODEL_PROP_NAME = "name";
    public static final String MODEL_PROP_NUMBER = "number";
    public static final String MODEL_PROP_ITEMID = "itemId";
    public static final String MODEL_PROP_DOCUMENTATION = "documentation";
    public static final String MODEL_PROP_PARTICIPANT = "participant";

    public static final String STENCIL_STARTSIGNALEVENT = "StartSignalEvent";
    public static final String STENCIL_ENDNONEEVENT = "EndNoneEvent";
    public static final String STENCIL_SEQUENCEFLOW = "SequenceFlow";
    public static final String STENCIL_SMOOTHSTEP = "smoothstep";


    public static final String STENCIL_QUERYDATAAUTOTASK = "QueryDataAutoTask";
    public static final String STENCIL_NEWBILLAUTOTASK = "NewBillAutoTask";
    public static final String STENCIL_UPDATEBILLAUTOTASK = "UpdateBillAutoTask";
    public static final String STENCIL_NOCODENOTIFYTASK = "NoCodeNotifyTask";
    public static final String STENCIL_CALCULATEAUTOTASK = "CalculateAutoTask";
    public static final String STENCIL_AUDITTASK = "NoCodeAuditTask";
    public static final String STENCIL_NOCODEUSERTASK = "NoCodeUserTask";
    public static final String STENCIL_NOCODEGATEWAY = "NoCodeGateway";
    public static final String STENCIL_NOCODEJUDGETASK = "NoCodeJudgeTask";
    public static final String STENCIL_NullNode = "NullNode";

    /**
     * Maps a stencil name to an icon key and a stencil name to a background color. Both are
     * mutable HashMaps filled only in the static block, with the same ten stencils in each.
     * EndNoneEvent, SequenceFlow, smoothstep and NullNode have no entry, so get returns null for
     * them.
     */
    public static final Map<String, String> MAPPING_STENCIL_ICON = new HashMap<>();
    public static final Map<String, String> MAPPING_STENCIL_BG = new HashMap<>();

    static {
        // These icon and color pairs repeat the ones on the matching WfNodeEnum constants, except
        // that WfNodeEnum gives its start node empty strings. A change in one place is not picked
        // up by the other.
        MAPPING_STENCIL_ICON.put(STENCIL_STARTSIGNALEVENT, "liucheng");
        MAPPING_STENCIL_BG.put(STENCIL_STARTSIGNALEVENT, "#3987ED");
        MAPPING_STENCIL_ICON.put(STENCIL_QUERYDATAAUTOTASK, "chazhaobiaodanjilu");
        MAPPING_STENCIL_BG.put(STENCIL_QUERYDATAAUTOTASK, "#16B8B1");
        MAPPING_STENCIL_ICON.put(STENCIL_NEWBILLAUTOTASK, "lurubiaodanjilu");
        MAPPING_STENCIL_BG.put(STENCIL_NEWBILLAUTOTASK, "#16B8B1");
        MAPPING_STENCIL_ICON.put(STENCIL_UPDATEBILLAUTOTASK, "xiugaibiaodanjilu");
        MAPPING_STENCIL_BG.put(STENCIL_UPDATEBILLAUTOTASK, "#16B8B1");
        MAPPING_STENCIL_ICON.put(STENCIL_NOCODENOTIFYTASK, "fasongxiaoxi");
        MAPPING_STENCIL_BG.put(STENCIL_NOCODENOTIFYTASK, "#FF991C");
        MAPPING_STENCIL_ICON.put(STENCIL_CALCULATEAUTOTASK, "yunsuan");
        MAPPING_STENCIL_BG.put(STENCIL_CALCULATEAUTOTASK, "#FF991C");
        MAPPING_STENCIL_ICON.put(STENCIL_AUDITTASK, "shenpi6");
        MAPPING_STENCIL_BG.put(STENCIL_AUDITTASK, "#3987ED");
        MAPPING_STENCIL_ICON.put(STENCIL_NOCODEUSERTASK, "bianjixiugai");
        MAPPING_STENCIL_BG.put(STENCIL_NOCODEUSERTASK, "#3987ED");
        MAPPING_STENCIL_ICON.put(STENCIL_NOCODEGATEWAY, "fenzhi");
        MAPPING_STENCIL_BG.put(STENCIL_NOCODEGATEWAY, "#3987ED");
        MAPPING_STENCIL_ICON.put(STENCIL_NOCODEJUDGETASK, "panduan");
        MAPPING_STENCIL_BG.put(STENCIL_NOCODEJUDGETASK, "#FF854D");

    }

    public static final String EDITOR_TEXT = "text";
    public static final String EDITOR_REFBILLTYPE = "refbilltype";
    public static final String EDITOR_EXPRESSION = "expression";
    public static final String EDITOR_MCOMBO = "mcombo";
    /**
     * Separator between the parts of an expression value. String.split reads it as a regex, and @
     * has no special meaning there.
     */
    public static final String EXPRESSION_SPLIT = "@@";
    public static final String EDITOR_BILLQUERY = "billquery";
    public static final String EDITOR_VARSELECT = "varselect";

    /**
     * String.format(VAR_MODEL_FORMAT, "amount") gives "${model.amount}".
     */
    public static final String VAR_MODEL_FORMAT = "${model.%s}";
    /**
     * Group 1 keeps the braces but drops the dollar, so "${model.amount}" captures
     * "{model.amount}". The reluctant .+? stops at the first closing brace, so
     * "${model.a}+${model.b}" gives two separate matches.
     */
    public static final String VAR_MODEL_PATTERN = "\\$(\\{model\\..+?\\})";//目前模型变量仅支持表单字段一个动态对象
    public static final Pattern varModelPattern = Pattern.compile(VAR_MODEL_PATTERN);
    /**
     * Matches the same reference as VAR_MODEL_PATTERN, but group 1 holds only the field key, e.g.
     * "amount". So "x ${model.amount} y".replaceAll(this, "$1") gives "x amount y".
     */
    public static final String VAR_MODEL_PATTERN_REPLACE = "\\$\\{model\\.(.+?)\\}";
    /**
     * Matches the reference ${model.id}; the next pattern does the same for ${proc.id}. Neither
     * captures a group.
     */
    public static final Pattern varModelWithIdPattern = Pattern.compile("\\$\\{model+?\\.id\\}");
    public static final Pattern varProcWithIdPattern = Pattern.compile("\\$\\{proc+?\\.id\\}");

    /**
     * Has no leading dollar, so it finds {model.amount} in message text. It also matches the
     * braced part inside ${model.amount}, which leaves the dollar outside the match.
     */
    public static final String VAR_MODEL_PATTERN_MSG = "(\\{model\\..+?\\})";//消息体里模型变量仅支持表单字段一个动态对象
    public static final String VAR_MODEL_PATTERN_REPLACE_MSG = "\\{model\\.(.+?)\\}";
    /**
     * Formatting with a node key and a field gives "${proc.node1.amount}". VAR_PROC_FORMAT1 takes
     * a single key, as in "${proc.node1}".
     */
    public static final String VAR_PROC_FORMAT = "${proc.%s.%s}";
    public static final String VAR_PROC_FORMAT1 = "${proc.%s}";
    /**
     * Group 1 captures "{proc.node1}" from "${proc.node1}", in the same way as VAR_MODEL_PATTERN.
     */
    public static final String VAR_PROC_PATTERN = "\\$(\\{proc\\..+?\\})";
    public static final Pattern varProcPattern = Pattern.compile(VAR_PROC_PATTERN);
    /**
     * Splits a node result reference: "${proc.node1ExecuteResult.amount}" gives group 1 "node1"
     * and group 2 "amount". The literal ExecuteResult is the value of VAR_NODE_MACROS_RESULT.
     */
    public static final String VAR_PROC_PATTERN_EXECUTERESULT = "\\$\\{proc\\.(.+?)ExecuteResult\\.(.+?)\\}";
    public static final Pattern VAR_PROC_PATTERN_OF_EXECUTERESULT = Pattern.compile(VAR_PROC_PATTERN_EXECUTERESULT);
    /**
     * Group 1 is everything up to and including "ExecuteResult." and group 2 is the closing brace.
     * So replaceAll with "$1total$2" turns "${proc.node1ExecuteResult.amount}" into
     * "${proc.node1ExecuteResult.total}", replacing only the field.
     */
    public static final String VAR_PROC_PATTERN_REPLACE_FIELD = "(\\$\\{proc\\..+?ExecuteResult\\.).+?(\\})";

    /**
     * Matches either kind of reference. Group 1 is the braced part, such as "{proc.node1}", and
     * group 2 is "model" or "proc". Other prefixes, such as the ${execution.%s} form below, are
     * not matched.
     */
    public static final String VAR_VAR_PATTERN = "\\$(\\{(model|proc)\\..+?\\})";
    public static final Pattern varPattern = Pattern.compile(VAR_VAR_PATTERN);
    /**
     * Equal to VAR_PROC_FORMAT1 formatted with "procName", so varProcPattern and varPattern both
     * match it.
     */
    public static final String VAR_PROC_NAME = "${proc.procName}";
    public static final String VAR_EXECUTION_FORMAT = "${execution.%s}";
    /**
     * Has no braces, so none of the ${...} patterns above match it.
     */
    public static final String VAR_CALC_ASSIGNMENT = "$assignment";
    public static final String CALC_ASSIGNMENT_CUSTOM = "自定义";
    /**
     * Suffix that VAR_PROC_PATTERN_EXECUTERESULT and VAR_PROC_PATTERN_REPLACE_FIELD expect right
     * after the node key.
     */
    public static final String VAR_NODE_MACROS_RESULT = "ExecuteResult";
    public static final String VAR_NODE_MACROS_NODENAME = "NodeName";

    public static final String VAR_ITEM_TITLE = "title";
    public static final String VAR_ITEM_VALUE = "value";
    public static final String VAR_ITEM_VALUE_ITEMS = "valueItems";
    public static final String VAR_ITEM_TYPE = "type";
    public static final String VAR_ITEM_VISIBLE = "visible";
    public static final String VAR_ITEM_OPTION = "option";
    public static final String VAR_ITEM_BILL_ENTITY_ID = "billEntityId";

    /**
     * Keys of an error entry. ERR_ITEM_TYPE has the same value as VAR_ITEM_TYPE, "type".
     */
    public static final String ERR_ITEM_PROP = "prop";
    public static final String ERR_ITEM_MSG = "msg";
    public static final String ERR_ITEM_TYPE = "type";

    public enum TriggerModeEnum {
        NEWSUBMIT("newSubmit", "表单提交"),
        EDITSUBMIT("editSubmit", "表单编辑"),
        NEWANDEDITSUBMIT("newAndEditSubmit", "表单提交与编辑");

        private final String code;
        private final String name;

        TriggerModeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches the code ignoring case. Null or an unknown code such as "delete" returns
         * NEWSUBMIT rather than null, so a missing value cannot be told apart from an explicit
         * "newSubmit".
         */
        public static TriggerModeEnum getByCode(String code) {
            for (TriggerModeEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return NEWSUBMIT;
        }
    }

    public enum SyncTypeEnum {
        VARIABLES("variables", "变量"),
        ERRORS("errors", "错误"),
        ALL("all", "全部");

        private final String code;
        private final String name;

        SyncTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * "VARIABLES" gives VARIABLES because case is ignored. Null or an unknown code such as "x"
         * gives ALL, the last constant, not the first.
         */
        public static SyncTypeEnum getByCode(String code) {
            for (SyncTypeEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return ALL;
        }
    }

    //消息通知方式
    public enum NotifytTypeEnum {
        KINGDEE_SKY("kingdee_sky", "站内消息"),
        YUNZHIJIA("yunzhijia", "云之家"),
        SMS("sms", "短信"),
        EMAIL("email", "邮箱");

        private final String code;
        private final String name;

        NotifytTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * "SMS" matches SMS because case is ignored. Null or an unknown code returns the first
         * constant.
         */
        public static NotifytTypeEnum getByCode(String code) {
            for (NotifytTypeEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return KINGDEE_SKY;
        }
    }

    //流程锁定状态
    public enum WfLockStatusEnum {
        UNLOCK("0", "未锁定"),
        LOCKED("1", "已锁定");
        /**
         * Key and label for the lock status, kept on the enum itself. The codes below are the
         * strings "0" and "1", not numbers.
         */
        public static String LOCK_STATUS_KEY = "LockStatus" ;
        public static String LOCK_STATUS_NAME = "流程锁定状态" ;
        private final String code;
        private final String name;

        WfLockStatusEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * getByCode("1") returns LOCKED. Any other value, including "2" or null, returns UNLOCK.
         */
        public static WfLockStatusEnum getByCode(String code) {
            for (WfLockStatusEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return UNLOCK;
        }
    }


    //自定义参数类型
    public enum CustomVarTypeEnum {
        NUMBER("number", "数字"),
        TEXT("text", "文本");


        private final String code;
        private final String name;

        CustomVarTypeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Null or an unknown code such as "date" defaults to NUMBER.
         */
        public static CustomVarTypeEnum getByCode(String code) {
            for (CustomVarTypeEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return NUMBER;
        }
    }

    //节点模式
    public enum QueryModeEnum {
        byfilter("byfilter", "通过筛选条件"),
        byrela("byrela", "通过关联表单");


        private final String code;
        private final String name;

        QueryModeEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Null or an unknown code defaults to byfilter.
         */
        public static QueryModeEnum getByCode(String code) {
            for (QueryModeEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return byfilter;
        }

        /**
         * Returns the code. Here the code equals the constant name, so string concatenation and
         * name() give the same text, such as "byrela".
         */
        public String toString() {
            return this.code;
        }
    }

    //审批结果数据项
    public enum AuditResultEnum {
        Consent("Consent", "同意"),
        Terminate("Terminate", "否决");

        private final String code;
        private final String name;
        public final static String TITLE = "审批结果";
        /**
         * Formatting with a node key such as "node1" gives "${proc.node1AuditNumber}", a proc
         * reference that varProcPattern matches.
         */
        public final static String VAR_FORMAT = "${proc.%sAuditNumber}";

        AuditResultEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Null or an unknown code defaults to Consent.
         */
        public static AuditResultEnum getByCode(String code) {
            for (AuditResultEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return Consent;
        }

        public String toString() {
            return this.code;
        }

        /**
         * Builds a new two-item list on each call, Consent first and then Terminate, and sets each
         * item's value to the code. The labels are written as literals here, not read from
         * getName().
         */
        public static List<ValueMapItem> getItems() {
            List<ValueMapItem> items = new ArrayList<>(2);

            ValueMapItem itemConsent = new ValueMapItem();
            itemConsent.setName(new LocaleString("同意"));
            itemConsent.setValue(AuditResultEnum.Consent.getCode());
            items.add(itemConsent);

            ValueMapItem itemReject = new ValueMapItem();
            itemReject.setName(new LocaleString("否决"));
            itemReject.setValue(AuditResultEnum.Terminate.getCode());
            items.add(itemReject);
            return items;
        }
    }

    //查找结果数据项
    public enum QueryResultEnum {
        HasData("HasData", "有数据"),
        NonData("NonData", "无数据");

        private final String code;
        private final String name;
        public final static String TITLE = "查找结果";
        public final static String NUMBER = "QueryResult";

        QueryResultEnum(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Unlike six of the nine enums here, this one falls back to its second constant, NonData,
         * so a null or unrecognized code reads as no data.
         */
        public static QueryResultEnum getByCode(String code) {
            for (QueryResultEnum value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return NonData;
        }

        public String toString() {
            return this.code;
        }


        /**
         * Same shape as AuditResultEnum.getItems: a new list with HasData first and NonData
         * second, whose values are the codes.
         */
        public static List<ValueMapItem> getItems() {
            List<ValueMapItem> items = new ArrayList<>(2);

            ValueMapItem itemHasData = new ValueMapItem();
            itemHasData.setName(new LocaleString("有数据"));
            itemHasData.setValue(QueryResultEnum.HasData.getCode());
            items.add(itemHasData);

            ValueMapItem itemReject = new ValueMapItem();
            itemReject.setName(new LocaleString("无数据"));
            itemReject.setValue(QueryResultEnum.NonData.getCode());
            items.add(itemReject);
            return items;
        }
    }

    //查找数据的获取方式
    public enum QueryDataFetchType {
        ONE("one", "单次查找"),
        DYNAMIC("dynamic", "动态查找");

        private final String code;
        private final String name;

        QueryDataFetchType(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Null or an unknown code gives DYNAMIC, the second constant, not ONE.
         */
        public static QueryDataFetchType getByCode(String code) {
            for (QueryDataFetchType value : values()) {
                if (value.getCode().equalsIgnoreCase(code)) {
                    return value;
                }
            }
            return DYNAMIC;
        }
    }


    //自定义参数中业务标识KEY
    public static final String CUSTOM_PARAM_PROC_INST_ID = "procInstId";

    public static final String CUSTOM_PARAM_TASK_ID = "taskId";

    public static final String CUSTOM_PARAM_ENTITYNUMBER = "entityNumber";

    public static final String CUSTOM_PARAM_BUSINESSKEY = "businessKey";

    //自定义参数中usertask信息KEY
    public static final String CUSTOM_PARAM_USERTASKCURRENTUSERID = "userTaskCurrentUserId";
    public static final String CUSTOM_PARAM_USERTASKACTIVITYID = "userTaskActivityId";
    public static final String CUSTOM_PARAM_USERTASKBUSINESSKEY = "userTaskBusinessKey";

    //自定义参数中usertask回调的结果KEY
    public static final String CUSTOM_PARAM_USERTASK_HANDLESTATE = "handleState";
    //自定义参数中usertask回调的处理动作KEY
    public static final String CUSTOM_PARAM_USERTASK_HANDLESTATE_HANDLED = "handled";


    //业务流程相关

    public static final String ISRESULT = "isResult";

    /**
     * Takes two format arguments. The first is wrapped in square brackets and the second comes
     * directly before the fixed suffix.
     */
    public static final String NODE_BILL_ID_TITLE_FORMAT = "[%s]%s的表单记录";

    public static final String CACHE_KEY_NoCodeWfNodeUserInput = "NoCodeWfNodeUserInput";

    /**
     * The same key as the line above with a Content suffix, so the two entries never collide.
     */
    public static final String CACHE_KEY_NoCodeWfNodeUserInput_Content = "NoCodeWfNodeUserInputContent";
}
