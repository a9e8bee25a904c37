/*
 * Marks a reported order END, which may end its task, and returns that task for the caller to
 * save; subclasses may override this step.
 */
package com.ai.bss.work.service.processor;

import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;

/**
 * 工单处理器的基类：上报结果时结束工单，返回其任务。
 */
public class CommonWorkOrderProcessor {

    public WorkTask whenReportWorkOrderResult(WorkOrder workOrder) throws Exception {
        WorkTask workTask = workOrder.getWorkTask();
        WorkTaskHelper.processWorkOrderStatusChange(workTask, workOrder, "END");
        return workTask;
    }
}
