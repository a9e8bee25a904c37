/*
 * Changes the state of rescue tasks and keeps employee position tags in step with them. Each
 * public operation loads the stored task by the request's work task id and throws a TaskNotFound
 * business error when there is none. It then updates fields from the request, saves the task and
 * returns it. Assignment adds the "060" tag to the rescuer's position entity. False-alarm, close
 * and delete all end with deleteTag, which removes that tag from the rescuer and the "050", "040"
 * and "035" tags from the rescue target.
 */
package com.ai.bss.work.rescue.service;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.position.service.api.inparam.ChangeEntityTagParams;
import com.ai.bss.work.rescue.model.AlarmResponseCode;
import com.ai.bss.work.rescue.model.WorkTaskRescue;
import com.ai.bss.work.rescue.repository.WorkTaskRescueRepository;
import com.ai.bss.work.rescue.service.api.RescueCommand;

import java.util.Arrays;

import javax.transaction.Transactional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RescueCommandServiceImpl implements RescueCommand {

    @Autowired
    WorkTaskRescueRepository workTaskRescueRepository;

    @Autowired
    EntityPositionCommand entityPositionCommand;

    /**
     * The task update and the tag call run in one transaction, so a runtime exception from the tag
     * call rolls back the saved assignment.
     */
    @Transactional
    @Override
    public CommonResponse<WorkTaskRescue> assignRescueEmployee(CommonRequest<WorkTaskRescue> workTaskRescueRequest) {
        WorkTaskRescue workTaskRescueParam = workTaskRescueRequest.getData();
        WorkTaskRescue workTaskRescue = workTaskRescueRepository.findById(workTaskRescueParam.getWorkTaskId()).orElse(null);
        if (workTaskRescue == null) {
            throw new ComponentBusinessException(CommonResponse.fail(AlarmResponseCode.TaskNotFound.getCode(), AlarmResponseCode.TaskNotFound.getMessage()));
        }
        // Only these three assignment fields are taken from the request. Every other field of the
        // stored task keeps its current value.
        workTaskRescue.setRescueWorkEmployeeRoleId(workTaskRescueParam.getRescueWorkEmployeeRoleId());
        workTaskRescue.setAssignTime(workTaskRescueParam.getAssignTime());
        workTaskRescue.setAssignWorkEmployeeRoleId(workTaskRescueParam.getAssignWorkEmployeeRoleId());
        workTaskRescueRepository.save(workTaskRescue);

        // The tag goes to the rescuer named in the request, under entity type "WOR", with an empty
        // third argument and the single tag "060". deleteTag later removes the same tag.
        ChangeEntityTagParams changeEntityTagParams = new ChangeEntityTagParams("WOR",
                workTaskRescueParam.getRescueWorkEmployeeRoleId(),
                "",
                Arrays.asList(new String[]{"060"}));
        entityPositionCommand.addTagToEntityPosition(new CommonRequest(changeEntityTagParams));

        return CommonResponse.ok(workTaskRescue);
    }

    @Override
    public CommonResponse<WorkTaskRescue> falseAlarm(CommonRequest<WorkTaskRescue> workTaskRescueRequest) {
        WorkTaskRescue workTaskRescueParam = workTaskRescueRequest.getData();
        WorkTaskRescue workTaskRescue = workTaskRescueRepository.findById(workTaskRescueParam.getWorkTaskId()).orElse(null);
        if (workTaskRescue == null) {
            throw new ComponentBusinessException(CommonResponse.fail(AlarmResponseCode.TaskNotFound.getCode(), AlarmResponseCode.TaskNotFound.getMessage()));
        }
        // Differs from closeTask only in the flag: "1" here, "0" there. Both set status "END" and
        // reuse the request's closeTime as the status time.
        workTaskRescue.setIsFalseAlarm("1");
        workTaskRescue.setCloseTime(workTaskRescueParam.getCloseTime());
        workTaskRescue.setStatus("END");
        workTaskRescue.setStatusTime(workTaskRescueParam.getCloseTime());
        workTaskRescueRepository.save(workTaskRescue);
        deleteTag(workTaskRescue);
        return CommonResponse.ok(workTaskRescue);
    }

    @Override
    public CommonResponse<WorkTaskRescue> deleteTask(CommonRequest<WorkTaskRescue> workTaskRescueRequest) {
        WorkTaskRescue workTaskRescueParam = workTaskRescueRequest.getData();
        WorkTaskRescue workTaskRescue = workTaskRescueRepository.findById(workTaskRescueParam.getWorkTaskId()).orElse(null);
        if (workTaskRescue == null) {
            throw new ComponentBusinessException(CommonResponse.fail(AlarmResponseCode.TaskNotFound.getCode(), AlarmResponseCode.TaskNotFound.getMessage()));
        }
        // A soft delete: dataStatus "0" keeps the row but drops it from
        // queryWorkTaskRescueByOrgId, which reads only dataStatus "1". Status and close time are
        // left unchanged.
        workTaskRescue.setDataStatus("0");
        workTaskRescueRepository.save(workTaskRescue);
        deleteTag(workTaskRescue);
        return CommonResponse.ok(workTaskRescue);
    }

    @Override
    public CommonResponse<WorkTaskRescue> closeTask(CommonRequest<WorkTaskRescue> workTaskRescueRequest) {
        WorkTaskRescue workTaskRescueParam = workTaskRescueRequest.getData();
        WorkTaskRescue workTaskRescue = workTaskRescueRepository.findById(workTaskRescueParam.getWorkTaskId()).orElse(null);
        if (workTaskRescue == null) {
            throw new ComponentBusinessException(CommonResponse.fail(AlarmResponseCode.TaskNotFound.getCode(), AlarmResponseCode.TaskNotFound.getMessage()));
        }
        // Marks a real alarm closed. The fields set are the same as in falseAlarm apart from the
        // flag.
        workTaskRescue.setIsFalseAlarm("0");
        workTaskRescue.setCloseTime(workTaskRescueParam.getCloseTime());
        workTaskRescue.setStatus("END");
        workTaskRescue.setStatusTime(workTaskRescueParam.getCloseTime());
        workTaskRescueRepository.save(workTaskRescue);
        deleteTag(workTaskRescue);
        return CommonResponse.ok(workTaskRescue);
    }

    // removes the rescue-related position tags from the rescuer and the rescue target
    private void deleteTag(WorkTaskRescue rescue) {
        String rescueWorkEmployeeRoleId = rescue.getRescueWorkEmployeeRoleId();
        // Each role id is checked with isNotEmpty. A task with no rescuer assigned (null or "")
        // therefore skips the "060" removal and only clears the target's tags, and each deletion
        // is a separate call.
        if (StringUtils.isNotEmpty(rescueWorkEmployeeRoleId)) {
            ChangeEntityTagParams changeEntityTagParamsForDelete = new ChangeEntityTagParams("WOR",
                    rescueWorkEmployeeRoleId,
                    "",
                    Arrays.asList(new String[]{"060"}));
            entityPositionCommand.deleteTagFromEntityPosition(new CommonRequest(changeEntityTagParamsForDelete));
        }

        String targetEmployeeRoleId = rescue.getTargetEmployeeRoleId();
        // The target loses three tags in one call, while the rescuer loses only "060".
        if (StringUtils.isNotEmpty(targetEmployeeRoleId)) {
            ChangeEntityTagParams changeEntityTagParamsForDelete = new ChangeEntityTagParams("WOR",
                    targetEmployeeRoleId,
                    "",
                    Arrays.asList(new String[]{"050", "040", "035"}));
            entityPositionCommand.deleteTagFromEntityPosition(new CommonRequest(changeEntityTagParamsForDelete));
        }
    }
}
