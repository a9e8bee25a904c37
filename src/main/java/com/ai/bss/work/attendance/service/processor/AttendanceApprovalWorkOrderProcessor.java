/*
 * Records the outcome of an approval work order for attendance re-clocking requests. The inherited
 * common processor resolves the work task, which is cast to an approval task, and the approval
 * result and comment are copied onto it from the order's char values. Only when the order's
 * process result is "SUCCESS" does it load the related attendance task, read the requested
 * reclocking time from the approval's stored event values, and pass it to the clocking ability
 * before saving the attendance task. Any other process result returns the approval task with just
 * the result and comment set.
 */
package com.ai.bss.work.attendance.service.processor;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.ability.ClockingAbility;
import com.ai.bss.work.repository.approval.ApprovalTaskRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecRepository;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.service.processor.CommonWorkOrderProcessor;
import com.ai.bss.work.task.model.approval.ApprovalTask;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.alibaba.fastjson.JSON;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttendanceApprovalWorkOrderProcessor extends CommonWorkOrderProcessor {

    private static final Logger log = LoggerFactory.getLogger(AttendanceApprovalWorkOrderProcessor.class);

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Autowired
    ClockingAbility clockingAbility;

    @Autowired
    WorkTaskSpecRepository workTaskSpecRepository;

    @Autowired
    ApprovalTaskRepository approvalTaskRepository;

    @Override
    public WorkTask whenReportWorkOrderResult(WorkOrder workOrder) throws Exception {
        // The cast assumes the parent resolves an ApprovalTask. A work task of any other type
        // fails here with a ClassCastException.
        ApprovalTask approvalTask = (ApprovalTask) super.whenReportWorkOrderResult(workOrder);
        // Puts the cast task back on the order, so the order carries the same object whose
        // approval fields are set below.
        workOrder.setWorkTask(approvalTask);

        approvalTask.setApprovalResult(JsonUtils.fetchJsonValueString(workOrder.getCharValueSet(), "approvalResult"));
        approvalTask.setApprovalComment(JsonUtils.fetchJsonValueString(workOrder.getCharValueSet(), "approvalComment"));

        // The comparison is exact and case-sensitive. Any value other than "SUCCESS" skips the
        // re-clocking and just returns the approval task.
        if (workOrder.getProcessResult().equals("SUCCESS")) {
            // The approval points at its attendance task through relateWorkTaskId. A missing task
            // aborts with the RelateAttendanceTaskNotFound business error before anything is
            // saved.
            AttendanceTask attendanceTask = attendanceTaskRepository.findById(approvalTask.getRelateWorkTaskId()).orElse(null);
            if (attendanceTask == null)
                throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.RelateAttendanceTaskNotFound.getCode(), AttendanceResponseCode.RelateAttendanceTaskNotFound.getMessage()));

            // This is a two-step read. The approval task's char value set holds a nested JSON
            // object under eventCharValueSet, and reclockingTime is read from inside that object.
            String eventCharValueSet = JsonUtils.readJsonValueByPath(approvalTask.getCharValueSet(), "$.eventCharValueSet");
            String reclockingTimeString = JsonUtils.readJsonValueByPath(eventCharValueSet, "$.reclockingTime");
            Date reclockingTime = DateTimeUtils.getDate(reclockingTimeString);

            // Optional.get() throws NoSuchElementException if the fixed attendance spec id is
            // absent. The base spec is then wrapped as an AttendanceTaskSpec for the clocking
            // calls.
            WorkTaskSpec baseWorkTaskSpec = workTaskSpecRepository.findById(AttendanceTaskSpec.ATTENDANCE_WORK_TASK_SPEC_ID).get();
            AttendanceTaskSpec attendanceTaskSpec = WorkTaskHelper.createExtendWorkTaskSpecObject(baseWorkTaskSpec, AttendanceTaskSpec.class);
            // "RECLO_TO" goes to goToWorkReClocking and "RECLO_OFF" to goOffWorkReClocking. Any
            // other request type skips clocking, but the attendance task is still logged and
            // saved.
            if (approvalTask.getRequestType().equals("RECLO_TO")) {
                this.clockingAbility.goToWorkReClocking(reclockingTime, attendanceTask, attendanceTaskSpec);
            } else if (approvalTask.getRequestType().equals("RECLO_OFF")) {
                this.clockingAbility.goOffWorkReClocking(reclockingTime, attendanceTask, attendanceTaskSpec);
            }

            log.info("关联考勤任务: {}", JSON.toJSONString(attendanceTask, true));
            // Persists the attendance task after the clocking ability has been given it.
            attendanceTaskRepository.save(attendanceTask);
        }
        return approvalTask;
    }

}
