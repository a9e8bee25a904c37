/*
 * Records the outcome of an approval work order for attendance exception requests. After the
 * inherited processor resolves the task and the approval result and comment are copied from the
 * order, a "SUCCESS" process result creates a new AttendanceException. Its type code is chosen
 * from the request type, and its remaining attributes are filled from the approval's stored event
 * values. The requester and organisation role ids come from the approval task. After saving, the
 * exception's id is recorded on the approval task as its related result object.
 */
package com.ai.bss.work.attendance.service.processor;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.ComponentReflectionUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.work.attendance.model.AttendanceException;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.repository.AttendanceExceptionRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.ability.ClockingAbility;
import com.ai.bss.work.repository.approval.ApprovalTaskRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecRepository;
import com.ai.bss.work.service.processor.CommonWorkOrderProcessor;
import com.ai.bss.work.task.model.approval.ApprovalTask;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttendanceExceptionApprovalWorkOrderProcessor extends CommonWorkOrderProcessor {

    private static final Logger log = LoggerFactory.getLogger(AttendanceExceptionApprovalWorkOrderProcessor.class);

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Autowired
    ClockingAbility clockingAbility;

    @Autowired
    WorkTaskSpecRepository workTaskSpecRepository;

    @Autowired
    ApprovalTaskRepository approvalTaskRepository;

    @Autowired
    AttendanceExceptionRepository attendanceExceptionRepository;

    @Override
    public WorkTask whenReportWorkOrderResult(WorkOrder workOrder) throws Exception {
        // The cast assumes the parent resolves an ApprovalTask. Any other work task type raises a
        // ClassCastException.
        ApprovalTask approvalTask = (ApprovalTask) super.whenReportWorkOrderResult(workOrder);
        workOrder.setWorkTask(approvalTask);

        approvalTask.setApprovalResult(JsonUtils.fetchJsonValueString(workOrder.getCharValueSet(), "approvalResult"));
        approvalTask.setApprovalComment(JsonUtils.fetchJsonValueString(workOrder.getCharValueSet(), "approvalComment"));

        // Only an exact "SUCCESS" creates an exception record. Other results return the task with
        // just the approval result and comment set.
        if (workOrder.getProcessResult().equals("SUCCESS")) {
            // The event values sit as a nested JSON object under eventCharValueSet in the approval
            // task's own char value set.
            String eventCharValueSet = JsonUtils.readJsonValueByPath(approvalTask.getCharValueSet(), "$.eventCharValueSet");
            AttendanceException attendanceException = new AttendanceException();

            // "ASK_LEAVE" maps to "LEA", "FIELD_WORK" to "FIE" and "OVERTIME" to "OVE". Any other
            // request type throws UnknownAttendanceExceptionRequestType before anything is saved.
            String attendanceExceptionType;
            if (approvalTask.getRequestType().equals("ASK_LEAVE")) {
                attendanceExceptionType = "LEA";
            } else if (approvalTask.getRequestType().equals("FIELD_WORK")) {
                attendanceExceptionType = "FIE";
            } else if (approvalTask.getRequestType().equals("OVERTIME")) {
                attendanceExceptionType = "OVE";
            } else {
                throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.UnknownAttendanceExceptionRequestType.getCode(), AttendanceResponseCode.UnknownAttendanceExceptionRequestType.getMessage()));
            }
            attendanceException.setAttendanceExceptionType(attendanceExceptionType);
            // Copies matching attributes from the event values JSON onto the exception by
            // reflection. The two role ids are assigned after this, so they always come from the
            // approval task, not from the event values.
            ComponentReflectionUtils.setAttributesByValueCharSet(attendanceException, eventCharValueSet);
            attendanceException.setWorkEmployeeRoleId(approvalTask.getRequestEmployeeRoleId());
            attendanceException.setWorkOrgRoleId(approvalTask.getWorkOrgRoleId());
            attendanceExceptionRepository.save(attendanceException);
            // Stores the saved exception's id as text on the approval task, linking the approval
            // to the record it produced.
            approvalTask.setRelateResultObjectId(String.valueOf(attendanceException.getAttendanceExceptionId()));
        }
        return approvalTask;
    }

}
