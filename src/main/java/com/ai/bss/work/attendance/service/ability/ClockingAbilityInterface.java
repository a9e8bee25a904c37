/*
 * Exposes lookup of an org role's attendance rule, including its work shift.
 */
package com.ai.bss.work.attendance.service.ability;

import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;

public interface ClockingAbilityInterface {
    public AttendanceRuleParams findAttendanceRuleByOrgId(String workOrgRoleId);
}
