/*
 * Stand-in for the com.ai.bss.position positioning service (outside service): changes an entity's tags.
 */
package com.ai.bss.position.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.service.api.inparam.ChangeEntityTagParams;

public interface EntityPositionCommand {

    CommonResponse<EntityPosition> addTagToEntityPosition(CommonRequest<ChangeEntityTagParams> changeEntityTagParamsRequest);

    CommonResponse<EntityPosition> deleteTagFromEntityPosition(CommonRequest<ChangeEntityTagParams> changeEntityTagParamsRequest);
}
