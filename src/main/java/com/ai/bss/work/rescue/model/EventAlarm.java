/*
 * Persists an alarm raised by a terminal, adding the target employee, alarm time, business type,
 * name and coordinates to the base event fields in its own table.
 */
package com.ai.bss.work.rescue.model;

import com.ai.bss.work.task.model.common.WorkEvent;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 告警事件：终端对某员工（告警目标）发出的告警，业务类型决定其位置标签。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_event_alarm")
public class EventAlarm extends WorkEvent {
    private String alarmTargetEmployeeRoleId;
    private Date alarmTime;
    private String businessType;
    private String name;
    private String terminalId;
    private Double latitude;
    private Double longitude;
}
