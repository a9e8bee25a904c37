/*
 * Maps each calendar date to a day type, with the date itself as primary key so that a date has at
 * most one type.
 */
package com.ai.bss.work.attendance.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Getter;
import lombok.Setter;

/**
 * 工作日：日期及其类型（工作日、工作日法定、周末、法定节假日等）。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_day")
public class WorkDay {
    @Id
    @Temporal(TemporalType.DATE)
    private Date workDay;
    private String workDayType;

    /**
     * Returns true only for the two working types; null, the weekend and holiday types, and any
     * other text all give false.
     */
    public static boolean ifworkDayTypeIsWorkDay(String workDayType) {
        return "工作日".equals(workDayType) || "工作日法定".equals(workDayType);
    }
}
