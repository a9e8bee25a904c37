/*
 * Decides whether a clocking event was made close enough to the place set on the attendance task
 * spec.
 */
package com.ai.bss.work.attendance.service.ability;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.util.GeometryUtils;
import com.ai.bss.work.attendance.model.AttendanceClockingEvent;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PlaceAbility {
    private static final Logger log = LoggerFactory.getLogger(PlaceAbility.class);

    /**
     * Only events of clocking type RADIUS are measured and every other type passes; the event and
     * its type must be non-null, and the spec must carry both coordinates or
     * MustHaveLongitudeAndLatitude is thrown.
     */
    public boolean judgeClockPlaceInRange(AttendanceClockingEvent requestWorkEvent, AttendanceTaskSpec attendanceTaskSpec) throws Exception {
        if (!requestWorkEvent.getClockingType().equals("RADIUS"))
            return true;

        if (attendanceTaskSpec.getClockingLongitude() == null || attendanceTaskSpec.getClockingLatitude() == null) {
            throw new ComponentBusinessException(CommonResponse.fail(
                    AttendanceResponseCode.MustHaveLongitudeAndLatitude.getCode(),
                    AttendanceResponseCode.MustHaveLongitudeAndLatitude.getMessage()));
        }
        double distance = GeometryUtils.getDistance(
                attendanceTaskSpec.getClockingLongitude(),
                attendanceTaskSpec.getClockingLatitude(),
                requestWorkEvent.getClockingLongitude(),
                requestWorkEvent.getClockingLatitude());

        // A distance exactly equal to the allowed distance still counts as in range; the units are
        // whatever GeometryUtils.getDistance returns, which must match allowDistance.
        if (Math.abs(distance) > attendanceTaskSpec.getAllowDistance()) {
            return false;
        }
        return true;
    }
}
