/*
 * Links an organization and a spec type to a task spec and a shift through plain id columns with
 * no mapped relations, so callers load the spec and the shift separately.
 */
package com.ai.bss.work.task.model.common;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 任务规格计划：组织对某类任务使用的规格与班次。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_task_spec_plan")
public class WorkTaskSpecPlan {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long workTaskSpecPlanId;
    private String workOrgRoleId;
    private Long workTaskSpecId;
    private String workSpecTypeId;
    private Long workShiftId;
}
