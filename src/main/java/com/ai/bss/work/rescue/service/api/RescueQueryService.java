/*
 * Declares the reads on rescue tasks: filtered lists with positions, an organization's tasks, one
 * task's position trace and a paged history.
 */
package com.ai.bss.work.rescue.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.work.rescue.model.WorkTaskRescue;

import java.util.List;
import java.util.Map;

public interface RescueQueryService {

    /**
     * 按条件查询救援任务（entityId、entityName、businessType、workTaskId、status、notStatus、startTime、endTime），
     * 带告警目标与救援人员的位置。
     */
    CommonResponse<List<Map<String, Object>>> queryWorkTaskRescue(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * 组织（workOrgRoleId）未删除的救援任务。
     */
    CommonResponse<List<WorkTaskRescue>> queryWorkTaskRescueByOrgId(CommonRequest<Map<String, Object>> conditionMapRequest);

    /**
     * Takes the task id itself as the request data and returns a single map.
     */
    CommonResponse<Map<String, Object>> queryWorkTaskRescuePositionTrace(CommonRequest<String> workTaskIdRequest);

    /**
     * Paged counterpart of the condition-map queries, returning a page of row maps.
     */
    CommonResponse<PageBean<Map<String, Object>>> queryHisWorkTaskRescue(CommonRequest<Map<String, Object>> conditionMapRequest);
}
