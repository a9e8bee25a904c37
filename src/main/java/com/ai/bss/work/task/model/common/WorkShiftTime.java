/*
 * Persists one time slot of a shift under a generated id; its link to the shift exists only as a
 * column managed from WorkShift.
 */
package com.ai.bss.work.task.model.common;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * 班次时间段：上班时间与下班时间。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_shift_time")
public class WorkShiftTime {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long workShiftTimeId;
    /**
     * The TIME type stores only the time of day, so any date part of the value is dropped on save.
     */
    @Temporal(TemporalType.TIME)
    private Date goToWorkTime;
    @Temporal(TemporalType.TIME)
    private Date goOffWorkTime;
}
