/*
 * Spring Data JPA repository for WorkDay calendar entries that adds one date-range lookup to the
 * inherited CRUD methods.
 */
package com.ai.bss.work.attendance.repository;

import com.ai.bss.work.attendance.model.WorkDay;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 工作日定义了工作时间安排上的不同类型，如：工作日、周末、法定节假日等。不同类型的工作日会有不同的工作、考勤安排。
 * </p>
 *
 */
@Repository
public interface WorkDayRepository extends JpaRepository<WorkDay, Serializable> {

    /**
     * Derived query that returns the WorkDay rows whose workDay lies between the two dates, with
     * both ends included.
     */
    List<WorkDay> findByWorkDayBetween(Date beginDay, Date endDay);

}
