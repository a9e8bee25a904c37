/*
 * Implements the task commands by dispatch: an event or a reported order result is matched to a
 * WorkTaskSpecPolicy, and the policy's processor bean name is resolved from the Spring context.
 * Events go to an EventProcessorInterface bean, which builds and returns the task. Order results
 * go to a CommonWorkOrderProcessor bean, and the task it returns is saved here. Each method runs
 * in one transaction that rolls back on any exception.
 */
package com.ai.bss.work.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.core.annotations.EnableExceptionIntercepting;
import com.ai.bss.work.repository.task.WorkOrderRepository;
import com.ai.bss.work.repository.task.WorkTaskRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecPolicyRepository;
import com.ai.bss.work.service.api.EventProcessorInterface;
import com.ai.bss.work.service.api.WorkTaskCommand;
import com.ai.bss.work.service.processor.CommonWorkOrderProcessor;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class WorkTaskCommandImpl implements WorkTaskCommand {

    @Autowired
    ApplicationContext applicationContext;

    @Autowired
    WorkTaskSpecPolicyRepository workTaskSpecPolicyRepository;

    @Autowired
    WorkOrderRepository workOrderRepository;

    @Autowired
    WorkTaskRepository workTaskRepository;

    @Override
    @EnableExceptionIntercepting
    @Transactional(rollbackOn = Exception.class)
    public CommonResponse<WorkTask> handleWorkEvent(CommonRequest<WorkEvent> workEventRequest) throws Exception {
        WorkEvent workEvent = workEventRequest.getData();
        // The event's spec id must match a policy; a null result fails on the next line before any
        // processor runs.
        WorkTaskSpecPolicy workTaskSpecPolicy = workTaskSpecPolicyRepository.findByEventSpecId(workEvent.getEventSpecId());
        EventProcessorInterface eventProcessor = applicationContext.getBean(workTaskSpecPolicy.getProcessorBeanName(), EventProcessorInterface.class);
        return eventProcessor.handleWorkEvent(CommonResponse.ok(null), workEvent, workTaskSpecPolicy);
    }

    @Override
    @EnableExceptionIntercepting
    @Transactional(rollbackOn = Exception.class)
    public CommonResponse<WorkTask> reportWorkOrderResult(CommonRequest<WorkOrder> workOrderRequest) throws Exception {
        WorkOrder reportedWorkOrder = workOrderRequest.getData();
        // findById(...).get() throws NoSuchElementException for an unknown order id. Only the
        // result and the characteristic values are copied from the request, so the status, the
        // task link and the other fields stay as stored.
        WorkOrder workOrder = workOrderRepository.findById(reportedWorkOrder.getWorkOrderId()).get();
        workOrder.setProcessResult(reportedWorkOrder.getProcessResult());
        workOrder.setCharValueSet(reportedWorkOrder.getCharValueSet());

        WorkTaskSpecPolicy workTaskSpecPolicy = workTaskSpecPolicyRepository.findByWorkOrderSpecId(workOrder.getWorkOrderSpecId());
        CommonWorkOrderProcessor workOrderProcessor = applicationContext.getBean(workTaskSpecPolicy.getProcessorBeanName(), CommonWorkOrderProcessor.class);
        WorkTask workTask = workOrderProcessor.whenReportWorkOrderResult(workOrder);
        // Saving the task cascades to its orders, which stores the new END status and the copied
        // result.
        workTaskRepository.save(workTask);
        return CommonResponse.ok(workTask);
    }
}
