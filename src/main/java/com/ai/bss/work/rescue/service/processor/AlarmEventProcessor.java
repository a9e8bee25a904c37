/*
 * Turns an alarm event into a rescue work task for the alarm's target employee. An alarm is
 * refused when that employee already has a rescue task whose status is not END. Otherwise the task
 * spec is found by organisation and spec type, a rescue task is built from the alarm, and both are
 * saved. Then one tag, chosen by business type, is added to the employee's position record, and
 * the new task is returned.
 */
package com.ai.bss.work.rescue.service.processor;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.position.service.api.EntityPositionCommand;
import com.ai.bss.position.service.api.inparam.ChangeEntityTagParams;
import com.ai.bss.work.repository.task.WorkTaskSpecRepository;
import com.ai.bss.work.rescue.model.AlarmResponseCode;
import com.ai.bss.work.rescue.model.EventAlarm;
import com.ai.bss.work.rescue.model.WorkTaskRescue;
import com.ai.bss.work.rescue.repository.EventAlarmRepository;
import com.ai.bss.work.rescue.repository.WorkTaskRescueRepository;
import com.ai.bss.work.service.ability.WorkTaskAbility;
import com.ai.bss.work.service.helper.WorkTaskHelper;
import com.ai.bss.work.service.processor.approval.ApprovalRequestEventProcessor;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlarmEventProcessor extends ApprovalRequestEventProcessor {

    private static final Logger log = LoggerFactory.getLogger(AlarmEventProcessor.class);

    @Autowired
    WorkTaskSpecRepository workTaskSpecRepository;

    @Autowired
    WorkTaskRescueRepository workTaskRescueRepository;

    @Autowired
    EventAlarmRepository eventAlarmRepository;

    @Autowired
    EntityPositionCommand entityPositionCommand;

    @Autowired
    WorkTaskAbility workTaskAbility;

    @Override
    public CommonResponse<WorkTask> handleWorkEvent(CommonResponse response, WorkEvent requestWorkEvent, WorkTaskSpecPolicy workTaskSpecPolicy) throws Exception {

        // The event passed in must be an EventAlarm; any other WorkEvent subtype fails here with a
        // ClassCastException.
        EventAlarm eventAlarm = (EventAlarm) requestWorkEvent;
        // Finds rescue tasks under the rescue spec for the same employee whose status is anything
        // other than END.
        List<WorkTaskRescue> workTaskRescueList = workTaskRescueRepository.findByTargetEmployeeRoleIdAndWorkTaskSpecIdAndStatusIsNot(eventAlarm.getAlarmTargetEmployeeRoleId(), WorkTaskRescue.RESCUE_WORK_TASK_SPEC_ID,"END");

        // A second alarm for an employee whose task is still open is rejected with the
        // AlarmDuplicate code, before anything is saved or tagged.
        if(!CollectionUtils.isEmpty(workTaskRescueList)){
            throw new ComponentBusinessException(CommonResponse.fail(AlarmResponseCode.AlarmDuplicate.getCode(), AlarmResponseCode.AlarmDuplicate.getMessage()));
        }
        WorkTaskSpec workTaskSpec =  workTaskAbility.findWorkTaskSpecByOrgIdAndSpecType(requestWorkEvent.getWorkOrgRoleId(),workTaskSpecPolicy.getWorkSpecTypeId());

        WorkTaskRescue workTaskRescue = WorkTaskHelper.newWorkTaskAndOrder(eventAlarm,workTaskSpec,eventAlarm.getAlarmTime(),WorkTaskRescue.class);
        workTaskRescue.setTargetEmployeeRoleId(eventAlarm.getAlarmTargetEmployeeRoleId());
        // Every new rescue task starts with the false-alarm flag set to "0".
        workTaskRescue.setIsFalseAlarm("0");
        // Both records are saved before the tag call, so an error from the position service is
        // raised only after both save calls have run.
        eventAlarmRepository.save(eventAlarm);
        workTaskRescueRepository.save(workTaskRescue);

        // Pick the position tag from the alarm's business type
        String tag = "050";
        // Business type "2" gives "040" and "4" gives "035"; "1", null or any other value such as
        // "3" keeps the default "050".
        String businessType = eventAlarm.getBusinessType();
        if("1".equals(businessType)){
            tag = "050";
        }else if("2".equals(businessType)){
            tag = "040";
        }else if("4".equals(businessType)){
            tag = "035";
        }

        // The tag list holds exactly one entry, and the alarm's name is passed along with the
        // employee role id.
        ChangeEntityTagParams changeEntityTagParams = new ChangeEntityTagParams("WOR",eventAlarm.getAlarmTargetEmployeeRoleId(),eventAlarm.getName(),Arrays.asList(new String[]{tag}));
        entityPositionCommand.addTagToEntityPosition(new CommonRequest<>(changeEntityTagParams));

        // The response carries the saved rescue task, not the alarm.
        return CommonResponse.ok(workTaskRescue);
    }


}
