/*
 * Exercises clocking through WorkTaskCommand against the attendanceSpec rule. Go-to status is NOR
 * up to 5 minutes late, LAT up to 120 and ABS beyond. Go-off status is NOR from 10 minutes early,
 * LAT up to 120 early and ABS beyond. Refusals cover a missing rule, a duplicate, times outside
 * every shift, an out-of-range place and a rule without a place. Night shifts ending the next day,
 * per-call AttendanceInitial contexts and TimeAbility's minute calculation are covered too.
 */
package com.ai.bss.work.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.ability.TimeAbility;
import com.ai.bss.work.attendance.service.common.AttendanceInitial;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ClockingJobsTest extends JobTestSupport {
    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;
    @Autowired
    TimeAbility timeAbility;
    @Autowired
    AttendanceInitial attendanceInitial;

    @Test
    void goToWorkClockingIsOnTimeAndSecondIsRefused() throws Exception {
        createRule(attendanceSpec());

        // 08:30 is within the 60 minutes allowed before 09:00. It gives NOR with 0 late minutes,
        // the work day is that date at midnight, and the task stays RUN until a go-off clocking.
        AttendanceTask task = (AttendanceTask) clock("GO_TO_WORK_CLOCKING", "2026-03-02 08:30:00").getData();

        AttendanceTask stored = attendanceTaskRepository.findById(task.getWorkTaskId()).get();
        assertEquals("NOR", stored.getGoToWorkStatus());
        assertEquals(0L, stored.getLateMinutes());
        assertEquals(at("2026-03-02 00:00:00"), stored.getWorkDay());
        assertEquals("RUN", stored.getStatus());
        // A second go-to clocking after a NOR one on the same day comes back with the ATT-006
        // code.
        assertEquals(AttendanceResponseCode.DuplicateClocking.getCode(), clock("GO_TO_WORK_CLOCKING", "2026-03-02 08:40:00").getCode());
    }

    @Test
    void clockingOfAnOrgWithoutARuleIsRefused() throws Exception {
        // Both clocking types are refused with ATT-003 when the org has no rule.
        assertEquals(AttendanceResponseCode.AttendanceRuleMissing.getCode(), clock("GO_TO_WORK_CLOCKING", "2026-03-02 08:55:00").getCode());
        assertEquals(AttendanceResponseCode.AttendanceRuleMissing.getCode(), clock("GO_OFF_WORK_CLOCKING", "2026-03-02 18:05:00").getCode());
    }

    /** Each case {time, status, minutes} clocked on its own day of the 09:00-18:00 shift. */
    private void assertStatuses(String eventSpecId, String[][] cases, Function<AttendanceTask, String> status,
                                Function<AttendanceTask, Long> minutes) throws Exception {
        createRule(attendanceSpec());
        // Each case gets its own day from 2026-03-02 so earlier cases don't make later ones
        // duplicates; the "2026-03-0" prefix allows at most eight cases (days 2 to 9).
        int day = 2;
        for (String[] c : cases) {
            AttendanceTask task = (AttendanceTask) clock(eventSpecId, "2026-03-0" + day++ + " " + c[0]).getData();
            assertEquals(c[1], status.apply(task), c[0]);
            assertEquals(Long.valueOf(c[2]), minutes.apply(task), c[0]);
        }
    }

    @Test
    void goToWorkStatusFollowsTheMinutesPastTheShift() throws Exception {
        // Against 09:00 with a 5-minute allowance and a 120-minute deadline: 09:05 is NOR; 09:06
        // is LAT with 6 minutes, counted from 09:00; 11:00 is LAT with 120; 11:01 is ABS with 121.
        assertStatuses("GO_TO_WORK_CLOCKING", new String[][]{{"08:00:00", "NOR", "0"}, {"09:05:00", "NOR", "0"},
                {"09:06:00", "LAT", "6"}, {"11:00:00", "LAT", "120"}, {"11:01:00", "ABS", "121"}},
                AttendanceTask::getGoToWorkStatus, AttendanceTask::getLateMinutes);
    }

    @Test
    void goToWorkTooEarlyIsRefusedAndAbsenceMayBeClockedAgain() throws Exception {
        createRule(attendanceSpec());
        // 07:59 is 61 minutes before 09:00, beyond the 60 allowed, so no shift time matches and
        // ATT-009 comes back.
        assertEquals(AttendanceResponseCode.ClockingTimeNotMatchAnyWorkShiftTime.getCode(),
                clock("GO_TO_WORK_CLOCKING", "2026-03-02 07:59:00").getCode());

        // An ABS go-to clocking does not block another: a later one on the same day is accepted
        // and replaces the go-to time.
        assertEquals("ABS", ((AttendanceTask) clock("GO_TO_WORK_CLOCKING", "2026-03-02 11:30:00").getData()).getGoToWorkStatus());
        AttendanceTask again = (AttendanceTask) clock("GO_TO_WORK_CLOCKING", "2026-03-02 11:40:00").getData();
        assertEquals(at("2026-03-02 11:40:00"), again.getGoToWorkTime());
    }

    @Test
    void goOffWorkClockingEndsTheTaskWithEarlyExitMinutes() throws Exception {
        createRule(attendanceSpec());
        clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:00:00");

        // 17:30 is 30 minutes before 18:00, beyond the 10 allowed, so go-off is LAT with 30
        // early-exit minutes, and the clocking ends the task.
        AttendanceTask task = (AttendanceTask) clock("GO_OFF_WORK_CLOCKING", "2026-03-02 17:30:00").getData();

        assertEquals("LAT", task.getGoOffWorkStatus());
        assertEquals(30L, task.getEarlyExitMinutes());
        assertEquals("END", attendanceTaskRepository.findById(task.getWorkTaskId()).get().getStatus());
    }

    @Test
    void goOffWorkStatusFollowsTheMinutesBeforeTheShiftEnd() throws Exception {
        // Against 18:00 with 10 minutes early allowed, 240 late allowed and a 120 deadline: 21:00
        // and 17:50 are NOR, 17:49 is LAT with 11, 16:00 is LAT with 120, and 15:59 is ABS with
        // 121. Then 22:01 on 03-09 is past 18:00 plus 240 minutes, so no shift matches.
        assertStatuses("GO_OFF_WORK_CLOCKING", new String[][]{{"21:00:00", "NOR", "0"}, {"17:50:00", "NOR", "0"},
                {"17:49:00", "LAT", "11"}, {"16:00:00", "LAT", "120"}, {"15:59:00", "ABS", "121"}},
                AttendanceTask::getGoOffWorkStatus, AttendanceTask::getEarlyExitMinutes);
        assertEquals(AttendanceResponseCode.ClockingTimeNotMatchAnyWorkShiftTime.getCode(),
                clock("GO_OFF_WORK_CLOCKING", "2026-03-09 22:01:00").getCode());
    }

    @Test
    void goOffClockingAfterANightShiftBelongsToTheShiftsDay() throws Exception {
        // The 22:00-06:00 shift crosses midnight. A go-off at 06:10 on 03-03 is within the 240
        // minutes allowed late, so it is NOR and is booked to 03-02, the day the shift began.
        createRule(attendanceSpec(), "22:00:00", "06:00:00");
        AttendanceTask task = (AttendanceTask) clock("GO_OFF_WORK_CLOCKING", "2026-03-03 06:10:00").getData();
        assertEquals("NOR", task.getGoOffWorkStatus());
        assertEquals(at("2026-03-02 00:00:00"), task.getWorkDay());
    }

    @Test
    void eachClockingIsInitialisedInItsOwnContext() throws Exception {
        // init returns a context holding the parsed event; a second init must leave the first
        // returned object unchanged, so each call gets its own context.
        AttendanceTaskSpec spec = createRule(attendanceSpec()).getData().getAttendanceTaskSpec();
        AttendanceInitial first = attendanceInitial.init(clockingEvent("GO_TO_WORK_CLOCKING", "2026-03-02 09:00:00"), spec, "GO_TO_WORK");
        attendanceInitial.init(clockingEvent("GO_TO_WORK_CLOCKING", "2026-03-03 09:00:00"), spec, "GO_TO_WORK");
        assertEquals(at("2026-03-02 09:00:00"), first.getAttendanceClockingEvent().getClockingTime());
    }

    @Test
    void radiusClockingIsCheckedAgainstTheAllowedDistance() throws Exception {
        AttendanceTaskSpec spec = attendanceSpec();
        // A clocking place and a 200 m radius make RADIUS clocking possible for this rule.
        spec.setClockingLongitude(116.3975);
        spec.setClockingLatitude(39.9087);
        spec.setAllowDistance(200.0);
        createRule(spec);

        // about 110 m north of the clocking place, then about 330 m
        assertEquals("NOR", ((AttendanceTask) radiusClocking("2026-03-02 09:00:00", 39.9097).getData()).getGoToWorkStatus());
        // Uses another day so a duplicate refusal can't mask the distance refusal; this point
        // gives ATT-004.
        assertEquals(AttendanceResponseCode.DistanceOutOfRange.getCode(), radiusClocking("2026-03-03 09:00:00", 39.9117).getCode());
    }

    @Test
    void radiusClockingNeedsTheRulesPlace() throws Exception {
        createRule(attendanceSpec());
        // The rule has no clocking place, so a RADIUS clocking gives ATT-005 wherever it is made.
        assertEquals(AttendanceResponseCode.MustHaveLongitudeAndLatitude.getCode(), radiusClocking("2026-03-02 09:00:00", 39.9).getCode());
    }

    /**
     * Builds a typed clocking event instead of a charValueSet string, always at the rule's
     * longitude, so only latitude changes the distance.
     */
    private CommonResponse<WorkTask> radiusClocking(String clockingTime, double latitude) throws Exception {
        AttendanceClockingEvent event = new AttendanceClockingEvent();
        event.setEventSpecId("GO_TO_WORK_CLOCKING");
        event.setWorkOrgRoleId(orgId);
        event.setWorkEmployeeRoleId(employeeId);
        event.setClockingType("RADIUS");
        event.setClockingTime(at(clockingTime));
        event.setClockingLongitude(116.3975);
        event.setClockingLatitude(latitude);
        return workTaskCommand.handleWorkEvent(new CommonRequest<>(event));
    }

    @Test
    void judgeClockTimeValidationGivesTheMinutesBeyondTheAllowance() throws Exception {
        // Arguments are clocking time, shift time, minutes allowed ahead and minutes allowed late;
        // only the time of day is compared. 08:30 is exactly 30 ahead, giving 0. 08:29 is 31
        // ahead, giving -31, the full minutes early as a negative. 09:05 is within the 5 late,
        // giving 0. 09:06 gives 6, the full minutes late.
        assertEquals(0L, timeAbility.judgeClockTimeValidation(at("2026-03-02 08:30:00"), at("1970-01-01 09:00:00"), 30L, 5L));
        assertEquals(-31L, timeAbility.judgeClockTimeValidation(at("2026-03-02 08:29:00"), at("1970-01-01 09:00:00"), 30L, 5L));
        assertEquals(0L, timeAbility.judgeClockTimeValidation(at("2026-03-02 09:05:00"), at("1970-01-01 09:00:00"), 30L, 5L));
        assertEquals(6L, timeAbility.judgeClockTimeValidation(at("2026-03-02 09:06:00"), at("1970-01-01 09:00:00"), 30L, 5L));
    }
}
