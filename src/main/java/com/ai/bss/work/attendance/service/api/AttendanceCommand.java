/*
 * Declares the write operations on an organization's attendance rule; both take and return the
 * bundle that combines the plan, the spec and the shift.
 */
package com.ai.bss.work.attendance.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;

public interface AttendanceCommand {

    /**
     * 创建组织的考勤规则（任务规格与计划）；一个组织只能有一个。
     */
    CommonResponse<AttendanceRuleParams> createAttendanceRule(CommonRequest<AttendanceRuleParams> attendanceRuleParamsRequest);

    CommonResponse<AttendanceRuleParams> modifyAttendanceRule(CommonRequest<AttendanceRuleParams> attendanceRuleParamsRequest);
}
