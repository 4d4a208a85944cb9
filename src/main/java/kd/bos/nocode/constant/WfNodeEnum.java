/*
 * Lists the workflow node kinds, each carrying a background color, an icon key and a display name
 * that the getters return. The start and end nodes carry empty strings for color and icon.
 */
package kd.bos.nocode.constant;

public enum WfNodeEnum {
    //bg: 节点背景色      icon: 节点使用的图标       name: 节点名称
    NoCodeWfNodeStart ("", "", "开始"),

    /**
     * These colors and icons match the per-stencil entries in WfConsts, but WfConsts gives the
     * start stencil values where this enum has empty strings.
     */
    NoCodeWfNodeQueryData ("#16B8B1", "chazhaobiaodanjilu", "查找表单记录"),

    NoCodeWfNodeNewBill ("#16B8B1", "lurubiaodanjilu", "新增表单记录"),

    NoCodeWfNodeUpdateBill ("#16B8B1", "xiugaibiaodanjilu", "修改表单记录"),

    NoCodeWfNodeAudit ("#3987ED", "shenpi6", "审批"),

    NoCodeWfNodeUserInput ("#3987ED", "bianjixiugai", "录入"),

    NoCodeWfNodeGateway ("#3987ED", "fenzhi", "分支"),

    NoCodeWfNodeJudge ("#FF854D", "panduan", "判断"),

    NoCodeWfNodeNotify ("#FF991C", "fasongxiaoxi", "消息"),

    NoCodeWfNodeCalculate ("#FF991C", "yunsuan", "运算"),

    NoCodeWfNodeEnd ("", "", "结束");

    private final String bg;
    private final String icon;
    private final String name;

    WfNodeEnum(String bg, String icon, String name) {
        this.bg = bg;
        this.icon = icon;
        this.name = name;
    }

    public String getBg() {
        return this.bg;
    }

    public String getIcon() {
        return this.icon;
    }


    public String getName() {
        return this.name;
    }
}
