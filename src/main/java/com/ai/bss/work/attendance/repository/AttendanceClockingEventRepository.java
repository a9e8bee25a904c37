package com.ai.bss.work.attendance.repository;

import com.ai.bss.work.attendance.model.AttendanceClockingEvent;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 考勤事件指通过打卡、刷卡或其他方式采集员工考勤数据， 体现了员工出勤或缺勤的客观行为。
 * </p>
 */
@Repository
public interface AttendanceClockingEventRepository extends JpaRepository<AttendanceClockingEvent, Serializable> {


}
