/*
 * Stand-in for the com.ai.bss.position positioning service (outside service): the tags to add to
 * or remove from an entity.
 */
package com.ai.bss.position.service.api.inparam;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChangeEntityTagParams {
    private String entityType;
    private String entityId;
    private String name;
    private List<String> tags;
}
