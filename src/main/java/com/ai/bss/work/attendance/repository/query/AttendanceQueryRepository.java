/*
 * Runs attendance report queries for one employee directly through JdbcTemplate and returns each
 * row as a column-name map. One method lists the employee's status for each working day. The other
 * lists approval work orders and turns each task's JSON characteristic text into a parsed object
 * before returning.
 */
package com.ai.bss.work.attendance.repository.query;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 从wm_work_task表查询考勤信息，直接使用sql进行联表查询.
 */
@Service
public class AttendanceQueryRepository {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 从wm_work_task表查询出勤
     */
    public List selectAttendanceStatus(String employeeRoleId, String beginTime, String endTime) {
        // Each working or statutory working day in the range yields a row even without a task,
        // because the right outer join puts the employee filter in its ON clause. A missing or INI
        // status reads as MIS.
        String sql = "select c.work_day workDay, \n" +
                "CASE WHEN b.go_to_work_status is null then 'MIS'\n" +
                "    WHEN b.go_to_work_status='INI' then 'MIS'\n" +
                "    ELSE b.go_to_work_status\n" +
                "END goToWorkStatus,\n" +
                "CASE WHEN b.go_off_work_status is null then 'MIS'\n" +
                "    WHEN b.go_off_work_status='INI' then 'MIS'\n" +
                "      ELSE b.go_off_work_status\n" +
                "END goOffWorkStatus,\n" +
                "b.go_to_work_time goToWorkTime, b.go_off_work_time goOffWorkTime\n" +
                "from wm_work_task a \n" +
                "right outer join wm_work_day c on date(a.task_belong_time)=date(c.work_day) and a.work_task_spec_id='1'  and a.work_employee_role_id=?\n" +
                "left join wm_attendance_task b on a.work_task_id=b.work_task_id\n" +
                "where c.work_day between ? and ?\n" +
                "and c.work_day_type in('工作日','工作日法定')" +
                "order by work_day";
        // Arguments bind in placeholder order: the employee id in the join comes first, then the
        // lower and upper BETWEEN bounds.
        return jdbcTemplate.query(sql, new Object[]{employeeRoleId, beginTime,endTime}, new ColumnMapRowMapper() );
    }

    public List queryApprovalWorkTaskInfoByEmployee(String employeeRoleId, String beginTime, String endTime, String status) {
        String sql = "select o.work_order_id workOrderId, t.work_task_id workTaskId, t.char_value_set charValueSet \n" +
                             "from wm_work_task t,wm_work_order o\n" +
                             "where t.work_task_id=o.work_task_id\n" +
                             "and o.work_employee_role_id=? \n" +
                             "and o.status_time between ? and ?\n" +
                             "and o.status=?;";
        List<Map<String, Object>> result =  jdbcTemplate.query(sql,
                                                                        new Object[]{employeeRoleId, beginTime,endTime, status},
                                                                        new ColumnMapRowMapper());
        // For each row, the JSON text under the charValueSet alias is parsed into taskValueCharSet
        // when present. charValueSet is then cleared on every row, so callers see only the parsed
        // form, and rows that had no text get no taskValueCharSet key.
        for (Map<String, Object> dataLine : result) {
            String valueCharSet = (String)dataLine.get("charValueSet");
            if (valueCharSet != null) {
                JSONObject jsonObject = JSON.parseObject(valueCharSet);
                dataLine.put("taskValueCharSet", jsonObject);
            }
            dataLine.put("charValueSet", null );
        }
        return result;
    }
}
