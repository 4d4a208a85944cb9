/*
 * States a flow-chart node can be in, from waiting through termination.
 */
package kd.bos.nocode.constant;

/**
 * 流程图节点状态
 */
public enum FlowChartStatusEnum {
    todo,
    doing,
    done,
    terminate,
    exception_terminate
}
