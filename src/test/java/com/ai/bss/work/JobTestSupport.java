/*
 * Base class for the integration tests. It boots AttendanceManagementApp against the
 * attendance_management_test database with MockMvc available. Random org and employee ids keep one
 * test's rows apart from another's. Helpers seed employees, work days and spec plans, build an
 * attendance rule through AttendanceCommand, and send clocking events through WorkTaskCommand.
 * Tests therefore call createRule before clock, since clocking is refused for an org without a
 * rule.
 */
package com.ai.bss.work;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.work.attendance.AttendanceManagementApp;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.service.api.AttendanceCommand;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;
import com.ai.bss.work.repository.task.WorkShiftRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecPlanRepository;
import com.ai.bss.work.service.api.WorkTaskCommand;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkShift;
import com.ai.bss.work.task.model.common.WorkShiftTime;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * The running application on the test database; each test's rows are rolled back.
 * Each test has its own org and employee.
 */
@SpringBootTest(classes = AttendanceManagementApp.class, properties = "DB_NAME=attendance_management_test")
@AutoConfigureMockMvc
@Transactional
public abstract class JobTestSupport {
    @Autowired
    protected WorkTaskCommand workTaskCommand;
    @Autowired
    protected AttendanceCommand attendanceCommand;
    @Autowired
    protected WorkTaskSpecPlanRepository workTaskSpecPlanRepository;
    @Autowired
    protected WorkShiftRepository workShiftRepository;
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Autowired
    protected EntityManager entityManager;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets fresh ids
     * and org- or employee-scoped queries see only its rows.
     */
    protected final String orgId = "ORG-" + UUID.randomUUID();
    protected final String employeeId = "EMP-" + UUID.randomUUID();

    /**
     * Tests pass "yyyy-MM-dd HH:mm:ss" strings; the result is compared with dates read back from
     * tasks and exceptions.
     */
    protected static Date at(String dateTime) throws ParseException {
        return DateTimeUtils.getDate(dateTime);
    }

    protected void givenEmployee(String id, String name) {
        // The id is stored as both id and code; the name is what the approval listing shows for
        // applicant and approver.
        jdbcTemplate.update("INSERT INTO user_employee (id, code, name) VALUES (?, ?, ?)", id, id, name);
    }

    protected void givenWorkDay(String day, String workDayType) {
        // ON DUPLICATE KEY UPDATE lets a test set a day that already has a row; wm_work_day has no
        // org column, so the last call decides that day's type.
        jdbcTemplate.update("INSERT INTO wm_work_day (work_day, work_day_type) VALUES (?, ?) "
                + "ON DUPLICATE KEY UPDATE work_day_type = VALUES(work_day_type)", day, workDayType);
    }

    /** The org's plan of a spec type (APPROVAL, RESCUE) pointing at a shipped spec. */
    protected void givenPlan(String workSpecTypeId, Long workTaskSpecId) {
        // Saved through the repository, so the plan joins the test transaction and is rolled back
        // with it.
        WorkTaskSpecPlan plan = new WorkTaskSpecPlan();
        plan.setWorkOrgRoleId(orgId);
        plan.setWorkSpecTypeId(workSpecTypeId);
        plan.setWorkTaskSpecId(workTaskSpecId);
        workTaskSpecPlanRepository.save(plan);
    }

    /** Go to work 60 minutes ahead to 5 late is on time, absent past 120; go off 10 early to 240 late, absent past 120 early. */
    protected static AttendanceTaskSpec attendanceSpec() {
        AttendanceTaskSpec spec = new AttendanceTaskSpec();
        spec.setWorkTaskSpecTypeId("CLOCKING");
        spec.setGoToWorkAheadMinutes(60L);
        spec.setGoToWorkPostponeMinutes(5L);
        spec.setGoToWorkDeadLine(120L);
        spec.setGoOffWorkAheadMinutes(10L);
        spec.setGoOffWorkPostponeMinutes(240L);
        spec.setGoOffWorkDeadLine(120L);
        return spec;
    }

    /** The org's attendance rule, made by createAttendanceRule, with shift times given as go-to, go-off pairs (09:00-18:00 if none). */
    protected CommonResponse<AttendanceRuleParams> createRule(AttendanceTaskSpec spec, String... shiftTimes) throws ParseException {
        // With no arguments one 09:00-18:00 pair is used; otherwise arguments must come in pairs,
        // since an odd count makes times[i + 1] run past the end of the array.
        String[] times = shiftTimes.length == 0 ? new String[]{"09:00:00", "18:00:00"} : shiftTimes;
        WorkShift shift = new WorkShift();
        // Example: "09:00:00", "12:00:00", "13:00:00", "18:00:00" yields two shift times, a
        // morning shift and an afternoon shift.
        for (int i = 0; i < times.length; i += 2) {
            WorkShiftTime shiftTime = new WorkShiftTime();
            // Shift times are pinned to 1970-01-01; only the time of day given by the caller
            // varies.
            shiftTime.setGoToWorkTime(at("1970-01-01 " + times[i]));
            shiftTime.setGoOffWorkTime(at("1970-01-01 " + times[i + 1]));
            shift.getWorkShiftTimeList().add(shiftTime);
        }
        WorkTaskSpecPlan plan = new WorkTaskSpecPlan();
        plan.setWorkOrgRoleId(orgId);
        // The shift is saved first so its generated id can go into the plan; the plan is handed to
        // createAttendanceRule unsaved.
        plan.setWorkShiftId(workShiftRepository.save(shift).getWorkShiftId());
        // The shift reaches the rule only by id through the plan, hence the null third argument;
        // the response is returned as is, so a refused rule shows as its code.
        return attendanceCommand.createAttendanceRule(new CommonRequest<>(new AttendanceRuleParams(plan, spec, null)));
    }

    /** A clocking event (GO_TO_WORK_CLOCKING, GO_OFF_WORK_CLOCKING) of the employee, its values in charValueSet. */
    protected CommonResponse<WorkTask> clock(String eventSpecId, String clockingTime) throws Exception {
        // A refused clocking comes back as a response code rather than a thrown exception, which
        // is why the tests compare getCode().
        return workTaskCommand.handleWorkEvent(new CommonRequest<>(clockingEvent(eventSpecId, clockingTime)));
    }

    protected WorkEvent clockingEvent(String eventSpecId, String clockingTime) {
        WorkEvent event = new WorkEvent();
        event.setEventSpecId(eventSpecId);
        event.setWorkOrgRoleId(orgId);
        event.setWorkEmployeeRoleId(employeeId);
        // The values travel as a JSON string. FREE clockings succeed under a rule that has no
        // clocking place, unlike the RADIUS ones in ClockingJobsTest.
        event.setCharValueSet("{\"clockingType\":\"FREE\",\"clockingTime\":\"" + clockingTime + "\"}");
        return event;
    }
}
