/*
 * Holds string constants for no-code bill pages: the container form id, the target form id
 * parameter key, the operation type keys and the operation plugin class name; it cannot be
 * instantiated.
 */
package kd.bos.nocode.constant;

public class BillConsts {
    public final static String NOCODE_BILL_CONTAINER= "bos_nocode_bill";
    /**
     * 目标页面id
     */
    public final static String NOCODE_BILL_TARGET_FORMID = "targetFormId";

    //操作类型
    /**
     * 保存
     */
    public final static String OPERATION_TYPE_SAVE = "save";
    /**
     * 保存并新增
     */
    public final static String OPERATION_TYPE_SAVE_AND_NEW = "saveandnew";
    /**
     * 删除
     */
    public final static String OPERATION_TYPE_DELETE = "delete";
    /**
     * 新增
     */
    public final static String OPERATION_TYPE_NEW = "new";
    /**
     * 复制
     */
    public final static String OPERATION_TYPE_COPY = "copy";
    /**
     * 业务插件
     */
    public final static String NOCODE_OP_PLUGIN = "kd.bos.nocode.operate.NoCodeOpPlugin";

    /**
     * Throws instead of staying empty, so even a reflective call that bypasses the private access
     * fails and no instance ever exists.
     */
    private BillConsts() {
        throw new IllegalStateException("BillConsts class");
    }
}
