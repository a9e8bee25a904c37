/*
 * Stand-in for the com.ai.bss.position positioning service (outside service): an entity's position
 * record with its tags and, when asked for, its position traces.
 */
package com.ai.bss.position.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class EntityPosition {
    private String entityType;
    private String entityId;
    private String name;
    private List<String> tags = new ArrayList<>();
    private List<Map<String, Object>> positionListTraceList;
}
