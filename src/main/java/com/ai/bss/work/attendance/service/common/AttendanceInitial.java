/*
 * Builds a per-call context for one attendance clocking: init converts the incoming event and task
 * spec to their attendance subtypes, finds the shift time the clocking time falls in, loads the
 * employee's attendance task for that work day and shift or builds a new one, then picks the
 * task's work order with the requested spec id. Spring's RawTargetAccess marker keeps init's
 * returned this from being replaced by the scoped proxy, so callers read the getters on the very
 * instance that init filled.
 */
package com.ai.bss.work.attendance.service.common;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskSpecRepository;
import com.ai.bss.work.attendance.service.ability.ClockingAbility;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.RawTargetAccess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * 每次调用都在新的实例上执行，init 返回该实例本身，请求之间不共享状态
 */
@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE, proxyMode = ScopedProxyMode.TARGET_CLASS)
public class AttendanceInitial implements RawTargetAccess {
    private static final Logger log = LoggerFactory.getLogger(AttendanceInitial.class);
    @Autowired
    EntityManager entityManager;

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;

    @Autowired
    AttendanceTaskSpecRepository attendanceTaskSpecRepository;

    @Autowired
    ClockingAbility clockingAbility;

    /**
     * The four fields below are set by init in this order; if init throws partway, the fields
     * after the failing step stay null.
     */
    private AttendanceClockingEvent attendanceClockingEvent;
    private AttendanceTaskSpec attendanceTaskSpec;
    private AttendanceTask attendanceTask;
    private WorkOrder specificWorkOrder;

    /**
     * Written by loadAttendanceTask from the shift search result and read back when
     * LoadOrCreateBelongShiftWorkTask builds a new task, so the search must run before a task is
     * created.
     */
    private Date currentWorkDay = null;
    private Long currentWorkShiftTimeId = null;

    /**
     * 初始化容器以备work event处理,三个方法组成; 将request work event 转换为考勤时间event  加载或创建对应的考勤work task 加载对应的考勤work order
     *
     * @param requestWorkEvent
     * @param workTaskSpec
     * @param workOrderSpec
     * @return
     * @throws Exception
     */
    public AttendanceInitial init(WorkEvent requestWorkEvent, WorkTaskSpec workTaskSpec, String workOrderSpec)
        throws Exception {
        //转换事件类型为考勤；因为是单独表不需要设置event type，因此adaper不需要
        attendanceClockingEvent = WorkTaskHelper.createExtendEventObject(requestWorkEvent, AttendanceClockingEvent.class);

        //转换任务规格类型为考勤; 因为是单独表不需要设置spec type，因此adaper不需要
        attendanceTaskSpec = WorkTaskHelper.createExtendWorkTaskSpecObject(workTaskSpec, AttendanceTaskSpec.class);

        //确定属于哪个考勤任务，包含内嵌的工单；因为前面创建的时候属于那个考勤任务已经确定；adapter用于从父类赋值子类属性时
        attendanceTask = LoadOrCreateBelongShiftWorkTask(attendanceClockingEvent, attendanceTaskSpec);

        //确定工单
        specificWorkOrder = attendanceTask.getWorkOrderList().stream()
            .filter(workOrder -> workOrder.getWorkOrderSpecId().equals(workOrderSpec)).findFirst().get();

        // Returning this lets callers read the converted event, task, spec and chosen work order
        // through the getters; if no work order on the task has the requested spec id,
        // findFirst().get() above throws NoSuchElementException before this point.
        return this;
    }

    /**
     * 加载或创建任务
     * @param atteParam    请求参数
     * @param attendanceTaskSpec attendance task spec
     * @return 上班时段任务或者是下班时间所在上班时间段任务
     */
    public AttendanceTask LoadOrCreateBelongShiftWorkTask(AttendanceClockingEvent atteParam,
                                                          AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        // Runs the shift search, which also fills currentWorkDay and currentWorkShiftTimeId, and
        // throws ComponentBusinessException when the clocking time matches no shift, so nothing
        // below runs in that case.
        List<AttendanceTask> workTaskList = loadAttendanceTask(atteParam, attendanceTaskSpec);
        log.info("loadAttendanceTask(clockingEvent, attendanceTaskSpec) result: {}", JSON.toJSONString(workTaskList, true));

        //找到就返回首条
        if (workTaskList != null && workTaskList.size() != 0) {
            // When several tasks match the same work day, shift and employee, only the first in
            // the repository's order is used.
            return workTaskList.get(0);
        }

        //如果不存在则创建任务，unique key & rule = current clocking time
        AttendanceTask workTask = WorkTaskHelper
            .newWorkTaskAndOrder(atteParam, attendanceTaskSpec, atteParam.getClockingTime(),
                AttendanceTask.class);

        //work day 和班次时间段使用时间段查询得到的工作日和班次时间段
        workTask.setWorkDay(currentWorkDay);
        // Taking these from the search gives the new task the same key (work day, shift time id,
        // employee role id) that the repository lookup queries, so a later clocking in the same
        // shift finds this task.
        workTask.setWorkShiftTimeId(currentWorkShiftTimeId);

        // The task is returned as built by WorkTaskHelper.newWorkTaskAndOrder; this method does
        // not save it, so callers decide whether to persist it.
        return workTask;
    }

    /**
     * 加载任务
     * @param atteParam   请求参数
     * @param attendanceTaskSpec attendance task spec
     * @return 任务
     */
    private List<AttendanceTask> loadAttendanceTask(AttendanceClockingEvent atteParam,
                                                    AttendanceTaskSpec attendanceTaskSpec) throws ParseException {
        //先寻找到时间对应的上班时间段
        ClockingAbility.WorkShiftTimeSearchResult workShiftTimeSearchResult = null;

        // Only the exact spec id GO_TO_WORK_CLOCKING takes the go-to-work search; any other spec
        // id, including the off-work one, takes the go-off-work search, and a null spec id throws
        // NullPointerException here.
        if (atteParam.getEventSpecId().equals("GO_TO_WORK_CLOCKING")) {
            workShiftTimeSearchResult = clockingAbility
                .searchWorkShiftTimeForGoToWorkClocking(atteParam.getWorkOrgRoleId(),
                    atteParam.getClockingTime());
        } else {
            workShiftTimeSearchResult = clockingAbility
                .searchWorkShiftTimeForGoOffWorkClocking(atteParam.getWorkOrgRoleId(),
                    atteParam.getClockingTime());
        }

        //如果时间段查询无效（状态10：打卡时间不在任何班次内）就直接抛出异常
        if (workShiftTimeSearchResult == null
            || workShiftTimeSearchResult.getClockingStatus() == ClockingAbility.WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE) {
            // A null result and a NONE clocking status are both reported as
            // ClockingTimeNotMatchAnyWorkShiftTime, and the current work day and shift fields are
            // left unchanged.
            throw new ComponentBusinessException(
                CommonResponse.fail(AttendanceResponseCode.ClockingTimeNotMatchAnyWorkShiftTime.getCode(),
                    AttendanceResponseCode.ClockingTimeNotMatchAnyWorkShiftTime.getMessage()));
        }

        currentWorkDay = workShiftTimeSearchResult.getWorkDay();
        currentWorkShiftTimeId = workShiftTimeSearchResult.getWorkShiftTime().getWorkShiftTimeId();

        // Existing tasks are matched by work day, shift time id and employee role id; the org role
        // id used for the shift search is not part of this key.
        return attendanceTaskRepository.findByWorkDayAndWorkShiftTimeIdAndWorkEmployeeRoleId(
            workShiftTimeSearchResult.getWorkDay(),
            workShiftTimeSearchResult.getWorkShiftTime().getWorkShiftTimeId(),
            atteParam.getWorkEmployeeRoleId());
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public AttendanceTaskRepository getAttendanceTaskRepository() {
        return attendanceTaskRepository;
    }

    public AttendanceTaskSpecRepository getAttendanceTaskSpecRepository() {
        return attendanceTaskSpecRepository;
    }

    public ClockingAbility getClockingAbility() {
        return clockingAbility;
    }

    public AttendanceClockingEvent getAttendanceClockingEvent() {
        return attendanceClockingEvent;
    }

    public AttendanceTaskSpec getAttendanceTaskSpec() {
        return attendanceTaskSpec;
    }

    public AttendanceTask getAttendanceTask() {
        return attendanceTask;
    }

    public WorkOrder getSpecificWorkOrder() {
        return specificWorkOrder;
    }

    /**
     * Null until a shift search has succeeded on this instance.
     */
    public Date getCurrentWorkDay() {
        return currentWorkDay;
    }
}
