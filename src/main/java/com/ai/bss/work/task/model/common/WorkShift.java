/*
 * Persists a shift together with its time slots, which are saved, loaded and removed along with
 * the shift.
 */
package com.ai.bss.work.task.model.common;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 班次：一天中的若干上下班时间段。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_shift")
public class WorkShift {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long workShiftId;
    /**
     * Unidirectional one-to-many: work_shift_id lives in the slot table and is filled from this
     * list, since WorkShiftTime has no field for it.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "work_shift_id")
    private List<WorkShiftTime> workShiftTimeList = new ArrayList<>();
}
