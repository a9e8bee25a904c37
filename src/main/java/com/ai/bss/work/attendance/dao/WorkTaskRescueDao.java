/*
 * Builds and runs a paged MySQL query of rescue work tasks, each tied to its alarm event and
 * target employee, with the rescuer's name added by a left join on rescue_work_employee_role_id.
 * Only rows whose task and alarm both have DATA_STATUS '1' are returned. Each optional filter from
 * the condition map adds a clause and a parameter in matching order. One parameter array feeds
 * both the list query and the count query that wraps it.
 */
package com.ai.bss.work.attendance.dao;

import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.JdbcUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class WorkTaskRescueDao {

    private static final Logger log = LoggerFactory.getLogger(WorkTaskRescueDao.class);
    @Autowired
    JdbcUtil jdbcUtil;

   public PageBean<Map<String, Object>> queryWorkTaskRescueByConditions(Map<String, Object> conditionMap, int page, int size) {
	
		// All eight conditions are cast to String, so a non-String value throws
		// ClassCastException. A missing or blank value just drops its filter.
		String entityId = (String) conditionMap.get("entityId");
		String entityName = (String) conditionMap.get("entityName");
		String businessType = (String) conditionMap.get("businessType");
		String workTaskId = (String) conditionMap.get("workTaskId");
		String status = (String) conditionMap.get("status");
		String notStatus = (String) conditionMap.get("notStatus");
		String startTime = (String) conditionMap.get("startTime");
		String endTime = (String) conditionMap.get("endTime");
		
		List<String> param = new ArrayList<String>();
	    StringBuilder selectStringBuilder = new StringBuilder();
	    StringBuilder countStringBuilder = new StringBuilder();
	    
	    selectStringBuilder.append(" SELECT t1.*, t2.`NAME` as rescueWorkEmployeeRoleName from (  ");
	    selectStringBuilder.append("  SELECT a.EVENT_ID as eventId,a.terminal_id as terminalId,a.business_type as businessType, a.latitude, a.longitude,  b.WORK_TASK_ID as workTaskId, ");
	    selectStringBuilder.append(" b.WORK_EMPLOYEE_ROLE_ID AS workEmployeeRoleId, WORK_TASK_SPEC_NAME as workTaskSpecName, b.status, b.EVENT_SPEC_ID as eventSpecId,b.WORK_TASK_SPEC_ID as workTaskSpecId, ");
	    selectStringBuilder.append(" b.CHAR_VALUE_SET as charValueSet,   DATE_FORMAT(b.TASK_CREATE_TIME, '%Y-%m-%d %H:%i:%S')   as taskCreateTime, ");
	    selectStringBuilder.append(" b.target_employee_role_id as targetEmployeeRoleId, c.`NAME` as targetEmployeeRoleName, ");
	    selectStringBuilder.append(" DATE_FORMAT(b.ASSIGN_TIME, '%Y-%m-%d %H:%i:%S')  as assignTime ,b.rescue_work_employee_role_id as rescueWorkEmployeeRoleId, ");
	    selectStringBuilder.append(" DATE_FORMAT(b.CLOSE_TIME, '%Y-%m-%d %H:%i:%S') as rescueCloseTime, b.IS_FALSE_ALARM as isFalseAlarm ");
	    selectStringBuilder.append(" FROM wm_event_alarm a, wm_work_task_rescue b, user_employee c  ");
	    selectStringBuilder.append(" where a.EVENT_ID = b.EVENT_ID and b.target_employee_role_id = c.ID  and b.DATA_STATUS = '1' and a.DATA_STATUS = '1' ");
	    if (StringUtils.isNotBlank(entityId)) {
	    	// entityId is matched against the task's target_employee_role_id.
	    	selectStringBuilder.append(" and b.target_employee_role_id =  ? ");
	    	param.add(entityId);
		}

	    if (StringUtils.isNotBlank(businessType)) {
	    	selectStringBuilder.append(" and a.business_type = ? ");
	    	param.add(businessType);
		}
	    
	    if (StringUtils.isNotBlank(workTaskId)) {
	    	selectStringBuilder.append(" and b.WORK_TASK_ID = ? ");
	    	param.add(workTaskId);
		}
	    
	    if (StringUtils.isNotBlank(status)) {
	    	selectStringBuilder.append(" and b.status = ? ");
	    	param.add(status);
		}
	    
	    // status and notStatus can both be set; if they hold the same value, the two clauses
	    // contradict and no row matches.
	    if (StringUtils.isNotBlank(notStatus)) {
	    	selectStringBuilder.append(" and b.status <> ? ");
	    	param.add(notStatus);
		}
	    
	    if (StringUtils.isNotBlank(entityName)) {
	    	selectStringBuilder.append(" and c.name LIKE ?\n");
	    	// The name is wrapped in % on both sides, so LIKE finds it anywhere in the target
	    	// employee's name; for example, entityName Li binds %Li%.
	    	param.add("%" + entityName + "%");
		}
	    
	    if (StringUtils.isNotBlank(startTime)) {
	    	// Both time bounds are strict and compare against TASK_CREATE_TIME. The strings must
	    	// fit the STR_TO_DATE year-month-day hour:minute:second pattern.
	    	selectStringBuilder.append(" and b.TASK_CREATE_TIME  > STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
	    	param.add(startTime);
		}
	    
	    if (StringUtils.isNotBlank(endTime)) {
	    	selectStringBuilder.append(" and b.TASK_CREATE_TIME  < STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
	    	param.add(endTime);
		}
	    
	    // Tasks with no rescuer, or with a rescuer id that has no employee row, stay in the result
	    // with rescueWorkEmployeeRoleName null.
	    selectStringBuilder.append(" ) t1 LEFT JOIN  ");
	    selectStringBuilder.append(" user_employee t2 on t1.rescueWorkEmployeeRoleId = t2.ID ");
	    // taskCreateTime is the zero-padded formatted string, so text order equals time order and
	    // the newest task comes first.
	    selectStringBuilder.append("  ORDER BY t1.taskCreateTime desc ");
	   
	    // Wrapping the full select keeps every placeholder, so the count query needs the same
	    // parameters in the same order.
	    countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
	    String sql = selectStringBuilder.toString();
	    log.info("查询 列表sql {}", sql);
	    String countSql = countStringBuilder.toString();
	    log.info("分页 sql {}", countSql);
	    String[] sqlParam = new String[param.size()];
	    param.toArray(sqlParam);
	    log.info("查询参数 {}", JSON.toJSON(sqlParam));
	    
        // Each row is returned through ColumnMapRowMapper as a map keyed by the column aliases;
        // page and size pass through unchanged.
        return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), countSql, sqlParam, page, size);        
    }
}
