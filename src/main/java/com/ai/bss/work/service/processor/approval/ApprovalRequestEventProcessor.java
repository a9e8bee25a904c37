/*
 * Turns an incoming approval request work event into a stored approval task. handleWorkEvent
 * converts the generic event into an ApprovalRequestEvent and looks up the org's task spec of the
 * policy's spec type through WorkTaskAbility. It refuses with ApprovalPlanMissing when no spec
 * exists. Otherwise it builds an ApprovalTask with its work order from that spec, copies the
 * request's type, applicant and reason onto it, then saves the event and the task and returns the
 * task in an ok response.
 */
package com.ai.bss.work.service.processor.approval;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.repository.approval.ApprovalRequestEventRepository;
import com.ai.bss.work.repository.approval.ApprovalTaskRepository;
import com.ai.bss.work.service.ability.WorkTaskAbility;
import com.ai.bss.work.service.api.EventProcessorInterface;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.task.model.approval.ApprovalRequestEvent;
import com.ai.bss.work.task.model.approval.ApprovalTask;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批请求事件处理器：保存审批请求事件，按组织的任务规格创建审批任务。
 */
public class ApprovalRequestEventProcessor implements EventProcessorInterface {

    @Autowired
    ApprovalRequestEventRepository approvalRequestEventRepository;

    @Autowired
    ApprovalTaskRepository approvalTaskRepository;

    @Autowired
    WorkTaskAbility workTaskAbility;

    @Override
    public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response,
                                                    WorkEvent requestWorkEvent,
                                                    WorkTaskSpecPolicy workTaskSpecPolicy) throws Exception {
        // Builds the typed event from the generic one; its create date, approval type, applicant
        // and reason are read below.
        ApprovalRequestEvent approvalRequestEvent = WorkTaskHelper.createExtendEventObject(requestWorkEvent, ApprovalRequestEvent.class);
        // The lookup key is the requesting org plus the spec type named by the policy, so each org
        // needs its own spec of that type.
        WorkTaskSpec workTaskSpec = workTaskAbility.findWorkTaskSpecByOrgIdAndSpecType(requestWorkEvent.getWorkOrgRoleId(),
                workTaskSpecPolicy.getWorkSpecTypeId());
        // Without a spec no task can be built, so the request stops here with ATT-013 before
        // anything is saved.
        if (workTaskSpec == null) {
            throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.ApprovalPlanMissing.getCode(),
                    AttendanceResponseCode.ApprovalPlanMissing.getMessage()));
        }

        // The task's creation time is taken from the event's create date, not from the moment of
        // processing.
        ApprovalTask approvalTask = WorkTaskHelper.newWorkTaskAndOrder(approvalRequestEvent, workTaskSpec,
                approvalRequestEvent.getCreateDate(), ApprovalTask.class);
        approvalTask.setRequestType(approvalRequestEvent.getApprovalType());
        approvalTask.setRequestEmployeeRoleId(approvalRequestEvent.getWorkEmployeeRoleId());
        approvalTask.setRequestReason(approvalRequestEvent.getRequestReason());

        // Both saves come after every check, so a refused request leaves neither an event row nor
        // a task row.
        approvalRequestEventRepository.save(approvalRequestEvent);
        approvalTaskRepository.save(approvalTask);
        return CommonResponse.ok(approvalTask);
    }
}
