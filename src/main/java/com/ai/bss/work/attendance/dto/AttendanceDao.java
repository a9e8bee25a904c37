/*
 * Builds and runs a paged attendance report with one row per calendar day from wm_work_day,
 * carrying that day's clock-in and clock-out status and times from matching work tasks. Optional
 * employee, organisation and date filters from the condition map are added as placeholders, and a
 * parallel parameter list is filled in the same order. A count query is wrapped around the same
 * text, so both statements share one parameter array.
 */
package com.ai.bss.work.attendance.dto;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AttendanceDao {

    private final static Logger log = LoggerFactory.getLogger(AttendanceDao.class);

    @Autowired
    JdbcUtil jdbcUtil;

    /**
     * 按条件分页查询出勤列表
     */
    public PageBean<Map<String, Object>> queryAttendanceStatusByConditions(Map<String, Object> conditionMap, int page, int size) {

        // Each condition value must be a String or these casts throw; an absent or blank value
        // adds no filter.
        String workEmployeeRoleId = (String) conditionMap.get("workEmployeeRoleId");
        String workOrgRoleId = (String) conditionMap.get("workOrgRoleId");
        String beginTime = (String) conditionMap.get("beginTime");
        String endTime = (String) conditionMap.get("endTime");

        List<String> param = new ArrayList<>();
        StringBuilder selectStringBuilder = new StringBuilder();
        StringBuilder countStringBuilder = new StringBuilder();

        // The right outer join keeps each work day even when no task matches it, and a missing or
        // INI status is reported as MIS.
        selectStringBuilder.append("select c.work_day workDay, \n" +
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
                "right outer join wm_work_day c on date(a.task_belong_time)=date(c.work_day) and a.work_task_spec_id='1' and a.DATA_STATUS='1'\n");

        // The employee and organisation filters go into the ON clause, not WHERE, so they limit
        // which tasks join without dropping any days.
        if (StringUtils.isNotBlank(workEmployeeRoleId)) {
            selectStringBuilder.append(" and a.WORK_EMPLOYEE_ROLE_ID = ?\n");
            param.add(workEmployeeRoleId);
        }
        if (StringUtils.isNotBlank(workOrgRoleId)) {
            selectStringBuilder.append(" and a.WORK_ORG_ROLE_ID = ?\n");
            param.add(workOrgRoleId);
        }
        selectStringBuilder.append("left join wm_work_task b on a.work_task_id=b.work_task_id\n" +
                "where 1=1\n");
        if (StringUtils.isNotBlank(beginTime)) {
            selectStringBuilder.append(" and c.work_day >= ?\n");
            param.add(beginTime);
        }
        if (StringUtils.isNotBlank(endTime)) {
            selectStringBuilder.append(" and c.work_day <= ?\n");
            param.add(endTime);
        }
        // The count query wraps the text before ORDER BY is appended, so both statements hold the
        // same placeholders. With only an employee id and an end time, for example, both bind
        // [employeeId, endTime].
        countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
        selectStringBuilder.append("order by work_day");

        String sql = selectStringBuilder.toString();
        log.info("查询 列表sql {}", sql);

        String countSql = countStringBuilder.toString();
        log.info("分页 sql {}", countSql);

        String[] sqlParam = new String[param.size()];
        param.toArray(sqlParam);
        log.info("查询参数 {}", JSON.toJSON(sqlParam));

        return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), countSql, sqlParam, page, size);

    }
}
