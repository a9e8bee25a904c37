/*
 * Declares the two entry points of the task engine, one for incoming events and one for reported
 * order results; both return the affected task and may throw checked exceptions.
 */
package com.ai.bss.work.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;

public interface WorkTaskCommand {

    /**
     * 处理工作事件（打卡、审批请求、告警），由事件规格的策略所指的处理器处理。
     */
    CommonResponse<WorkTask> handleWorkEvent(CommonRequest<WorkEvent> workEventRequest) throws Exception;

    /**
     * 上报工单结果（workOrderId、processResult、charValueSet），由工单规格的策略所指的处理器处理。
     */
    CommonResponse<WorkTask> reportWorkOrderResult(CommonRequest<WorkOrder> workOrderRequest) throws Exception;
}
