/*
 * Extends the generic approval-request handling for attendance: after the parent processor builds
 * the approval task, reclocking requests (RECLO_TO, RECLO_OFF) not yet linked to an attendance
 * task get one loaded or created through AttendanceInitial from a synthetic clocking event at the
 * requested reclocking time. It then copies the approval sub type out of the task's characteristic
 * JSON, sets the first work order's spec id to the approval type and saves the approval task.
 */
package com.ai.bss.work.attendance.service.policy;

import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.components.common.util.JsonUtils;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.common.AttendanceInitial;
import com.ai.bss.work.repository.approval.ApprovalRequestEventRepository;
import com.ai.bss.work.repository.approval.ApprovalTaskRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecRepository;
import com.ai.bss.work.service.processor.approval.ApprovalRequestEventProcessor;
import com.ai.bss.work.task.model.approval.ApprovalRequestEvent;
import com.ai.bss.work.task.model.approval.ApprovalTask;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttendanceApprovalEventProcessor extends ApprovalRequestEventProcessor {

    private static final Logger log = LoggerFactory.getLogger(AttendanceApprovalEventProcessor.class);

    @Autowired
    ApprovalTaskRepository approvalTaskRepository;

    @Autowired
    ApprovalRequestEventRepository approvalRequestEventRepository;

    /**
     * A scoped proxy; each init call through it runs on a new AttendanceInitial instance, and init
     * returns that instance.
     */
    @Autowired
    AttendanceInitial attendanceInitial;

    @Autowired
    WorkTaskSpecRepository workTaskSpecRepository;

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Override
    public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response,
                                                    WorkEvent requestWorkEvent,
                                                    WorkTaskSpecPolicy workTaskSpecPolicy) throws Exception {

        // The parent's result data must be an ApprovalTask and its work event an
        // ApprovalRequestEvent, or the casts here and below throw ClassCastException.
        ApprovalTask approvalTask = (ApprovalTask) super.handleWorkEvent(response, requestWorkEvent, workTaskSpecPolicy)
                .getData();

        String approvalType = ((ApprovalRequestEvent) approvalTask.getWorkEvent()).getApprovalType();

        // charValueSet is JSON whose eventCharValueSet member is read out as a string and then
        // parsed again for reclockingTime and approvalSubType.
        String eventCharValueSet = JsonUtils.readJsonValueByPath(approvalTask.getCharValueSet(), "$.eventCharValueSet");

        //如果是补卡异常请求则需要初始化相关考勤task
        if (approvalTask.getRelateWorkTaskId() == null && (approvalType.equals("RECLO_TO") ||
                approvalType.equals("RECLO_OFF"))) {

            // Read only for reclocking requests; DateTimeUtils turns the string into a Date, which
            // becomes the clocking time of the synthetic event and so drives the shift search.
            String reclockingTimeString = JsonUtils.readJsonValueByPath(eventCharValueSet, "$.reclockingTime");

            Date reclockingTime = DateTimeUtils.getDate(reclockingTimeString);

            AttendanceTask attendanceTask = initRelateAttendanceTask(requestWorkEvent, reclockingTime, approvalType);

            // The link is set before the save below, so it is stored together with the other
            // changes.
            approvalTask.setRelateWorkTaskId(attendanceTask.getWorkTaskId());
        }

        String approvalSubType = JsonUtils.readJsonValueByPath(eventCharValueSet, "$.approvalSubType");
        approvalTask.setApprovalSubType(approvalSubType);

        WorkOrder workOrder = approvalTask.getWorkOrderList().get(0);
        // For example an approval of type RECLO_OFF leaves its first work order with spec id
        // RECLO_OFF; get(0) throws if the task has no work orders.
        workOrder.setWorkOrderSpecId(approvalType);

        // Saved only after the related task id, sub type and work order spec id have all been
        // applied to the approval task.
        approvalTaskRepository.save(approvalTask);

        return CommonResponse.ok(approvalTask);
    }

    private AttendanceTask initRelateAttendanceTask(WorkEvent requestWorkEvent, Date reClockingTime, String approvalType) throws Exception {

        //以考勤任务规格为模板
        WorkTaskSpec attendanceTaskSpec = workTaskSpecRepository
                .findById(AttendanceTaskSpec.ATTENDANCE_WORK_TASK_SPEC_ID).orElse(null);

        //按补卡类型建立新的上班或下班打卡event，event id与请求补卡的事件fkey关联
        AttendanceClockingEvent attendanceClockingWorkEvent = new AttendanceClockingEvent();
        attendanceClockingWorkEvent.setEventId(requestWorkEvent.getEventId());
        // RECLO_TO maps to GO_TO_WORK_CLOCKING and any other type, here RECLO_OFF, to
        // GO_OFF_WORK_CLOCKING, which decides which shift search AttendanceInitial runs for the
        // reclocking time.
        attendanceClockingWorkEvent.setEventSpecId(approvalType.equals("RECLO_TO") ? "GO_TO_WORK_CLOCKING" : "GO_OFF_WORK_CLOCKING");
        attendanceClockingWorkEvent.setWorkEmployeeRoleId(requestWorkEvent.getWorkEmployeeRoleId());
        attendanceClockingWorkEvent.setWorkOrgRoleId(requestWorkEvent.getWorkOrgRoleId());
        // init below is given the GO_TO_WORK work order spec for reclocking on and off alike; the
        // work order it picks is not read here.
        attendanceClockingWorkEvent.setClockingTime(reClockingTime);

        //创建上班考勤任务
        AttendanceInitial attendanceIniResult = attendanceInitial
                .init(attendanceClockingWorkEvent, attendanceTaskSpec, "GO_TO_WORK");

        //创建新任务时需要保存此任务
        if (attendanceIniResult.getAttendanceTask().getStatus().equals("INI")) {
            // Only a task with status INI is saved; a task with any other status is returned
            // unsaved.
            attendanceTaskRepository.save(attendanceIniResult.getAttendanceTask());
        }

        return attendanceIniResult.getAttendanceTask();
    }
}
