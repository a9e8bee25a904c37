/*
 * Declares the query contract for paged approval lists; callers pass filter conditions as a map in
 * the request and get back a page of row maps.
 */
package com.ai.bss.work.attendance.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;

import java.util.Map;

public interface ApprovalTaskQuery {

    /**
     * 审批列表，带申请人与审批人姓名，分页（workOrderId、appovalSubType、startTime、endTime）。
     */
    CommonResponse<PageBean<Map<String, Object>>> queryApprovalTaskByConditions(CommonRequest<Map<String, Object>> conditionMapRequest);
}
