/*
 * Checks attendance rule maintenance through AttendanceCommand and AttendanceQuery. Creating a
 * rule stores a spec and a plan that points at it, and a second rule for the same org is refused.
 * A modification is saved. Loading by org gives the plan, spec and shift, or null data when the
 * org has none.
 */
package com.ai.bss.work.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ai.abc.api.model.CommonRequest;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.service.api.AttendanceQuery;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AttendanceRuleJobsTest extends JobTestSupport {
    @Autowired
    AttendanceQuery attendanceQuery;

    @Test
    void createAttendanceRuleSavesSpecAndPlanAndRefusesASecond() throws Exception {
        // Without shift times createRule uses the 09:00-18:00 shift.
        AttendanceRuleParams rule = createRule(attendanceSpec()).getData();

        // The plan is linked to the new spec and typed CLOCKING, the spec's type.
        assertEquals(rule.getAttendanceTaskSpec().getWorkTaskSpecId(), rule.getWorkTaskSpecPlan().getWorkTaskSpecId());
        assertEquals("CLOCKING", rule.getWorkTaskSpecPlan().getWorkSpecTypeId());
        // A second rule for the same org comes back with the ATT-002 code in the response, not as
        // an exception.
        assertEquals(AttendanceResponseCode.AttendanceTaskRuleDuplicate.getCode(), createRule(attendanceSpec()).getCode());
        AttendanceTaskSpec untyped = attendanceSpec();
        // Even with no spec type the duplicate check still refuses, so it does not depend on the
        // type.
        untyped.setWorkTaskSpecTypeId(null);
        assertEquals(AttendanceResponseCode.AttendanceTaskRuleDuplicate.getCode(), createRule(untyped).getCode());
    }

    @Test
    void modifyAttendanceRuleSavesTheChangedSpecAndPlan() throws Exception {
        AttendanceRuleParams rule = createRule(attendanceSpec()).getData();
        // Flushing and clearing force the later reads to come from the database rather than from
        // the persistence context's cached objects.
        entityManager.flush();
        entityManager.clear();

        AttendanceTaskSpec spec = attendanceSpec();
        spec.setWorkTaskSpecId(rule.getAttendanceTaskSpec().getWorkTaskSpecId());
        spec.setGoToWorkPostponeMinutes(15L);
        // The plan carries only its id and org, with no shift id; after modification the loaded
        // rule has no shift, as asserted below.
        WorkTaskSpecPlan plan = new WorkTaskSpecPlan();
        plan.setWorkTaskSpecPlanId(rule.getWorkTaskSpecPlan().getWorkTaskSpecPlanId());
        plan.setWorkOrgRoleId(orgId);
        attendanceCommand.modifyAttendanceRule(new CommonRequest<>(new AttendanceRuleParams(plan, spec, null)));
        entityManager.flush();
        entityManager.clear();

        AttendanceRuleParams loaded = attendanceQuery.loadAttendanceRuleByWorkOrgId(new CommonRequest<>(orgId)).getData();
        // 15 is the postpone value set on the modified spec, replacing the original 5.
        assertEquals(15L, loaded.getAttendanceTaskSpec().getGoToWorkPostponeMinutes());
        assertNull(loaded.getWorkShift());
    }

    @Test
    void loadAttendanceRuleGivesPlanSpecAndShiftOrNone() throws Exception {
        AttendanceRuleParams rule = createRule(attendanceSpec()).getData();
        entityManager.flush();
        entityManager.clear();

        AttendanceRuleParams loaded = attendanceQuery.loadAttendanceRuleByWorkOrgId(new CommonRequest<>(orgId)).getData();

        assertEquals(rule.getAttendanceTaskSpec().getWorkTaskSpecId(), loaded.getAttendanceTaskSpec().getWorkTaskSpecId());
        assertEquals(60L, loaded.getAttendanceTaskSpec().getGoToWorkAheadMinutes());
        // toString gives only the time of day, so the loaded go-to time holds no date part.
        assertEquals("09:00:00", loaded.getWorkShift().getWorkShiftTimeList().get(0).getGoToWorkTime().toString());
        assertEquals(rule.getWorkTaskSpecPlan().getWorkTaskSpecPlanId(), loaded.getWorkTaskSpecPlan().getWorkTaskSpecPlanId());
        // An org with no rule gives null data, not an error.
        assertNull(attendanceQuery.loadAttendanceRuleByWorkOrgId(new CommonRequest<>("ORG-WITHOUT-RULE")).getData());
    }
}
