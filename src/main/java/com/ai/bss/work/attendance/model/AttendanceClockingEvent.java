/*
 * Persists one clocking event in its own table, adding the clocking time, type, coordinates and a
 * process status to the fields inherited from WorkEvent.
 */
package com.ai.bss.work.attendance.model;

import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 考勤打卡事件：打卡时间、方式（RADIUS 时校验打卡地点）与经纬度。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_attendance_clocking_event")
public class AttendanceClockingEvent extends WorkEvent {
    private Date clockingTime;
    private String clockingType;
    private Double clockingLongitude;
    private Double clockingLatitude;
    private String processStatus;
}
