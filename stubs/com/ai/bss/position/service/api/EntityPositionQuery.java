/*
 * Stand-in for the com.ai.bss.position positioning service (outside service): positions and their traces.
 */
package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.position.model.EntityPosition;

import java.util.List;
import java.util.Map;

public interface EntityPositionQuery {

    CommonResponse<List<EntityPosition>> findByEntityId(CommonRequest<String> entityIdRequest);

    /**
     * The traces of the entity (entityId) between startTime and endTime, paged.
     */
    CommonResponse<PageBean<Map<String, Object>>> queryEntityTraceByCondition(CommonRequest<Map<String, Object>> conditionMapRequest);
}
