/*
 * Handles a go-to-work clocking: it finds the organisation's attendance task spec by org role id
 * and spec type, builds a fresh AttendanceInitial context with the GO_TO_WORK work order, saves
 * the clocking event, lets ClockingAbility.goToWorkClocking update the task and work order, saves
 * the task, then marks the event SUC and saves it again.
 */
package com.ai.bss.work.attendance.service.policy;

import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceClockingEventRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.ability.ClockingAbility;
import com.ai.bss.work.attendance.service.common.AttendanceInitial;
import com.ai.bss.work.service.ability.WorkTaskAbility;
import com.ai.bss.work.service.api.EventProcessorInterface;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoToWorkEventProcessor implements EventProcessorInterface {
    private static final Logger log = LoggerFactory.getLogger(GoToWorkEventProcessor.class);

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Autowired
    AttendanceClockingEventRepository attendanceClockingEventRepository;

    @Autowired
    AttendanceInitial attendanceInitial;

    @Autowired
    ClockingAbility clockingAbility;

    @Autowired
    WorkTaskAbility workTaskAbility;

    @Override
    public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response,
                                                    WorkEvent requestWorkEvent,
                                                    WorkTaskSpecPolicy workTaskSpecPolicy) throws Exception {
        //初始化容器
        WorkTaskSpec workTaskSpec = workTaskAbility
            .findWorkTaskSpecByOrgIdAndSpecType(requestWorkEvent.getWorkOrgRoleId(),
                workTaskSpecPolicy.getWorkSpecTypeId());

        // init uses the go-to-work shift search only when the request event's spec id is
        // GO_TO_WORK_CLOCKING, and throws when the clocking time matches no shift, before anything
        // is saved.
        AttendanceInitial attendanceContext = attendanceInitial
            .init(requestWorkEvent, workTaskSpec, "GO_TO_WORK");

        AttendanceClockingEvent attendanceClockingEvent = attendanceContext.getAttendanceClockingEvent();
        AttendanceTask attendanceTask = attendanceContext.getAttendanceTask();
        WorkOrder workOrder = attendanceContext.getSpecificWorkOrder();
        AttendanceTaskSpec attendanceTaskSpec = attendanceContext.getAttendanceTaskSpec();

        // 保存考勤事件
        attendanceClockingEventRepository.save(attendanceClockingEvent);

        // 执行上班打卡处理
        clockingAbility.goToWorkClocking(attendanceClockingEvent, attendanceTask, workOrder, attendanceTaskSpec);

        // Saved after goToWorkClocking so its changes to the task are kept.
        attendanceTaskRepository.save(attendanceTask);

        // SUC is set only when clocking and the task save finished without an exception; the event
        // was already saved once before processing.
        attendanceClockingEvent.setProcessStatus("SUC");
        // A plain save, unlike the saveAndFlush used for off-work events, so the write may wait
        // until the persistence context flushes.
        attendanceClockingEventRepository.save(attendanceClockingEvent);

        return CommonResponse.ok(attendanceTask);
    }
}
