/*
 * Bundles the three objects that together make up an attendance rule, so they travel as one
 * request or response payload; Lombok generates the accessors, equality and both constructors.
 */
package com.ai.bss.work.attendance.service.api.inparam;

import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.task.model.common.WorkShift;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 考勤规则：组织的任务规格计划、考勤任务规格与班次。
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AttendanceRuleParams {
    private WorkTaskSpecPlan workTaskSpecPlan;
    private AttendanceTaskSpec attendanceTaskSpec;
    private WorkShift workShift;
}
