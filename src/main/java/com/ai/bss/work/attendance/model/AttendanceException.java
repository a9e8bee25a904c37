/*
 * Stores one row for each exception period of an employee within an organization, keyed by an id
 * the database generates on insert.
 */
package com.ai.bss.work.attendance.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 考勤异常：批准的请假（LEA）、外勤（FIE）、加班（OVE）及其时间段。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_attendance_exception")
public class AttendanceException {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long attendanceExceptionId;
    private String attendanceExceptionType;
    private String leaveType;
    private String workEmployeeRoleId;
    private String workOrgRoleId;
    private Date beginTime;
    private Date endTime;
    /**
     * A new row starts with dataStatus "1" unless the caller sets another value before saving.
     */
    private String dataStatus = "1";
}
