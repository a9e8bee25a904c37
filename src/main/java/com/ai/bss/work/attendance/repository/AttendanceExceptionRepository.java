package com.ai.bss.work.attendance.repository;

import com.ai.bss.work.attendance.model.AttendanceException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 考勤异常指由于非员工的原因，组织或外部因素对于员工的到岗时间或打卡时间
 * 造成的偏离，（如恶劣天气、停电、大范围交通拥堵等） 。
 * </p>
 *
 */
@Repository
public interface AttendanceExceptionRepository extends JpaRepository<AttendanceException, Serializable> {

    /**
     *  按时间段查询异常  的查询接口
     */
    @Query(value = "SELECT * \n" +
                          "FROM\n" +
                          "    wm_attendance_exception\n" +
                          "WHERE data_status='1' AND\n" +
                          "    work_employee_role_id IN (:employeeRoleIdList)\n" +
                          "        AND (Date(begin_time) BETWEEN :beginDay AND :endDay\n" +
                          "        OR Date(end_time) BETWEEN :beginDay AND :endDay)" +
                          "ORDER BY work_employee_role_id,begin_time,attendance_exception_type\n",
              nativeQuery = true)
    List<AttendanceException> selectByEmployeeIdListAndDayRange(@Param("employeeRoleIdList") List<String> employeeRoleIdList,
                                                                       @Param("beginDay") Date beginDay,
                                                                       @Param("endDay") Date endDay);


}
