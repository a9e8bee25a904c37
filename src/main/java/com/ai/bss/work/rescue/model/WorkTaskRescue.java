/*
 * Extends the base task with rescue details: who is rescued, who rescues, who assigned them, and
 * the assign and close times, stored in its own table.
 */
package com.ai.bss.work.rescue.model;

import com.ai.bss.work.task.model.common.WorkTask;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 救援任务：由告警产生，指派救援人员，关闭或判为误报。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_task_rescue")
public class WorkTaskRescue extends WorkTask {
    /**
     * Constant spec id 2, alongside the attendance spec's id 1.
     */
    public static final Long RESCUE_WORK_TASK_SPEC_ID = 2L;

    private String targetEmployeeRoleId;
    private String rescueWorkEmployeeRoleId;
    private String assignWorkEmployeeRoleId;
    private Date assignTime;
    private Date closeTime;
    /**
     * Held as a string flag, not a boolean.
     */
    private String isFalseAlarm;
}
