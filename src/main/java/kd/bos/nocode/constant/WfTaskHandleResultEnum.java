/*
 * Lists task handling states, each with a display description, and maps a stored state string to a
 * constant, a description or a flow chart status. The lookups handle case differently: getByValue
 * is case-sensitive, getFlowChartStatus ignores case, and getHandleStateDesc uses valueOf, which
 * matches the exact constant name.
 */
package kd.bos.nocode.constant;

import org.jetbrains.annotations.Nullable;

public enum WfTaskHandleResultEnum {

    //审批 待审批 approve reject  willApproval dismissed
    //录入 待录入 handled        willHandled
    //其他 done launch
    approve("已同意"),
    reject("已驳回"),
    terminate("已否决"),
    dismissed("被驳回"),
    willApproval("待审批"),
    handled("已录入"),
    willHandled("待录入"),
    done("已完成"),
    launch("发起流程"),
    withdraw("已撤回"),
    exception_terminate("异常终止");


    private final String desc;

    WfTaskHandleResultEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Compares against the constant name, since toString is not overridden. "Approve" or an
     * unknown state returns null.
     */
    @Nullable
    public static WfTaskHandleResultEnum getByValue(String status) {
        for (WfTaskHandleResultEnum workflowStatusEnum : WfTaskHandleResultEnum.values()) {
            if (workflowStatusEnum.toString().equals(status)) {
                return workflowStatusEnum;
            }
        }
        return null;
    }

    /**
     * An unknown name comes back unchanged, so "pending" yields "pending". A null argument makes
     * valueOf throw NullPointerException, which is not caught here.
     */
    public static String getHandleStateDesc(String handleState){
        try{
            WfTaskHandleResultEnum taskHandleResultEnum = WfTaskHandleResultEnum.valueOf(handleState);
            return taskHandleResultEnum.getDesc();
        }catch(IllegalArgumentException e){
            return handleState;
        }
    }

    public static FlowChartStatusEnum getFlowChartStatus(String handleState){
        if(WfTaskHandleResultEnum.willApproval.toString().equalsIgnoreCase(handleState)||
                WfTaskHandleResultEnum.willHandled.toString().equalsIgnoreCase(handleState)){
            return FlowChartStatusEnum.doing;
        }else if(WfTaskHandleResultEnum.approve.toString().equalsIgnoreCase(handleState)||
                WfTaskHandleResultEnum.reject.toString().equalsIgnoreCase(handleState)||
                WfTaskHandleResultEnum.done.toString().equalsIgnoreCase(handleState)||
                WfTaskHandleResultEnum.launch.toString().equalsIgnoreCase(handleState)||
                WfTaskHandleResultEnum.handled.toString().equalsIgnoreCase(handleState)){
            return FlowChartStatusEnum.done;
        }else if(WfTaskHandleResultEnum.exception_terminate.toString().equalsIgnoreCase(handleState)){
            return FlowChartStatusEnum.exception_terminate;
        }else if(WfTaskHandleResultEnum.terminate.toString().equalsIgnoreCase(handleState)){
            return FlowChartStatusEnum.terminate;
        }else{
            return FlowChartStatusEnum.todo;
        }
    }
}
