/*
 * Records go-to-work and go-off-work clockings against an attendance task. Each public entry point
 * passes into a core method. For live clockings the core method first checks the clocking place
 * through PlaceAbility. It then loads the role's attendance rule and scans its shift times to pick
 * the best-matching shift and classify the clocking as normal, late or early, or absent. The
 * chosen shift, work day, time, status and minute difference are written onto the task, the task
 * is set to RUN, and the matching work order is moved to END and stamped with the clocking time; a
 * search that yields no status raises a business error instead.
 */
package com.ai.bss.work.attendance.service.ability;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.service.AttendanceQueryImpl;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkShiftTime;

import java.text.ParseException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ClockingAbility implements ClockingAbilityInterface {
    @Autowired
    PlaceAbility placeAbility;
    @Autowired
    TimeAbility timeAbility;
    @Autowired
    AttendanceQueryImpl attendanceQuery;

    /**
     * Re-clocking supplies the time directly with no event, so the place and duplicate checks are
     * skipped and the role id is read from the task; the task must hold a work order with spec id
     * GO_TO_WORK or Optional.get throws NoSuchElementException.
     */
    public void goToWorkReClocking(Date clockingTime, AttendanceTask attendanceTask, AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        WorkOrder specificWorkOrder = attendanceTask.getWorkOrderList().stream().filter(workOrder -> workOrder.getWorkOrderSpecId().equals("GO_TO_WORK")).findFirst().get();
        goToWorkClockingCore(null, attendanceTask, specificWorkOrder, attendanceTaskSpec, true, clockingTime);
    }

    public void goToWorkClocking(AttendanceClockingEvent attendanceClockingEvent, AttendanceTask attendanceTask, WorkOrder workOrder, AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        goToWorkClockingCore(attendanceClockingEvent, attendanceTask, workOrder, attendanceTaskSpec, false, null);
    }

    /**
     * When an event is given, its clocking time overrides the clockingTime argument, so live
     * clockings pass a null time and re-clockings pass a null event.
     */
    private void goToWorkClockingCore(AttendanceClockingEvent attendanceClockingEvent, AttendanceTask attendanceTask, WorkOrder workOrder, AttendanceTaskSpec attendanceTaskSpec, boolean isReClocking, Date clockingTime) throws Exception {
        if (null != attendanceClockingEvent) {
            clockingTime = attendanceClockingEvent.getClockingTime();
        }
        // Only live clockings are checked for place; the event must be non-null here because
        // PlaceAbility reads its clocking type.
        if (!isReClocking)
            if (!placeAbility.judgeClockPlaceInRange(attendanceClockingEvent, attendanceTaskSpec)) {
                throw new ComponentBusinessException(CommonResponse.fail(
                        AttendanceResponseCode.DistanceOutOfRange.getCode(),
                        AttendanceResponseCode.DistanceOutOfRange.getMessage()));
            }

        // A second live clock-in on an already-ended work order is rejected unless the earlier
        // result was ABS, which lets an absent mark be overwritten by a later clock-in.
        if (!isReClocking && workOrder.getStatus().equals("END")) {
            if (!attendanceTask.getGoToWorkStatus().equals("ABS")) {
                throw new ComponentBusinessException(CommonResponse.fail(
                        AttendanceResponseCode.DuplicateClocking.getCode(),
                        AttendanceResponseCode.DuplicateClocking.getMessage()));
            }
        }
        // Without an event the role id and time come from the task and clockingTime; a NONE result
        // means no shift window accepted the time, which for clock-in can only happen when it is
        // too far ahead of every shift start.
        WorkShiftTimeSearchResult workShiftTimeSearchResult = searchWorkShiftTimeForGoToWorkClocking(attendanceClockingEvent == null ? attendanceTask.getWorkOrgRoleId() : attendanceClockingEvent.getWorkOrgRoleId(), attendanceClockingEvent == null ? clockingTime : attendanceClockingEvent.getClockingTime());
        if (workShiftTimeSearchResult.getClockingStatus() == WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    AttendanceResponseCode.ClockingTimeTooEarly.getCode(),
                    AttendanceResponseCode.ClockingTimeTooEarly.getMessage()));
        }
        // A NONE result always carries a null shift time and makes matchAttendanceTaskStatus
        // throw, so the NONE check above must come before these reads.
        attendanceTask.setWorkShiftTimeId(workShiftTimeSearchResult.getWorkShiftTime().getWorkShiftTimeId());
        attendanceTask.setWorkDay(workShiftTimeSearchResult.getWorkDay());
        attendanceTask.setGoToWorkTime(clockingTime);
        attendanceTask.setGoToWorkStatus(workShiftTimeSearchResult.matchAttendanceTaskStatus());
        // For go-to-work the minute difference is the late minutes, 0 for a normal clocking.
        attendanceTask.setLateMinutes(workShiftTimeSearchResult.getDiffMinutes());
        attendanceTask.setStatus("RUN");
        // Ends the work order through the helper, then stamps it with the clocking time rather
        // than the processing time.
        WorkTaskHelper.processWorkOrderStatusChange(attendanceTask, workOrder, "END");
        workOrder.setStatusTime(clockingTime);
    }

    /**
     * Same as the go-to-work re-clocking but picks the work order with spec id GO_OFF_WORK, which
     * must exist.
     */
    public void goOffWorkReClocking(Date clockingTime, AttendanceTask attendanceTask, AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        WorkOrder specificWorkOrder = attendanceTask.getWorkOrderList().stream().filter(workOrder -> workOrder.getWorkOrderSpecId().equals("GO_OFF_WORK")).findFirst().get();
        goOffWorkClockingCore(null, attendanceTask, specificWorkOrder, attendanceTaskSpec, true, clockingTime);
    }

    public void goOffWorkClocking(AttendanceClockingEvent attendanceClockingEvent, AttendanceTask attendanceTask, WorkOrder workOrder, AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        goOffWorkClockingCore(attendanceClockingEvent, attendanceTask, workOrder, attendanceTaskSpec, false, null);
    }

    /**
     * Mirrors the go-to-work core but has no duplicate check, so a repeated live clock-out
     * overwrites the earlier off-work time and status; NONE here only happens when the time is
     * past every shift's postpone window, reported as too late.
     */
    protected void goOffWorkClockingCore(AttendanceClockingEvent attendanceClockingEvent, AttendanceTask attendanceTask, WorkOrder workOrder, AttendanceTaskSpec attendanceTaskSpec, boolean isReClocking, Date clockingTime) throws Exception {
        if (null != attendanceClockingEvent) {
            clockingTime = attendanceClockingEvent.getClockingTime();
        }
        if (!isReClocking)
            if (!placeAbility.judgeClockPlaceInRange(attendanceClockingEvent, attendanceTaskSpec)) {
                throw new ComponentBusinessException(CommonResponse.fail(
                        AttendanceResponseCode.DistanceOutOfRange.getCode(),
                        AttendanceResponseCode.DistanceOutOfRange.getMessage()));
            }
        WorkShiftTimeSearchResult workShiftTimeSearchResult = searchWorkShiftTimeForGoOffWorkClocking(attendanceClockingEvent == null ? attendanceTask.getWorkOrgRoleId() : attendanceClockingEvent.getWorkOrgRoleId(), attendanceClockingEvent == null ? clockingTime : attendanceClockingEvent.getClockingTime());
        if (workShiftTimeSearchResult.getClockingStatus() == WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    AttendanceResponseCode.ClockingTimeTooLate.getCode(),
                    AttendanceResponseCode.ClockingTimeTooLate.getMessage()));
        }
        attendanceTask.setWorkShiftTimeId(workShiftTimeSearchResult.getWorkShiftTime().getWorkShiftTimeId());
        attendanceTask.setWorkDay(workShiftTimeSearchResult.getWorkDay());
        attendanceTask.setGoOffWorkTime(clockingTime);
        attendanceTask.setGoOffWorkStatus(workShiftTimeSearchResult.matchAttendanceTaskStatus());
        // Here the minute difference is the early-leave minutes, 0 for a normal clocking.
        attendanceTask.setEarlyExitMinutes(workShiftTimeSearchResult.getDiffMinutes());
        attendanceTask.setStatus("RUN");
        //finish workorder
        WorkTaskHelper.processWorkOrderStatusChange(attendanceTask, workOrder, "END");
        workOrder.setStatusTime(clockingTime);
    }

    /**
     * Cached in the ClockingAbility cache keyed by the role id; a response with no data or no work
     * shift throws AttendanceRuleMissing, so callers can rely on a non-null work shift.
     */
    @Override
    @Cacheable(value = "ClockingAbility")
    public AttendanceRuleParams findAttendanceRuleByOrgId(String workOrgRoleId) {
        CommonResponse<AttendanceRuleParams> attendanceRuleParamsResponse = attendanceQuery
                .loadAttendanceRuleByWorkOrgId(new CommonRequest(workOrgRoleId));
        if (null == attendanceRuleParamsResponse.getData() || attendanceRuleParamsResponse.getData().getWorkShift() == null) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    AttendanceResponseCode.AttendanceRuleMissing.getCode(),
                    AttendanceResponseCode.AttendanceRuleMissing.getMessage()));
        }
        return attendanceRuleParamsResponse.getData();
    }

    /**
     * Scores every shift time of the role's work shift and keeps the first one with the highest
     * status, ranked NORMAL 40, DELAY 30, MISS 20, NONE 10; because the comparison is strict, a
     * later shift with an equal status never replaces an earlier one, and an empty list or no
     * match returns NONE with a null shift and work day.
     */
    public WorkShiftTimeSearchResult searchWorkShiftTimeForGoToWorkClocking(String workOrgRoleId, Date actualClockingTime) throws ParseException {
        AttendanceRuleParams attendanceRuleParams = findAttendanceRuleByOrgId(workOrgRoleId);
        AttendanceTaskSpec attendanceTaskSpec = attendanceRuleParams.getAttendanceTaskSpec();
        int bestClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE;
        WorkShiftTime bestWorkShiftTime = null;
        long bestPostponeMinutes = 0;
        Date bestWorkDay = null;
        for (WorkShiftTime workShiftTime : attendanceRuleParams.getWorkShift().getWorkShiftTimeList()) {
            int currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE;
            long currentPostponeMinutes = 0;
            Date workDay = DateTimeUtils.getDateWithoutTime(actualClockingTime);
            // A shift whose start is after its end crosses midnight: a clocking before the end
            // time belongs to the shift that started the previous day, e.g. for 22:00–06:00 a
            // clocking at 03:00 on the 2nd is matched to 22:00 on the 1st.
            if (workShiftTime.getGoToWorkTime().compareTo(workShiftTime.getGoOffWorkTime()) > 0) {
                if (DateTimeUtils.getTimePartString(actualClockingTime).compareTo(
                        DateTimeUtils.getTimePartString(workShiftTime.getGoOffWorkTime())) < 0) {
                    workDay =
                            DateTimeUtils.addDays(workDay, -1);
                }
            }
            String gotoWorkFullTimeString = DateTimeUtils.getDatePartString(workDay) + " " + DateTimeUtils.getTimePartString(workShiftTime.getGoToWorkTime());
            // The scheduled start on the work day is compared with the actual time and the
            // difference, divided by 60, is checked against the spec's minute limits, with a later
            // clocking taken as positive as the branches below treat it.
            long timeDiff = DateTimeUtils.getTimeDiff(DateTimeUtils.getDate(gotoWorkFullTimeString), actualClockingTime) / 60;
            // With ahead 30, postpone 5 and deadline 60 for a 09:00 start: 08:40 gives -20,
            // normal; 09:03 gives 3, normal; 09:20 gives 20, DELAY with 20 late minutes; 10:30
            // gives 90, MISS; 08:00 gives -60, matches no branch and stays NONE; exactly 0 falls
            // in the first branch.
            if (timeDiff <= 0 && Math.abs(timeDiff) <= attendanceTaskSpec.getGoToWorkAheadMinutes()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NORMAL;
                currentPostponeMinutes = 0;
            } else if (timeDiff > 0 && timeDiff <= attendanceTaskSpec.getGoToWorkPostponeMinutes()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NORMAL;
                currentPostponeMinutes = 0;
            } else if (timeDiff > 0 && timeDiff > attendanceTaskSpec.getGoToWorkPostponeMinutes() && timeDiff <= attendanceTaskSpec.getGoToWorkDeadLine()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_DELAY;
                currentPostponeMinutes = timeDiff;
            } else if (timeDiff > 0 && timeDiff > attendanceTaskSpec.getGoToWorkDeadLine()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_MISS;
                currentPostponeMinutes = timeDiff;
            }

            if (currentClockingStatus > bestClockingStatus) {
                bestClockingStatus = currentClockingStatus;
                bestWorkShiftTime = workShiftTime;
                bestPostponeMinutes = currentPostponeMinutes;
                bestWorkDay = workDay;
            }
        }
        return new WorkShiftTimeSearchResult(bestWorkShiftTime, bestClockingStatus, bestPostponeMinutes, bestWorkDay);
    }

    /**
     * Works like the go-to-work search but measures against the shift's end time; the recorded
     * work day is the day the shift started, while goOffWorkDay is the date its end falls on.
     */
    public WorkShiftTimeSearchResult searchWorkShiftTimeForGoOffWorkClocking(String workOrgRoleId, Date actualClockingTime) throws ParseException {
        AttendanceRuleParams attendanceRuleParams = findAttendanceRuleByOrgId(workOrgRoleId);
        AttendanceTaskSpec attendanceTaskSpec = attendanceRuleParams.getAttendanceTaskSpec();
        int bestClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE;
        WorkShiftTime bestWorkShiftTime = null;
        long bestEarlyLeaveMinutes = 0;
        Date bestWorkDay = null;
        for (WorkShiftTime workShiftTime : attendanceRuleParams.getWorkShift().getWorkShiftTimeList()) {
            int currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NONE;
            long currentEarlyLeaveMinutes = 0;
            Date workDay = DateTimeUtils.getDateWithoutTime(actualClockingTime);
            Date goOffWorkDay = workDay;
            // For a shift crossing midnight, a clocking before the start time is the end of the
            // shift that began the previous day, otherwise the end lies on the next day; for
            // 22:00–06:00, 05:50 on the 2nd gives work day the 1st and end 06:00 on the 2nd, and
            // 23:00 on the 1st gives end 06:00 on the 2nd.
            if (workShiftTime.getGoToWorkTime().compareTo(workShiftTime.getGoOffWorkTime()) > 0) {
                if (DateTimeUtils.getTimePartString(actualClockingTime).compareTo(
                        DateTimeUtils.getTimePartString(workShiftTime.getGoToWorkTime())) < 0) {
                    workDay =
                            DateTimeUtils.addDays(workDay, -1);
                } else {
                    goOffWorkDay = DateTimeUtils.addDays(workDay, 1);
                }
            }
            String goOffWorkFullTimeString = DateTimeUtils.getDatePartString(goOffWorkDay) + " " + DateTimeUtils.getTimePartString(workShiftTime.getGoOffWorkTime());
            long timeDiff = DateTimeUtils.getTimeDiff(DateTimeUtils.getDate(goOffWorkFullTimeString), actualClockingTime) / 60;
            // With an 18:00 end, ahead 10 and deadline 60: 17:55 gives -5, normal; 17:30 gives
            // -30, DELAY with 30 early minutes; 16:00 gives -120, MISS; a time after 18:00 but
            // within postpone is normal, and one beyond postpone matches nothing and stays NONE.
            if (timeDiff >= 0 && Math.abs(timeDiff) <= attendanceTaskSpec.getGoOffWorkPostponeMinutes()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NORMAL;
                currentEarlyLeaveMinutes = 0;
            } else if (timeDiff < 0 && Math.abs(timeDiff) <= attendanceTaskSpec.getGoOffWorkAheadMinutes()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_NORMAL;
                currentEarlyLeaveMinutes = 0;
            } else if (timeDiff < 0 && Math.abs(timeDiff) > attendanceTaskSpec.getGoOffWorkAheadMinutes() && Math.abs(timeDiff) <= attendanceTaskSpec.getGoOffWorkDeadLine()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_DELAY;
                currentEarlyLeaveMinutes = Math.abs(timeDiff);
            } else if (timeDiff < 0 && Math.abs(timeDiff) > attendanceTaskSpec.getGoOffWorkDeadLine()) {
                currentClockingStatus = WorkShiftTimeSearchResult.CLOCKING_STATUS_MISS;
                currentEarlyLeaveMinutes = Math.abs(timeDiff);
            }

            if (currentClockingStatus > bestClockingStatus) {
                bestClockingStatus = currentClockingStatus;
                bestWorkShiftTime = workShiftTime;
                bestEarlyLeaveMinutes = currentEarlyLeaveMinutes;
                bestWorkDay = workDay;
            }
        }
        return new WorkShiftTimeSearchResult(bestWorkShiftTime, bestClockingStatus, bestEarlyLeaveMinutes, bestWorkDay);
    }

    /**
     * Carries the chosen shift time, its status code, the late or early-leave minutes and the work
     * day; the status codes double as a ranking in which higher is better.
     */
    public class WorkShiftTimeSearchResult {
        public static final int CLOCKING_STATUS_NORMAL = 40;
        /**
         * LEAVE_EARLY shares the value 30 with DELAY, so the two cannot be told apart; the
         * go-off-work search records early leaves as DELAY, which maps to LAT.
         */
        public static final int CLOCKING_STATUS_LEAVE_EARLY = 30;
        public static final int CLOCKING_STATUS_DELAY = 30;
        public static final int CLOCKING_STATUS_MISS = 20;
        public static final int CLOCKING_STATUS_NONE = 10;

        private WorkShiftTime workShiftTime;
        private int clockingStatus;
        private long diffMinutes;
        private Date workDay;

        public WorkShiftTimeSearchResult(WorkShiftTime workShiftTime, int clockingStatus, long diffMinutes, Date workDay) {
            this.workShiftTime = workShiftTime;
            this.clockingStatus = clockingStatus;
            this.diffMinutes = diffMinutes;
            this.workDay = workDay;
        }

        /**
         * Converts the status code to the task status text; NONE or any other value throws
         * UnknownAttendanceStatus, which is why callers reject NONE before calling it.
         */
        public String matchAttendanceTaskStatus() {
            switch (clockingStatus) {
                case CLOCKING_STATUS_NORMAL:
                    return "NOR";
                case CLOCKING_STATUS_DELAY:
                    return "LAT";
                case CLOCKING_STATUS_MISS:
                    return "ABS";
                default:
                    throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.UnknownAttendanceStatus.getCode(),
                            AttendanceResponseCode.UnknownAttendanceStatus.getMessage()));
            }
        }

        public WorkShiftTime getWorkShiftTime() {
            return workShiftTime;
        }

        public int getClockingStatus() {
            return clockingStatus;
        }

        public long getDiffMinutes() {
            return diffMinutes;
        }

        public Date getWorkDay() {
            return workDay;
        }
    }
}
