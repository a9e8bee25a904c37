/*
 * Declares the attendance reads: paged status rows, an employee's orders by status, an
 * organization's rule bundle and daily attendance tasks. The first two need a HashMap as request
 * data; the last accepts any Map.
 */
package com.ai.bss.work.attendance.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AttendanceQuery {

    /**
     * 员工或组织在工作日上的上下班状态，分页（workEmployeeRoleId、workOrgRoleId、beginTime、endTime）。
     */
    CommonResponse<PageBean<Map<String, Object>>> queryEmployeeAttendanceStatus(CommonRequest<HashMap<String, Object>> conditionMapRequest);

    /**
     * 员工在时间段内某状态的工单及其任务属性（employeeRoleId、beginTime、endTime、status）。
     */
    CommonResponse queryApprovalWorkTaskInfoByEmployee(CommonRequest<HashMap<String, Object>> conditionMapRequest);

    /**
     * Takes the organization role id itself as the request data and returns the same bundle type
     * that AttendanceCommand accepts.
     */
    CommonResponse<AttendanceRuleParams> loadAttendanceRuleByWorkOrgId(CommonRequest<String> workOrgIdRequest);

    /**
     * 员工每天的考勤状态（employeeRoleIdList、beginDay、endDay）。
     */
    CommonResponse<List<AttendanceTask>> queryAttendanceStatusList(CommonRequest<Map<String, Object>> conditionMapRequest) throws ParseException;
}
