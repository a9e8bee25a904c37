/*
 * Drives the attendance management HTTP endpoints through MockMvc and reads the JSON answers with
 * fastjson. call posts a JSON body to /attendanceManagement/ plus the path and parses whatever
 * body comes back. The tests then assert on the code and data fields of that body.
 */
package com.ai.bss.work.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.ai.abc.api.model.CommonResponseCode;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

class AttendanceHttpJobsTest extends JobTestSupport {
    @Autowired
    MockMvc mockMvc;

    private JSONObject call(String path, String body) throws Exception {
        // No status expectation is set, so error answers are parsed like any other body; the
        // malformed-body test relies on this.
        String answer = mockMvc.perform(post("/attendanceManagement/" + path).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString();
        return JSON.parseObject(answer);
    }

    @Test
    void staffAttendanceStatusIsListedByWorkDay() throws Exception {
        // the status query lists the tasks of the attendance spec 1
        AttendanceTaskSpec spec = attendanceSpec();
        spec.setWorkTaskSpecId(AttendanceTaskSpec.ATTENDANCE_WORK_TASK_SPEC_ID);
        createRule(spec);
        // Three working days are in the calendar; 03-04 has no clocking at all but still gets a
        // row.
        givenWorkDay("2026-03-02", "工作日");
        givenWorkDay("2026-03-03", "工作日");
        givenWorkDay("2026-03-04", "工作日");
        // 09:30 is 30 minutes after 09:00, past the 5-minute allowance, so go-to is LAT; that day
        // has no go-off clocking, so go-off is MIS.
        clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:30:00");
        // Only a go-off at the shift end on 03-03, so go-off is NOR and go-to is MIS.
        clock("GO_OFF_WORK_CLOCKING", "2026-03-03 18:00:00");
        // Flushes the clockings so the HTTP query can read them.
        entityManager.flush();

        JSONObject page = call("queryStaffAttendanceStatus", "{\"data\":{\"workEmployeeRoleId\":\"" + employeeId
                + "\",\"beginTime\":\"2026-03-01\",\"endTime\":\"2026-03-31\"},\"pageNumber\":1,\"pageSize\":10}").getJSONObject("data");

        // Total 3 counts each working day in March with a task or not, and rows come back in day
        // order.
        assertEquals(3, page.getIntValue("total"));
        JSONArray rows = page.getJSONArray("data");
        assertEquals("2026-03-02 00:00:00", rows.getJSONObject(0).getString("workDay"));
        assertEquals("LAT", rows.getJSONObject(0).getString("goToWorkStatus"));
        assertEquals("MIS", rows.getJSONObject(0).getString("goOffWorkStatus"));
        assertEquals("MIS", rows.getJSONObject(1).getString("goToWorkStatus"));
        assertEquals("NOR", rows.getJSONObject(1).getString("goOffWorkStatus"));
        assertEquals("MIS", rows.getJSONObject(2).getString("goToWorkStatus"));
    }

    @Test
    void malformedBodyAnswersServerError() throws Exception {
        // A truncated JSON body is answered with the ServerError code in the body.
        assertEquals(CommonResponseCode.ServerError.getCode(), call("queryStaffAttendanceStatus", "{\"data\":").getString("code"));
    }

    @Test
    void employeesWorkOrdersOfAStatusCarryTheTaskValues() throws Exception {
        createRule(attendanceSpec());
        // An on-time 09:00 go-to clocking; the query's status END filter still finds its row.
        clock("GO_TO_WORK_CLOCKING", "2026-03-02 09:00:00");
        entityManager.flush();

        JSONArray rows = call("queryApprovalWorkTaskInfoByEmployee", "{\"data\":{\"employeeRoleId\":\"" + employeeId
                + "\",\"beginTime\":\"2026-03-02 00:00:00\",\"endTime\":\"2026-03-02 23:59:59\",\"status\":\"END\"}}").getJSONArray("data");

        assertEquals(1, rows.size());
        // The clocking's event values come back nested under taskValueCharSet.eventCharValueSet.
        assertEquals("2026-03-02 09:00:00", rows.getJSONObject(0).getJSONObject("taskValueCharSet")
                .getJSONObject("eventCharValueSet").getString("clockingTime"));
    }
}
