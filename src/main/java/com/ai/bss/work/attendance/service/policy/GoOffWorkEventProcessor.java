/*
 * Handles an off-work clocking: it finds the organisation's attendance task spec, builds a fresh
 * AttendanceInitial context with the GO_OFF_WORK work order, saves the clocking event, lets
 * ClockingAbility.goOffWorkClocking update the task and work order, saves the task, then marks the
 * event SUC and flushes it.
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoOffWorkEventProcessor implements EventProcessorInterface {
    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Autowired
    AttendanceClockingEventRepository attendanceClockingEventRepository;

    @Autowired
    ClockingAbility clockingAbility;

    @Autowired
    AttendanceInitial attendanceInitial;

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

        // Which shift search init runs depends on the request event's spec id, not on the
        // GO_OFF_WORK value given here; init throws when the clocking time matches no shift,
        // before anything is saved.
        AttendanceInitial attendanceContext = attendanceInitial
            .init(requestWorkEvent, workTaskSpec, "GO_OFF_WORK");

        AttendanceClockingEvent attendanceClockingEvent = attendanceContext.getAttendanceClockingEvent();
        AttendanceTask attendanceTask = attendanceContext.getAttendanceTask();
        WorkOrder workOrder = attendanceContext.getSpecificWorkOrder();
        AttendanceTaskSpec attendanceTaskSpec = attendanceContext.getAttendanceTaskSpec();

        //插入当前考勤事件
        attendanceClockingEventRepository.save(attendanceClockingEvent);

        //执行下班打卡处理
        clockingAbility.goOffWorkClocking(attendanceClockingEvent, attendanceTask, workOrder, attendanceTaskSpec);

        // Saved after goOffWorkClocking so the changes it made to the task are kept; if that call
        // throws, the SUC status is never set on the already saved event.
        attendanceTaskRepository.save(attendanceTask);

        attendanceClockingEvent.setProcessStatus("SUC");
        // saveAndFlush writes pending changes to the database at once, where the go-to-work
        // processor uses a plain save.
        attendanceClockingEventRepository.saveAndFlush(attendanceClockingEvent);

        return CommonResponse.ok(attendanceTask);
    }
}
