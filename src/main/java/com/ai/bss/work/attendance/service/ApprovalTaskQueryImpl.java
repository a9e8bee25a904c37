/*
 * Answers paged approval-task searches by handing the request's condition map, page number and
 * page size to ApprovalTaskDao and wrapping the page it returns in a successful response.
 */
package com.ai.bss.work.attendance.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.attendance.dao.ApprovalTaskDao;
import com.ai.bss.work.attendance.service.api.ApprovalTaskQuery;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ApprovalTaskQueryImpl implements ApprovalTaskQuery {
    
    @Autowired
    private ApprovalTaskDao approvalTaskDao;

    @Override
    public CommonResponse<PageBean<Map<String, Object>>> queryApprovalTaskByConditions(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // The condition map goes to the DAO as given, while page number and size come from the
        // request envelope rather than from the map.
        PageBean<Map<String, Object>> result = approvalTaskDao.queryApprovalTaskByConditions(conditionMapRequest.getData(),
                conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        return CommonResponse.ok(result);
    }
}
