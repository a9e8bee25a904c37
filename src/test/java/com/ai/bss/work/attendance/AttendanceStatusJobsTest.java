/*
 * Checks how the attendance status list and calculateWorkStatus combine clockings, leave and the
 * work-day calendar. The list uses stored clocking statuses where a task exists and NOT where none
 * does. Leave then turns a day's statuses into the leave type, and a rest day turns them into HOL.
 * Loading a single task or exception by id is checked at the end.
 */
package com.ai.bss.work.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.attendance.model.AttendanceException;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.WorkDay;
import com.ai.bss.work.attendance.repository.AttendanceExceptionRepository;
import com.ai.bss.work.attendance.service.AttendanceQueryImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AttendanceStatusJobsTest extends JobTestSupport {
    @Autowired
    AttendanceQueryImpl attendanceQuery;
    @Autowired
    AttendanceExceptionRepository attendanceExceptionRepository;

    /**
     * Saved directly without an org; its leave type SIC is what the status list shows for covered
     * days.
     */
    private AttendanceException givenLeave(String beginTime, String endTime) throws Exception {
        AttendanceException leave = new AttendanceException();
        leave.setAttendanceExceptionType("LEA");
        leave.setLeaveType("SIC");
        leave.setWorkEmployeeRoleId(employeeId);
        leave.setBeginTime(at(beginTime));
        leave.setEndTime(at(endTime));
        return attendanceExceptionRepository.save(leave);
    }

    private List<AttendanceTask> statusList(List<String> employeeRoleIdList, String beginDay, String endDay) throws Exception {
        Map<String, Object> condition = new HashMap<>();
        condition.put("employeeRoleIdList", employeeRoleIdList);
        condition.put("beginDay", beginDay);
        condition.put("endDay", endDay);
        // Calls the implementation directly, so a refusal arrives as a thrown
        // ComponentBusinessException rather than a response code.
        return attendanceQuery.queryAttendanceStatusList(new CommonRequest<>(condition)).getData();
    }

    @Test
    void statusListGivesEachEmployeeEachDayWithLeaveAndHolidays() throws Exception {
        createRule(attendanceSpec());
        givenWorkDay("2026-03-02", "工作日");
        givenWorkDay("2026-03-03", "工作日");
        // A rest day inside the range: with leave it still shows SIC for this employee, but HOL
        // for the employee without leave.
        givenWorkDay("2026-03-07", "休息日");
        clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:30:00");
        // The leave starts at 14:00 on 03-03, yet that whole day shows SIC for both statuses, and
        // it reaches into 03-07.
        givenLeave("2026-03-03 14:00:00", "2026-03-07 10:00:00");

        // EMP-ABSENT has no clocking or leave, so its rows reflect the calendar alone.
        List<AttendanceTask> statuses = statusList(Arrays.asList(employeeId, "EMP-ABSENT"), "2026-03-02", "2026-03-07");

        // Six rows are the two employees times the three calendar days given, listed employee by
        // employee in day order.
        assertEquals(6, statuses.size());
        String[][] expected = {{"LAT", "NOT"}, {"SIC", "SIC"}, {"SIC", "SIC"}, {"NOT", "NOT"}, {"NOT", "NOT"}, {"HOL", "HOL"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], statuses.get(i).getGoToWorkStatus(), "row " + i);
            assertEquals(expected[i][1], statuses.get(i).getGoOffWorkStatus(), "row " + i);
        }
        // 09:30 against 09:00 gives 30 late minutes; the absent employee's day shows 0, not null.
        assertEquals(30L, statuses.get(0).getLateMinutes());
        assertEquals(0L, statuses.get(3).getLateMinutes());
    }

    @Test
    void statusListNeedsEmployeesAndDays() {
        // First case: no employees, both days given; second: employees, but no end day. Both are
        // refused with ATT-001.
        for (List<String> employees : Arrays.asList(null, Arrays.asList(employeeId))) {
            ComponentBusinessException refused = assertThrows(ComponentBusinessException.class,
                    () -> statusList(employees, "2026-03-02", employees == null ? "2026-03-07" : null));
            assertEquals(AttendanceResponseCode.ParameterInValid.getCode(), refused.getResponse().getCode());
        }
    }

    @Test
    void workStatusKeepsNormalAndTurnsOthersToLeaveOrHoliday() throws Exception {
        WorkDay workDay = new WorkDay();
        // This work-day label behaves as a working day: with no status and no leave it gives NOT,
        // not HOL.
        workDay.setWorkDayType("工作日法定");
        WorkDay restDay = new WorkDay();
        restDay.setWorkDayType("休息日");
        AttendanceException leave = givenLeave("2026-03-03 09:00:00", "2026-03-03 18:00:00");

        // Cases read as (clocked status, day, leave). NOR is kept even on a rest day with leave.
        // LAT is kept without leave but becomes SIC with it. ABS on a rest day becomes HOL. No
        // status becomes SIC under leave, or NOT on a working day.
        assertEquals("NOR", attendanceQuery.calculateWorkStatus("NOR", restDay, leave));
        assertEquals("LAT", attendanceQuery.calculateWorkStatus("LAT", workDay, null));
        assertEquals("SIC", attendanceQuery.calculateWorkStatus("LAT", workDay, leave));
        assertEquals("HOL", attendanceQuery.calculateWorkStatus("ABS", restDay, null));
        assertEquals("SIC", attendanceQuery.calculateWorkStatus(null, restDay, leave));
        assertEquals("NOT", attendanceQuery.calculateWorkStatus(null, workDay, null));
    }

    @Test
    void attendanceTaskAndExceptionAreLoadedById() throws Exception {
        createRule(attendanceSpec());
        AttendanceTask task = (AttendanceTask) clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:00:00").getData();
        AttendanceException leave = givenLeave("2026-03-03 09:00:00", "2026-03-03 18:00:00");

        // The 09:00 clocking is on time, so the task loaded by id reads NOR.
        assertEquals("NOR", attendanceQuery.loadAttendanceTaskById(new CommonRequest<>(task.getWorkTaskId())).getData().getGoToWorkStatus());
        assertEquals("SIC", attendanceQuery.loadAttendanceExceptionById(new CommonRequest<>(leave.getAttendanceExceptionId())).getData().getLeaveType());
    }
}
