/*
 * Holds the shared string and numeric constants of the no-code REST API: request parameter keys,
 * table and field name prefixes, entity numbers of platform and no-code configuration forms,
 * option flags and size limits. Callers use these values as literal strings, so changing one
 * renames the key or entity it points to.
 */
package kd.bos.nocode.restapi.common.constant;

/**
 * RestApi公共常量类
 */
public class RestApiConstant {

	/**
	 * The private constructor keeps the class a pure constant holder with no instances.
	 */
	private RestApiConstant() {
	}

	/**
	 * Sort clause combining the id field with descending direction.
	 */
	public static final String DEFAULT_ORDER_BY = "id desc";

	public static final String UTF8 = "UTF-8";

	public static final String REQUEST_PARANAME = "Request.Arg0";

	public static final String NOCODE = "/nocode";

	public static final String NOCODE_PREFIX = "nc_";

	public static final String NOCODE_TABLE_NAME_PREFIX = "t_nc_";

	public static final String NOCODE_UPLOAD_TABLE_NAME_PREFIX = "t_up_";

	/**
	 * Field prefix, so a column for the pkid key is f plus pkid, which matches FPKID below.
	 */
	public static final String NOCODE_TABLE_FIELD_NAME_PREFIX = "f";

	/**
	 * Uses the same dollar sign as S_DOLLAR and C_DOLLAR below.
	 */
	public static final String NOCODE_BUTTON_INPUT_FORM_PREFIX = "$";

	/**
	 * Shares its value with NO_CODE_PERM_DIM and with the NOCODE path minus its slash, yet each is
	 * a separate constant and must be changed on its own.
	 */
	public static final String NO_CODE_CLOUD = "nocode";

	public static final String NO_CODE_SYS_APP = "nocode_sys";

	public static final String NO_CODE_PERM_DIM = "nocode";

	public static final String SECD = "secd";

	public static final String DE = "sys";

	public static final String NOCODE_FORM_TEMPLATE_APP_NUMBER = "nocode_fromtemplate_app";

	/**
	 * Length limit for logged API content; the URL limit below is ten times smaller.
	 */
	public static final int APILOG_MAXLENGTH = 2000;

	public static final int APILOG_URL_MAXLENGTH = 200;
	// 分页条件参数
	public static final String PAGE_SIZE = "page_size";
	/**
	 * Paging keys use snake_case, like order_by and tree_deep below.
	 */
	public static final String PAGE_NO = "page_no";
	public static final String DATA = "data";
	public static final String PARAMNAME = "paramname";
	public static final String SEQ = "seq";
	/**
	 * Key also used as the sort field in DEFAULT_ORDER_BY.
	 */
	public static final String ID = "id";
	public static final String APPID = "appid";
	public static final String FORMID = "formid";
	public static final String FORM_BACK_IMAGE_DEFAULT = "/ncp/images/background_1.png";
	/**
	 * The dot and the dollar each come as a String and as a char, for APIs taking either type.
	 */
	public static final String S_POINT = ".";
	public static final char C_POINT = '.';
	public static final String S_DOLLAR = "$";
	public static final char C_DOLLAR = '$';
	// Meta RestApi
	public static final String NUMBER = "number";
	public static final String DELETE = "delete";
	// 批量删除新增
	public static final String BATCH = "batch";
	// 值映射
	public static final String SELECT = "select";
	public static final String FILTER = "filter";
	public static final String FILTERS = "filters";
	public static final String SEARCH = "search";
	public static final String STAT = "stat";

	public static final String ORDER_BY = "order_by";
	// 树形返回字段
	public static final String TREE_DEEP = "tree_deep";

	/**
	 * 树形查询公共属性
	 */
	public static final String TREE = "tree";
	// 图片控件名称
	public static final String IMAGE = "image";
	// 附件控件名称
	public static final String ATTACHMENT = "attachment";
	// 列表分享详情页ID
	public static final String SHARE_ID = "noCodeShareId";
	// 打印接口
	public static final String PRINT = "print";
	public static final String DYNOBJ = "dynobj";
	/**
	 * 多语言文本控件
	 */
	public static final String MULTI_LANGUAGE_TEXT = "multilanguagetext";

	public static final String FBASEDATAID = "fbasedataid";

	public static final String NAME = "name";

	public static final String MASTERID = "masterid";

	public static final String API_REGION = "NocodeAPI";

	public static final String FPKID = "fpkid";

	public static final String OPTION_FIREPROPCHANGED = "firePropChanged";

	public static final String OPTION_FIREAFTERIMPORTDATA = "fireAfterImportData";

	public static final String OPTION_FORCEDSUBMIT = "forcedSubmit";

	public static final String PKID = "pkid";

	public static final String BOS_ASSISTANTDATA_DETAIL = "bos_assistantdata_detail";

	/**
	 * Failure text in Chinese, matching the messages FormMetaUtil returns or throws.
	 */
	public static final String OPERATIONFALSEMESSAGE = "操作失败";

	/**
	 * Evaluates to 104,857,600 bytes, well within int range, so it needs no long arithmetic.
	 */
	public static final int FILESTREAM_MAXLENGTH = 100 * 1024 * 1024; // 文件长度100M = 1024 K * 1024 字节 * 100

	public static final String BOS_DEVPORTAL_BIZCLOUD = "bos_devportal_bizcloud";

	public static final String BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";

	public static final String BOS_NOCODE_TEMPLATE_CONFIG = "bos_nocode_templateconfig";

	public static final String FLAG_TEMPLATE = "template";

	public static final String BOS_DEVP_APPMENUMETA = "bos_devp_appmenumeta";

	/**
	 * Same literal that INoCodeRefBillProp.getBillEntityNumber returns for user references.
	 */
	public static final String BOS_USERINFO = "bos_user";

	public static final String BOS_COMMON = "common";

	/**
	 * Form metadata entity; FormMetaUtil loads it by its literal name when mapping forms to apps.
	 */
	public static final String BOS_FORMMETA = "bos_formmeta";

	public static final String BOS_DEVPORTAL_UNITRELFORM = "bos_devportal_unitrelform";

	/**
	 * Same literal that getBillEntityNumber returns for admin-org references.
	 */
	public static final String BOS_ADMINORG = "bos_adminorg";

	public static final String BOS_NOCODE_FILTER_CONFIG = "bos_nocode_filterconfig";

	public static final String BOS_NOCODE_LIST_CONFIG = "bos_nocode_list_config";

	public static final String BOS_NOCODE_STAT_CONFIG = "bos_nocode_statconfig";

	public static final String BOS_NOCODE_USER_LOG = "bos_nocode_userlog";

	public static final String BOS_NOCODE_CARD = "bos_nocode_card";
	public static final String BOS_NOCODE_CARD_COLLECT = "bos_nocode_cardcollect";
	public static final String BOS_NOCODE_CARD_CONTAINER = "bos_nocode_cardcontainer";
	public static final String BOS_NOCODE_CARD_REF = "bos_nocode_cardref";
	public static final String BOS_NOCODE_CARD_SCHEMA = "bos_nocode_cardschema";
	public static final String BOS_NOCODE_LIST_SCHEMA = "bos_nocode_list_schema";
	public static final String BOS_NOCODE_USER_SCHEMA = "bos_nocode_userschema";
	public static final String BOS_NOCODE_STAT_CARD = "bos_nocode_stat_card";
	public static final String BOS_NOCODE_PAGE_INFO = "bos_nocode_pageinfo";

	/**
	 * Unlike its neighbours, the value is a bare word without the bos_nocode_ prefix.
	 */
	public static final String BOS_NOCODE_ROLE = "role";

	public static final String RULE = "rule";
	public static final String BOS_NOCODE_FORM_AUTH = "form_auth";
	public static final String BOS_NOCODE_WF_MODEL = "wfmodel";

	public static final String BOS_NOCODE_WF_CENTER = "wf_center";

	public static final String BOS_NOCODE_WF_MANAGE = "wf_manage";

	// 列表排序功能使用
	public static final String BOS_NOCODE_LIST_ORDER = "bos_nocode_list_order";

	/**
	 * Full entity number, distinct from the bare RULE key above.
	 */
	public static final String BOS_NOCODE_RULE = "bos_nocode_rule";

	public static final String BOS_PARENT_APP_ID = "parentAppId";


	/**
	 * 关联表单树形查询service的类型
	 */
	public static final String NESTED = "nested";
	public static final String SKIP_FIELD_PERM = "skip";
	public static final String BOS_NOCODE_BILL_NESTED = "bos_nocode_bill_nested";
	public static final String BOS_NOCODE_ASSOCIATION = "bos_nocode_association";

	/**
	 * 匹配过滤：部门编码
	 */
	public static final String FLAG_ORG_FILTER = "entryentity.dpt.number";

}
