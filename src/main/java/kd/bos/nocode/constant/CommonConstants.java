/*
 * Gathers shared no-code constants: localized descriptions, identity suffixes, organization
 * structure property paths, user and path keys, and one lookup that tells whether an element type
 * is still unimplemented. The localized strings are loaded once, when the class is first
 * initialized.
 */
package kd.bos.nocode.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * 通用常量类
 */
public final class CommonConstants {

    /**
     * ResManager.loadKDString resolves this text once, during static initialization, so the value
     * stays in the language active at that moment for the life of the class.
     */
    public static final String UNSUPPORTED_REQUEST = ResManager.loadKDString("请求不支持", "CommonConstants_0",
            "BOS_NOCODE", new Object[0]);

    /**
     * These three suffixes share a leading "$", so each keeps a distinct ending that can be told
     * apart from the others.
     */
    public static final String SUPERIOR_SUFFIX = "$superior";
    public static final String ORG_SUFFIX = "$org";
    public static final String ORG_MANAGER_SUFFIX = "$org_manager";

    public static final String ENABLE = "enable";
    public static final String ENABLED = "enabled";
    public static final String ENV = "env";

    public static final String BOS_NOCODE = "BOS_NOCODE";
    public static final String BOS_NOCODE_DESC = ResManager.loadKDString("无代码平台", "CommonConstants_1",
            BOS_NOCODE, new Object[0]);
    public static final String NOCODEBILL = "nocodebill";
    public static final String  NOCODE_RUNTIME_META_KEY_ISNOCODEBILL="isNoCodeBill";
    public static final String ORG_STRUCTURE_IS_FREEZE = "structure.isfreeze";
    public static final String ORG_STRUCTURE_VIEW_NUMBER  = "structure.view.number";
    public static final String ORG_IS_ADMINISTRATIVE  = "fisadministrative";
    public static final String ORG_STRUCTURE_VIEWPARENT_NAME = "structure.viewparent.name";
    public static final String ORG_STRUCTURE_ORG_ID = "structure.vieworg.id";
    public static final String ORG_STRUCTURE_LONG_NUMBER = "structure.longnumber";
    public static final long ROOT_ORG_ID = 100000L;
    //用户启用和禁用
    public static final String USER_ENABLE = "enable";
    //用户类型
    public static final String USER_TYPE = "usertype";
    public static final String FROM_LIST_SCHEMA = "fromListSchema";

    //无代码前端发布模块的虚拟目录
    public static final String FRONTEND_ROOT_PATH = "/ncp";
    public static final String Servlet_PATH = "nocode";

    /**
     * Private so callers can only test membership through isNonImplElement and cannot change the
     * entries.
     */
    private static final String[] NonImplElements = {"NoCodeAddressFormatField","MessageCarouselContainerAp","NoCodeGEOField","ToolbarAp",
    "VectorAp","NoCodeBillListAp","NoCodeCountDownAp","NoCodeMapAp"};

    // 是否为尚未实现的元素类型（忽略大小写）
    public static boolean isNonImplElement(String elementId){
        // A linear scan over the entries, where the first case-insensitive match returns true, so
        // "toolbarap" matches "ToolbarAp".
        for(String nonImplElement : NonImplElements){
            if(nonImplElement.equalsIgnoreCase(elementId)){
                return true;
            }
        }
        // Also reached for a null elementId, because String.equalsIgnoreCase(null) returns false
        // rather than throwing.
        return false;
    }
    public static final String TO_HANDLE = "toHandle";

    /**
     * Like the other localized descriptions, this passes BOS_NOCODE as the resource project, which
     * is why that constant is declared above these lines.
     */
    public final static String USER_DESC = ResManager.loadKDString("用户",
            "CommonConstants_2", BOS_NOCODE, new Object[0]);
    public final static String ORG_DESC = ResManager.loadKDString("组织",
            "CommonConstants_3", BOS_NOCODE, new Object[0]);
    public final static String ORG_MANAGER_DESC = ResManager.loadKDString("组织负责人",
            "CommonConstants_4", BOS_NOCODE, new Object[0]);
    public final static String APP_ROLE_DESC = ResManager.loadKDString("应用角色",
            "CommonConstants_5", BOS_NOCODE, new Object[0]);

    public final static String SOURCE = "source";
    /**
     * 业务数据-表单数据配置
     */
    public static final String FILTER_CONFIG_SOURCE_SCHEMA_CONFIG = "schemaConfig";
    /**
     * 私有构造器
     */
    private CommonConstants() {
        // 禁止构造
    }
}
