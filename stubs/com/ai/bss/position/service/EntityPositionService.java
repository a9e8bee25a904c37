/*
 * Stand-in for the com.ai.bss.position positioning service (outside service, fed by the workers'
 * terminals). It keeps entity positions in memory: an entity's position exists once a tag is added
 * to it and carries its current tags. It receives no terminal reports, so every trace page is empty.
 */
package com.ai.bss.position.service;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.position.service.api.EntityPositionQuery;
import com.ai.bss.position.service.api.inparam.ChangeEntityTagParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class EntityPositionService implements EntityPositionCommand, EntityPositionQuery {

    private final Map<String, EntityPosition> positions = new ConcurrentHashMap<>();

    @Override
    public synchronized CommonResponse<EntityPosition> addTagToEntityPosition(CommonRequest<ChangeEntityTagParams> changeEntityTagParamsRequest) {
        ChangeEntityTagParams params = changeEntityTagParamsRequest.getData();
        EntityPosition entityPosition = positions.computeIfAbsent(params.getEntityId(), entityId -> {
            EntityPosition newPosition = new EntityPosition();
            newPosition.setEntityType(params.getEntityType());
            newPosition.setEntityId(entityId);
            newPosition.setName(params.getName());
            return newPosition;
        });
        for (String tag : params.getTags()) {
            if (!entityPosition.getTags().contains(tag)) {
                entityPosition.getTags().add(tag);
            }
        }
        return CommonResponse.ok(entityPosition);
    }

    @Override
    public synchronized CommonResponse<EntityPosition> deleteTagFromEntityPosition(CommonRequest<ChangeEntityTagParams> changeEntityTagParamsRequest) {
        ChangeEntityTagParams params = changeEntityTagParamsRequest.getData();
        EntityPosition entityPosition = positions.get(params.getEntityId());
        if (entityPosition != null) {
            entityPosition.getTags().removeAll(params.getTags());
        }
        return CommonResponse.ok(entityPosition);
    }

    @Override
    public CommonResponse<List<EntityPosition>> findByEntityId(CommonRequest<String> entityIdRequest) {
        EntityPosition entityPosition = positions.get(entityIdRequest.getData());
        return CommonResponse.ok(entityPosition == null ? new ArrayList<>() : Collections.singletonList(entityPosition));
    }

    @Override
    public CommonResponse<PageBean<Map<String, Object>>> queryEntityTraceByCondition(CommonRequest<Map<String, Object>> conditionMapRequest) {
        return CommonResponse.ok(new PageBean<>(new ArrayList<>(), 0, conditionMapRequest.getPageNumber(), conditionMapRequest.getPageSize()));
    }
}
