/*
 * Extends the generic task spec with the clocking windows and an allowed clocking location; the
 * fields are stored in a table joined to the base spec row.
 */
package com.ai.bss.work.attendance.model;

import com.ai.bss.work.task.model.common.WorkTaskSpec;

import java.util.Arrays;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 考勤任务规格：上下班打卡允许提前、延后的分钟数与截止分钟数，以及打卡地点与允许距离（米）。
 * 考勤任务带上班（GO_TO_WORK）和下班（GO_OFF_WORK）两个工单。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_attendance_task_spec")
public class AttendanceTaskSpec extends WorkTaskSpec {
    /**
     * Constant spec id 1 for the attendance task spec; WorkTaskRescue holds 2.
     */
    public static final Long ATTENDANCE_WORK_TASK_SPEC_ID = 1L;

    private Long goToWorkAheadMinutes;
    private Long goToWorkPostponeMinutes;
    private Long goToWorkDeadLine;
    private Long goOffWorkAheadMinutes;
    private Long goOffWorkPostponeMinutes;
    private Long goOffWorkDeadLine;
    private Double clockingLongitude;
    private Double clockingLatitude;
    private Double allowDistance;

    /**
     * Adds both ids to the inherited LinkedHashSet, which drops duplicates and keeps GO_TO_WORK
     * ahead of GO_OFF_WORK, so newWorkTaskAndOrder creates the go-to-work order first.
     */
    public AttendanceTaskSpec() {
        getWorkOrderSpecIds().addAll(Arrays.asList("GO_TO_WORK", "GO_OFF_WORK"));
    }
}
