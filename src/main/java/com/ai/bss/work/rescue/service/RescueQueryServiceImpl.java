/*
 * Reads rescue tasks as current lists, per-organisation lists, position traces and history. The
 * list and trace queries run the DAO condition query with a fixed page. They then enrich each row
 * map in place with the current EntityPosition of the rescue target and, when a rescuer is
 * assigned, of the rescuer, each found through the position query service. The trace query also
 * attaches each position's track between a start time and the row's rescueCloseTime. The
 * organisation query goes straight to the repository, and the history query passes the caller's
 * conditions and paging to the DAO unchanged.
 */
package com.ai.bss.work.rescue.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.service.api.EntityPositionQuery;
import com.ai.bss.work.attendance.dao.WorkTaskRescueDao;
import com.ai.bss.work.rescue.model.WorkTaskRescue;
import com.ai.bss.work.rescue.repository.WorkTaskRescueRepository;
import com.ai.bss.work.rescue.service.api.RescueQueryService;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RescueQueryServiceImpl implements RescueQueryService {

    @Autowired
    private WorkTaskRescueDao workTaskRescueDao;

    @Autowired
    private EntityPositionQuery entityPositionQuery;

    @Autowired
    private WorkTaskRescueRepository workTaskRescueRepository;

    @Override
    public CommonResponse<List<Map<String, Object>>> queryWorkTaskRescue(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // A request without data gets an empty map, so the DAO receives no conditions instead of
        // null.
        if (Objects.isNull(conditionMapRequest.getData())) {
            Map<String, Object> paramMap = Maps.newHashMap();
            conditionMapRequest.setData(paramMap);
        }
        // Any paging sent by the caller is overwritten. Only the first 1000 matching rows are ever
        // returned.
        conditionMapRequest.setPageNumber(1);
        conditionMapRequest.setPageSize(1000);
        PageBean<Map<String, Object>> dbResult = workTaskRescueDao.queryWorkTaskRescueByConditions(conditionMapRequest.getData(), conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        List<Map<String, Object>> list = dbResult.getData();
        if (CollectionUtils.isNotEmpty(list)) {
            // Each row is expected to carry targetEmployeeRoleId. rescueWorkEmployeeRoleId is
            // optional and checked for null before use.
            list.forEach(tmpMap -> {
                String targetEmployeeRoleId = tmpMap.get("targetEmployeeRoleId").toString();
                // One request object serves both lookups; its data is switched to the rescuer id
                // for the second call.
                CommonRequest<String> request = CommonRequest.<String>builder().data(targetEmployeeRoleId).build();
                CommonResponse<List<EntityPosition>> targetEmployee = entityPositionQuery.findByEntityId(request);
                if (CollectionUtils.isNotEmpty(targetEmployee.getData())) {
                    // Only the first position returned is used. An empty lookup leaves the key out
                    // of the row.
                    tmpMap.put("rescueTargetEntityPosition", targetEmployee.getData().get(0));
                }
                if (Objects.nonNull(tmpMap.get("rescueWorkEmployeeRoleId"))) {
                    String rescueWorkEmployeeRoleId = tmpMap.get("rescueWorkEmployeeRoleId").toString();
                    request.setData(rescueWorkEmployeeRoleId);
                    CommonResponse<List<EntityPosition>> rescueWorkEmployee = entityPositionQuery.findByEntityId(request);
                    if (CollectionUtils.isNotEmpty(rescueWorkEmployee.getData())) {
                        tmpMap.put("rescueEntityPosition", rescueWorkEmployee.getData().get(0));
                    }
                }
            });
        }
        // Returns the DAO's list with the position entries added in place.
        return CommonResponse.ok(list);
    }

    @Override
    public CommonResponse<List<WorkTaskRescue>> queryWorkTaskRescueByOrgId(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // The data map must hold workOrgRoleId as a String. Only rows with dataStatus "1" come
        // back, so tasks soft-deleted by deleteTask ("0") are excluded.
        String workOrgRoleId = (String) conditionMapRequest.getData().get("workOrgRoleId");
        return CommonResponse.ok(workTaskRescueRepository.findByWorkOrgRoleIdAndDataStatus(workOrgRoleId, "1"));
    }

    @Override
    public CommonResponse<Map<String, Object>> queryWorkTaskRescuePositionTrace(CommonRequest<String> workTaskIdRequest) {
        // The condition map holds only workTaskId, read with a fixed first page of up to 10000
        // rows.
        Map<String, Object> paramMap = Maps.newHashMap();
        paramMap.put("workTaskId", workTaskIdRequest.getData());
        workTaskIdRequest.setPageNumber(1);
        workTaskIdRequest.setPageSize(10000);
        PageBean<Map<String, Object>> dbResult = workTaskRescueDao.queryWorkTaskRescueByConditions(paramMap, workTaskIdRequest.getPageNumber(), workTaskIdRequest.getPageSize());
        List<Map<String, Object>> list = dbResult.getData();
        if (CollectionUtils.isNotEmpty(list)) {
            list.forEach(tmpMap -> {
                String targetEmployeeRoleId = tmpMap.get("targetEmployeeRoleId").toString();
                CommonRequest<String> request = CommonRequest.<String>builder().data(targetEmployeeRoleId).build();
                CommonResponse<List<EntityPosition>> targetEmployee = entityPositionQuery.findByEntityId(request);
                if (CollectionUtils.isNotEmpty(targetEmployee.getData())) {
                    EntityPosition rescueTargetEntityPosition = targetEmployee.getData().get(0);
                    tmpMap.put("rescueTargetEntityPosition", rescueTargetEntityPosition);
                    // The target's trace starts at taskCreateTime and the rescuer's at assignTime.
                    // Both end at rescueCloseTime; the cast leaves a missing close time as null,
                    // and that null is passed on as the end time.
                    initPositionTrace(rescueTargetEntityPosition, tmpMap.get("taskCreateTime").toString(), (String) tmpMap.get("rescueCloseTime"));
                }
                if (Objects.nonNull(tmpMap.get("rescueWorkEmployeeRoleId"))) {
                    String rescueWorkEmployeeRoleId = tmpMap.get("rescueWorkEmployeeRoleId").toString();
                    request.setData(rescueWorkEmployeeRoleId);
                    CommonResponse<List<EntityPosition>> rescueWorkEmployee = entityPositionQuery.findByEntityId(request);
                    if (CollectionUtils.isNotEmpty(rescueWorkEmployee.getData())) {
                        EntityPosition rescueEntityPosition = rescueWorkEmployee.getData().get(0);
                        tmpMap.put("rescueEntityPosition", rescueEntityPosition);
                        initPositionTrace(rescueEntityPosition, tmpMap.get("assignTime").toString(), (String) tmpMap.get("rescueCloseTime"));
                    }
                }
            });
            // Every row is enriched, but only the first is returned. No rows at all gives a fail
            // response with code "100".
            return CommonResponse.ok(list.get(0));
        }
        return CommonResponse.fail("100", "未查询到相关数据");
    }

    /**
     * Queries the first 2000 trace points for the entity between the two times. It sets them on
     * the given position object, which is the same instance already put into the row map, so the
     * row shows the trace.
     */
    private void initPositionTrace(EntityPosition entityPosition, String startTime, String endTime) {
        Map<String, Object> param = Maps.newHashMap();
        param.put("entityId", entityPosition.getEntityId());
        param.put("startTime", startTime);
        param.put("endTime", endTime);
        CommonRequest<Map<String, Object>> request = CommonRequest.<Map<String, Object>>builder().data(param).pageNumber(1).pageSize(2000).build();
        CommonResponse<PageBean<Map<String, Object>>> result = entityPositionQuery.queryEntityTraceByCondition(request);
        List<Map<String, Object>> traceLog = result.getData().getData();
        entityPosition.setPositionListTraceList(traceLog);
    }

    @Override
    public CommonResponse<PageBean<Map<String, Object>>> queryHisWorkTaskRescue(CommonRequest<Map<String, Object>> conditionMapRequest) {
        // Conditions and paging are passed through as received, with no defaults or position
        // enrichment.
        PageBean<Map<String, Object>> dbResult = workTaskRescueDao.queryWorkTaskRescueByConditions(conditionMapRequest.getData(), conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize());
        return CommonResponse.ok(dbResult);
    }
}
