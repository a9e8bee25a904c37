/*
 * Defines the attendance module's business error codes. Each constant pairs a stable ATT-nnn code
 * with a Chinese message. Callers such as the approval request processor pass both into
 * CommonResponse.fail, and the tests compare responses by getCode().
 */
package com.ai.bss.work.attendance.model;

public enum AttendanceResponseCode {
    ParameterInValid("ATT-001", "参数无效"),
    AttendanceTaskRuleDuplicate("ATT-002", "该组织已有考勤规则"),
    AttendanceRuleMissing("ATT-003", "该组织没有考勤规则或班次"),
    DistanceOutOfRange("ATT-004", "打卡地点超出允许范围"),
    MustHaveLongitudeAndLatitude("ATT-005", "考勤规则缺少打卡地点的经纬度"),
    DuplicateClocking("ATT-006", "重复打卡"),
    ClockingTimeTooEarly("ATT-007", "打卡时间过早"),
    ClockingTimeTooLate("ATT-008", "打卡时间过晚"),
    ClockingTimeNotMatchAnyWorkShiftTime("ATT-009", "打卡时间不在任何班次时间段内"),
    UnknownAttendanceStatus("ATT-010", "未知的考勤状态"),
    RelateAttendanceTaskNotFound("ATT-011", "未找到关联的考勤任务"),
    UnknownAttendanceExceptionRequestType("ATT-012", "未知的考勤异常请求类型"),
    ApprovalPlanMissing("ATT-013", "该组织没有审批任务规格");

    /**
     * Tests and callers match failures by this string, so changing a constant's code changes every
     * result they expect.
     */
    private final String code;
    private final String message;

    AttendanceResponseCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
