/*
 * Measures how far a clocking falls outside an allowed window around a standard time of day.
 */
package com.ai.bss.work.attendance.service.ability;

import com.ai.bss.components.common.util.DateTimeUtils;

import java.util.Date;

import org.springframework.stereotype.Service;

@Service
public class TimeAbility {

    /**
     * Puts the standard time on the clocking's own date and returns the difference only when
     * outside the window, else 0; with a 5-minute postpone allowance, a clocking 20 minutes after
     * returns 20 and one 3 minutes after returns 0.
     */
    public long judgeClockTimeValidation(Date actualClockingTime, Date standardClockTime, Long allowAheadMinutes, Long allowPostponeMinutes) throws Exception {
        String gotoWorkFullTimeString = DateTimeUtils.getDatePartString(actualClockingTime) + " " + DateTimeUtils.getTimePartString(standardClockTime);
        long timeDiff = DateTimeUtils.getTimeDiff(DateTimeUtils.getDate(gotoWorkFullTimeString), actualClockingTime) / 60;
        //miss
        if (timeDiff < 0 && Math.abs(timeDiff) > allowAheadMinutes) {
            return timeDiff;
        } else if (timeDiff > 0 && timeDiff > allowPostponeMinutes) {
            return timeDiff;
        }
        return 0;
    }
}
