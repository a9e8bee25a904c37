/*
 * Maps an attendance task to the wm_work_task table, recording the clock-in and clock-out times,
 * their statuses and the lateness minutes for one work day and one shift time slot.
 */
package com.ai.bss.work.attendance.model;

import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * 考勤任务：员工一个工作日一个班次时间段的上下班打卡结果。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_task")
public class AttendanceTask extends WorkTask {
    // not work_day: the status queries join wm_work_day, whose work_day they name unqualified
    @Column(name = "attendance_work_day")
    @Temporal(TemporalType.DATE)
    private Date workDay;
    private Long workShiftTimeId;
    private Date goToWorkTime;
    private Date goOffWorkTime;
    private String goToWorkStatus;
    private String goOffWorkStatus;
    /**
     * Both minute counters start at zero rather than null, so a new task carries numbers before
     * any clocking is evaluated.
     */
    private Long lateMinutes = 0L;
    private Long earlyExitMinutes = 0L;
}
