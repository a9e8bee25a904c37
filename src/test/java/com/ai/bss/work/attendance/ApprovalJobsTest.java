/*
 * Runs the approval flow end to end. An ATTENDANCE_APPROVAL_REQUEST event creates an approval task
 * with a work order, and reporting that work order's result through WorkTaskCommand ends the task.
 * A re-clocking request links to the attendance task of the shift its time falls in, and approval
 * sets that task's status. Approved leave, field work and overtime requests become attendance
 * exceptions instead. Every test starts from an org with a two-shift rule and an APPROVAL plan.
 */
package com.ai.bss.work.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.attendance.model.AttendanceException;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.repository.AttendanceExceptionRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.service.api.ApprovalTaskQuery;
import com.ai.bss.work.attendance.service.processor.AttendanceExceptionApprovalWorkOrderProcessor;
import com.ai.bss.work.task.model.approval.ApprovalTask;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ApprovalJobsTest extends JobTestSupport {
    /**
     * Holds no approvalType; request supplies it, so one value set serves both RECLO_TO and
     * RECLO_OFF.
     */
    private static final String RECLOCKING_VALUES = "\"approvalSubType\":\"RECLOCKING\",\"reclockingTime\":\"2026-03-02 09:00:00\"";
    /**
     * Also reused for FIELD_WORK and OVERTIME requests; the leave runs from 2026-03-03 09:00 to
     * 2026-03-04 18:00.
     */
    private static final String LEAVE_VALUES = "\"approvalSubType\":\"LEAVE\",\"leaveType\":\"SIC\","
            + "\"beginTime\":\"2026-03-03 09:00:00\",\"endTime\":\"2026-03-04 18:00:00\"";

    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;
    @Autowired
    AttendanceExceptionRepository attendanceExceptionRepository;
    @Autowired
    ApprovalTaskQuery approvalTaskQuery;
    @Autowired
    AttendanceExceptionApprovalWorkOrderProcessor attendanceExceptionApprovalWorkOrderProcessor;

    /**
     * Two shift times (09-12 and 13-18) let a re-clocking be matched to one shift; the APPROVAL
     * plan points at spec 3, which the approval request needs.
     */
    @BeforeEach
    void orgWithRules() throws Exception {
        createRule(attendanceSpec(), "09:00:00", "12:00:00", "13:00:00", "18:00:00");
        givenPlan("APPROVAL", 3L);
    }

    private ApprovalTask request(String approvalType, String values) throws Exception {
        // Casts the response data, so tests that expect a refusal call requestResponse and read
        // its code instead.
        return (ApprovalTask) requestResponse(approvalType, values).getData();
    }

    private CommonResponse<WorkTask> requestResponse(String approvalType, String values) throws Exception {
        WorkEvent event = new WorkEvent();
        event.setEventSpecId("ATTENDANCE_APPROVAL_REQUEST");
        event.setWorkOrgRoleId(orgId);
        event.setWorkEmployeeRoleId(employeeId);
        // requestReason is always "forgot", which the first test checks on the created task.
        event.setCharValueSet("{\"approvalType\":\"" + approvalType + "\",\"requestReason\":\"forgot\"," + values + "}");
        return workTaskCommand.handleWorkEvent(new CommonRequest<>(event));
    }

    private ApprovalTask report(ApprovalTask approvalTask, String processResult) throws Exception {
        WorkOrder workOrder = new WorkOrder();
        // Reports on the task's first work order, identified only by id.
        workOrder.setWorkOrderId(approvalTask.getWorkOrderList().get(0).getWorkOrderId());
        workOrder.setProcessResult(processResult);
        // The result is set both as the order's processResult and as approvalResult in its values;
        // the tests then read approvalResult and approvalComment back from the task.
        workOrder.setCharValueSet("{\"approvalResult\":\"" + processResult + "\",\"approvalComment\":\"checked\"}");
        return (ApprovalTask) workTaskCommand.reportWorkOrderResult(new CommonRequest<>(workOrder)).getData();
    }

    @Test
    void reClockingRequestMakesAnApprovalTaskAndItsAttendanceTask() throws Exception {
        // RECLO_TO is the request type and also, as asserted below, the spec id of the created
        // work order.
        ApprovalTask approvalTask = request("RECLO_TO", RECLOCKING_VALUES);

        assertEquals(employeeId, approvalTask.getRequestEmployeeRoleId());
        assertEquals("forgot", approvalTask.getRequestReason());
        assertEquals("RECLOCKING", approvalTask.getApprovalSubType());
        assertEquals("RECLO_TO", approvalTask.getWorkOrderList().get(0).getWorkOrderSpecId());
        // The request alone already makes an attendance task for 2026-03-02 in INI status, and a
        // later go-off clocking at 12:00, the morning shift's end, lands on that same task.
        AttendanceTask attendanceTask = attendanceTaskRepository.findById(approvalTask.getRelateWorkTaskId()).get();
        assertEquals(at("2026-03-02 00:00:00"), attendanceTask.getWorkDay());
        assertEquals("INI", attendanceTask.getStatus());
        assertEquals(attendanceTask.getWorkTaskId(), clock("GO_OFF_WORK_CLOCKING", "2026-03-02 12:00:00").getData().getWorkTaskId());
    }

    @Test
    void reClockingToWorkLinksTheTaskOfItsOwnShift() throws Exception {
        // The 09:00 clocking makes the morning shift's task; a re-clocking at 13:00 falls in the
        // afternoon shift, so it must link to a different task.
        AttendanceTask morning = (AttendanceTask) clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:00:00").getData();
        ApprovalTask approvalTask = request("RECLO_TO", "\"reclockingTime\":\"2026-03-02 13:00:00\"");
        assertNotEquals(morning.getWorkTaskId(), approvalTask.getRelateWorkTaskId());
    }

    @Test
    void approvalRequestOfAnOrgWithoutAnApprovalPlanIsRefused() throws Exception {
        // Removes the APPROVAL plan given in setup, so no spec is found and the request comes back
        // with the ATT-013 code.
        workTaskSpecPlanRepository.deleteAll(workTaskSpecPlanRepository.findByWorkOrgRoleIdAndWorkSpecTypeId(orgId, "APPROVAL"));
        assertEquals(AttendanceResponseCode.ApprovalPlanMissing.getCode(), requestResponse("ASK_LEAVE", LEAVE_VALUES).getCode());
    }

    @Test
    void approvedReClockingSetsTheAttendanceTask() throws Exception {
        // Approving RECLO_TO ends the approval task and sets go-to status NOR with the
        // reclockingTime of 09:00 as the go-to time.
        ApprovalTask approvalTask = report(request("RECLO_TO", RECLOCKING_VALUES), "SUCCESS");

        assertEquals("END", approvalTask.getStatus());
        assertEquals("SUCCESS", approvalTask.getApprovalResult());
        assertEquals("checked", approvalTask.getApprovalComment());
        AttendanceTask attendanceTask = attendanceTaskRepository.findById(approvalTask.getRelateWorkTaskId()).get();
        assertEquals("NOR", attendanceTask.getGoToWorkStatus());
        assertEquals(at("2026-03-02 09:00:00"), attendanceTask.getGoToWorkTime());
    }

    @Test
    void refusedReClockingLeavesTheAttendanceTask() throws Exception {
        // A RECLO_OFF refused with FAIL records the result but leaves the linked task's go-off
        // status null.
        ApprovalTask approvalTask = report(request("RECLO_OFF", RECLOCKING_VALUES), "FAIL");

        assertEquals("FAIL", approvalTask.getApprovalResult());
        assertEquals(null, attendanceTaskRepository.findById(approvalTask.getRelateWorkTaskId()).get().getGoOffWorkStatus());
    }

    @Test
    void approvedLeaveIsRecordedAsAnAttendanceException() throws Exception {
        ApprovalTask approvalTask = report(request("ASK_LEAVE", LEAVE_VALUES), "SUCCESS");

        // relateResultObjectId holds the new exception's id as text, hence Long.valueOf.
        AttendanceException exception = attendanceExceptionRepository.findById(Long.valueOf(approvalTask.getRelateResultObjectId())).get();
        // ASK_LEAVE maps to type LEA; leave type, employee, org and end time come from the
        // request, and dataStatus is "1".
        assertEquals("LEA", exception.getAttendanceExceptionType());
        assertEquals("SIC", exception.getLeaveType());
        assertEquals(employeeId, exception.getWorkEmployeeRoleId());
        assertEquals(orgId, exception.getWorkOrgRoleId());
        assertEquals(at("2026-03-04 18:00:00"), exception.getEndTime());
        assertEquals("1", exception.getDataStatus());
    }

    @Test
    void exceptionTypeFollowsTheRequestTypeAndAnUnknownOneIsRefused() throws Exception {
        // Each pair is a request type and its expected exception type: FIELD_WORK gives FIE and
        // OVERTIME gives OVE.
        for (String[] type : new String[][]{{"FIELD_WORK", "FIE"}, {"OVERTIME", "OVE"}}) {
            ApprovalTask approvalTask = report(request(type[0], LEAVE_VALUES), "SUCCESS");
            assertEquals(type[1], attendanceExceptionRepository.findById(Long.valueOf(approvalTask.getRelateResultObjectId()))
                    .get().getAttendanceExceptionType());
        }

        // The unknown type is set only on the in-memory task after creation, and the processor is
        // called directly, so the refusal arrives as a thrown exception carrying ATT-012.
        ApprovalTask unknown = request("ASK_LEAVE", LEAVE_VALUES);
        unknown.setRequestType("HOLIDAY_SWAP");
        WorkOrder workOrder = unknown.getWorkOrderList().get(0);
        workOrder.setProcessResult("SUCCESS");
        ComponentBusinessException refused = assertThrows(ComponentBusinessException.class,
                () -> attendanceExceptionApprovalWorkOrderProcessor.whenReportWorkOrderResult(workOrder));
        assertEquals(AttendanceResponseCode.UnknownAttendanceExceptionRequestType.getCode(), refused.getResponse().getCode());
    }

    @Test
    void approvalsAreListedWithApplicantAndApproverNames() throws Exception {
        // The employee acts as both applicant and, per the asserted row, approver, so both name
        // columns show the same name.
        givenEmployee(employeeId, "张三");
        ApprovalTask approvalTask = request("ASK_LEAVE", LEAVE_VALUES);
        // A second request of the same employee checks that filtering by work order id keeps the
        // total at 1.
        request("RECLO_TO", RECLOCKING_VALUES);
        // Writes the pending inserts before the listing query runs, so it can find them.
        entityManager.flush();

        Map<String, Object> condition = new HashMap<>();
        condition.put("workOrderId", approvalTask.getWorkOrderList().get(0).getWorkOrderId());
        // Asks for page 1 with 10 rows per page.
        PageBean<Map<String, Object>> page = approvalTaskQuery.queryApprovalTaskByConditions(new CommonRequest<>(condition, 1, 10)).getData();

        assertEquals(1, page.getTotal());
        Map<String, Object> row = page.getData().get(0);
        assertEquals("张三", row.get("applicantName"));
        assertEquals("张三", row.get("approvalName"));
        assertEquals("ASK_LEAVE", row.get("requestType"));
        assertEquals("LEAVE", row.get("appovalSubType"));
    }
}
