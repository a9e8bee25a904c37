-- task specs whose ids the code fixes: 1 attendance (AttendanceTaskSpec.ATTENDANCE_WORK_TASK_SPEC_ID),
-- 2 rescue (WorkTaskRescue.RESCUE_WORK_TASK_SPEC_ID), 3 approval
INSERT IGNORE INTO wm_work_task_spec (work_task_spec_id, work_task_spec_type_id, work_task_spec_name) VALUES
    (1, 'CLOCKING', '考勤'),
    (2, 'RESCUE', '救援'),
    (3, 'APPROVAL', '考勤审批');
INSERT IGNORE INTO wm_attendance_task_spec (work_task_spec_id, go_to_work_ahead_minutes, go_to_work_postpone_minutes,
    go_to_work_dead_line, go_off_work_ahead_minutes, go_off_work_postpone_minutes, go_off_work_dead_line, allow_distance) VALUES
    (1, 120, 0, 240, 0, 240, 240, 500);
INSERT IGNORE INTO wm_work_task_spec_order (work_task_spec_id, work_order_spec_id) VALUES
    (1, 'GO_TO_WORK'),
    (1, 'GO_OFF_WORK'),
    (3, 'APPROVAL');

-- which processor handles each event spec and each work order spec
INSERT IGNORE INTO wm_work_task_spec_policy (work_task_spec_policy_id, event_spec_id, work_order_spec_id, processor_bean_name, work_spec_type_id) VALUES
    (1, 'GO_TO_WORK_CLOCKING', NULL, 'goToWorkEventProcessor', 'CLOCKING'),
    (2, 'GO_OFF_WORK_CLOCKING', NULL, 'goOffWorkEventProcessor', 'CLOCKING'),
    (3, 'ATTENDANCE_APPROVAL_REQUEST', NULL, 'attendanceApprovalEventProcessor', 'APPROVAL'),
    (4, 'ALARM', NULL, 'alarmEventProcessor', 'RESCUE'),
    (5, NULL, 'RECLO_TO', 'attendanceApprovalWorkOrderProcessor', NULL),
    (6, NULL, 'RECLO_OFF', 'attendanceApprovalWorkOrderProcessor', NULL),
    (7, NULL, 'ASK_LEAVE', 'attendanceExceptionApprovalWorkOrderProcessor', NULL),
    (8, NULL, 'FIELD_WORK', 'attendanceExceptionApprovalWorkOrderProcessor', NULL),
    (9, NULL, 'OVERTIME', 'attendanceExceptionApprovalWorkOrderProcessor', NULL);
