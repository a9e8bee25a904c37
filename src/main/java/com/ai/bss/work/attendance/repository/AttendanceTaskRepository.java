/*
 * Spring Data JPA repository over AttendanceTask that mixes native SQL reads with derived finders,
 * whose queries Spring builds from the method names. The native reads return report rows as maps
 * or bare ids. Their time bounds are strings passed straight to BETWEEN, so their format must
 * match what the database compares against work_day, status_time or task_belong_time. Save,
 * find-by-id and delete come from the inherited JpaRepository methods.
 */
package com.ai.bss.work.attendance.repository;

import com.ai.bss.work.attendance.model.AttendanceTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AttendanceTaskRepository   extends JpaRepository<AttendanceTask, Serializable> {


    /**
     * 查询一定时间范围内的员工考勤状态
     */
    @Query(value = "select c.work_day workDay, \n" +
                           "CASE WHEN b.go_to_work_status is null then 'MIS'\n" +
                           "    WHEN b.go_to_work_status='INI' then 'MIS'\n" +
                           "    ELSE b.go_to_work_status\n" +
                           "END goToWorkStatus,\n" +
                           "CASE WHEN b.go_off_work_status is null then 'MIS'\n" +
                           "    WHEN b.go_off_work_status='INI' then 'MIS'\n" +
                           "      ELSE b.go_off_work_status\n" +
                           "END goOffWorkStatus\n" +
                           "from wm_work_task a \n" +
                           "right outer join wm_work_day c on date(a.task_belong_time)=date(c.work_day) and a.work_task_spec_id='1'  and a.work_employee_role_id=:employeeRoleId\n" +
                           "left join wm_attendance_task b on a.work_task_id=b.work_task_id\n" +
                           "where c.work_day between :beginTime and :endTime",
            nativeQuery = true)
    ArrayList<Map<String, Object>> selectAttendanceStateByIdAndTime(@Param("employeeRoleId") String employeeRoleId,
                                                                    @Param("beginTime") String beginTime,
                                                                    @Param("endTime") String endTime);

    /**
     * Lists work orders in the given status whose status_time falls in the inclusive range, joined
     * to each task's raw char_value_set, for a whole list of employees. Ordering by employee and
     * then by status time puts each employee's rows together in time order.
     */
    @Query(value = "select o.work_employee_role_id work_employee_role_id, o.work_order_id workOrderId, t.work_task_id workTaskId, t.char_value_set charValueSet \n" +
                           "from wm_work_task t,wm_work_order o\n" +
                           "where t.work_task_id=o.work_task_id\n" +
                           "and o.work_employee_role_id in (:employeeRoleIdList) \n" +
                           "and o.status_time between :beginTime and :endTime\n" +
                           "and o.status=:status\n" +
                           "order by o.work_employee_role_id, o.status_time",
            nativeQuery = true)
    ArrayList<Map<String, Object>> selectApprovalWorkTaskInfoByEmployeeListWithName(@Param("employeeRoleIdList") List<String> employeeRoleIdList,
                                                                                @Param("beginTime") String beginTime,
                                                                                @Param("endTime") String endTime,
                                                                                @Param("status") String status);

    /**
     * Returns only task ids from WM_ATTENDANCE_TASK for one task spec and one employee whose
     * belong time lies in the inclusive window. An empty list means nothing matched.
     */
    @Query(value = "SELECT work_task_id  FROM WM_ATTENDANCE_TASK\n" +
                           "WHERE WORK_TASK_SPEC_ID=:workTaskSpecId\n" +
                           "  AND WORK_EMPLOYEE_ROLE_ID=:employeeRoleId\n" +
                           "  AND TASK_BELONG_TIME BETWEEN :beginTime AND :endTime",
            nativeQuery = true)
    ArrayList<String> selectWorkTaskIdByWorkTaskSpecIdAndBelongTime(@Param("workTaskSpecId") Long workTaskSpecId,
                                                                    @Param("employeeRoleId") String employeeRoleId,
                                                                    @Param("beginTime") String beginTime,
                                                                    @Param("endTime") String endTime);


    /**
     * Derived finder that matches all three fields by equality, so every task sharing the same
     * day, shift and employee is returned, not just one.
     */
    List<AttendanceTask> findByWorkDayAndWorkShiftTimeIdAndWorkEmployeeRoleId(Date day, Long id, String employeeRoleId);

    /**
     * 根据日期区间，查询考勤任务
     */
    List<AttendanceTask> findByWorkEmployeeRoleIdInAndWorkDayBetween(List<String> employeeRoleIdList, Date beginDay, Date endDay);

}
