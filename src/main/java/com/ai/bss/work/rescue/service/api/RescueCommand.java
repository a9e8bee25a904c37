/*
 * Declares the operations that change a rescue task's state; each takes a WorkTaskRescue carrying
 * the task id plus the fields that step sets, and returns a WorkTaskRescue.
 */
package com.ai.bss.work.rescue.service.api;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.rescue.model.WorkTaskRescue;

public interface RescueCommand {

    /**
     * 指派救援人员（workTaskId、rescueWorkEmployeeRoleId、assignWorkEmployeeRoleId、assignTime）。
     */
    CommonResponse<WorkTaskRescue> assignRescueEmployee(CommonRequest<WorkTaskRescue> workTaskRescueRequest);

    /**
     * 判为误报并结束任务（workTaskId、closeTime）。
     */
    CommonResponse<WorkTaskRescue> falseAlarm(CommonRequest<WorkTaskRescue> workTaskRescueRequest);

    /**
     * Takes the same payload type as the other three steps.
     */
    CommonResponse<WorkTaskRescue> deleteTask(CommonRequest<WorkTaskRescue> workTaskRescueRequest);

    /**
     * 救援完成，结束任务（workTaskId、closeTime）。
     */
    CommonResponse<WorkTaskRescue> closeTask(CommonRequest<WorkTaskRescue> workTaskRescueRequest);
}
