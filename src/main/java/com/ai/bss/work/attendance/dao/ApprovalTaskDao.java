/*
 * Builds and runs a paged MySQL query of approval tasks, each joined to its work order, approval
 * request event and requesting employee, with the approver's name added through a left join.
 * Filters from the condition map are optional. Each clause added with a ? placeholder pushes its
 * value onto one list, so a single parameter array serves both the list query and the count query
 * that wraps it.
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
public class ApprovalTaskDao {

    private static final Logger log = LoggerFactory.getLogger(ApprovalTaskDao.class);
    @Autowired
    JdbcUtil jdbcUtil;

   public PageBean<Map<String, Object>> queryApprovalTaskByConditions(Map<String, Object> conditionMap, int page, int size) {
	
		// Each condition is cast to String, so a non-String value such as a number throws
		// ClassCastException. A missing key gives null, which skips that filter.
		String workOrderId = (String) conditionMap.get("workOrderId");
		String appovalSubType = (String) conditionMap.get("appovalSubType");
		String startTime = (String) conditionMap.get("startTime");
		String endTime = (String) conditionMap.get("endTime");
		
		List<String> param = new ArrayList<String>();
	    StringBuilder selectStringBuilder = new StringBuilder();
	    StringBuilder countStringBuilder = new StringBuilder();
	    
	    selectStringBuilder.append(" SELECT t1.*, t2.`NAME` as approvalName  "
	    		+ "from (  ");
	    selectStringBuilder.append("  \tSELECT a.WORK_ORDER_ID as workOrderId, c.APPROVAL_SUB_TYPE as appovalSubType, ");
	    selectStringBuilder.append("\td.id AS applicantId,  d.`CODE` AS  applicantCode, d.`NAME` AS  applicantName, ");
	    selectStringBuilder.append(" b.CHAR_VALUE_SET AS charValueSet,c.REQUEST_TYPE as requestType, c.APPROVAL_RESULT as approvalResult, c.APPROVAL_COMMENT as approvalComment, ");
	    selectStringBuilder.append(" c.REQUEST_REASON  as requestReason ,c.WORK_EMPLOYEE_ROLE_ID, DATE_FORMAT(b.CREATE_DATE, '%Y-%m-%d %H:%i:%S') as createDate ");
	    selectStringBuilder.append(" from wm_work_order a, wm_approval_request_event b, wm_approval_task c, user_employee d ");
	    selectStringBuilder.append(" where a.WORK_TASK_ID = c.WORK_TASK_ID and ");
	    selectStringBuilder.append(" a.EVENT_ID = b.EVENT_ID and c.REQUEST_EMPLOYEE_ROLE_ID = d.ID  ");
	    // Blank or whitespace-only values count as absent. Clauses and their values are added in
	    // the same order; for example, workOrderId W1 plus endTime alone bind [W1, endTime].
	    if (StringUtils.isNotBlank(workOrderId)) {
	    	selectStringBuilder.append(" and  a.WORK_ORDER_ID = ? ");
	    	param.add(workOrderId);
		}

	    if (StringUtils.isNotBlank(appovalSubType)) {
	    	selectStringBuilder.append(" and c.APPROVAL_SUB_TYPE = ? ");
	    	param.add(appovalSubType);
		}	
	    
	    if (StringUtils.isNotBlank(startTime)) {
	    	// The string is parsed with a year-month-day hour:minute:second pattern. The bound is
	    	// strict, so a task created exactly at startTime is excluded; endTime below works the
	    	// same way.
	    	selectStringBuilder.append(" and c.CREATE_DATE  > STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
	    	param.add(startTime);
		}
	    
	    if (StringUtils.isNotBlank(endTime)) {
	    	selectStringBuilder.append(" and c.CREATE_DATE  < STR_TO_DATE(?,'%Y-%m-%d %H:%i:%s') ");
	    	param.add(endTime);
		}
	    
	    // The left join keeps tasks whose WORK_EMPLOYEE_ROLE_ID matches no employee, leaving
	    // approvalName null.
	    selectStringBuilder.append(" ) t1  LEFT JOIN user_employee t2  on t1.WORK_EMPLOYEE_ROLE_ID = t2.ID ");
	    // createDate is the formatted string. Its zero-padded, year-first layout makes text order
	    // match time order, so the newest task comes first.
	    selectStringBuilder.append(" ORDER BY createDate desc ");
	    
	    // The count query embeds the whole select, placeholders included, which is why the same
	    // sqlParam array is passed twice below.
	    countStringBuilder.append("SELECT COUNT(1) FROM (").append(selectStringBuilder).append(") a");
	    String sql = selectStringBuilder.toString();
	    log.info("查询 列表sql {}", sql);
	    String countSql = countStringBuilder.toString();
	    log.info("分页 sql {}", countSql);
	    String[] sqlParam = new String[param.size()];
	    param.toArray(sqlParam);
	    log.info("查询参数 {}", JSON.toJSON(sqlParam));
		
		// Each row comes back through ColumnMapRowMapper as a map keyed by the column aliases;
		// page and size are passed through unchanged.
		return jdbcUtil.getCustomerPageDto(sql, sqlParam, new ColumnMapRowMapper(), countSql, sqlParam, page, size);        
    }
}
