/*
 * Creates and modifies attendance rules, where a rule is an AttendanceTaskSpec paired with a
 * WorkTaskSpecPlan, both read from the request's AttendanceRuleParams. Creation rejects a second
 * CLOCKING plan for the same work org role, forces the spec type to CLOCKING, and saves the spec
 * before the plan that links to it. Modification saves both with no duplicate check and answers
 * with the saved objects.
 */
package com.ai.bss.work.attendance.service;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.core.annotations.EnableExceptionIntercepting;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.repository.AttendanceTaskSpecRepository;
import com.ai.bss.work.attendance.service.api.AttendanceCommand;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;
import com.ai.bss.work.repository.task.WorkTaskSpecPlanRepository;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttendanceCommandImpl implements AttendanceCommand {
    
    @Autowired
    AttendanceTaskSpecRepository attendanceTaskSpecRepository;

    @Autowired
    WorkTaskSpecPlanRepository workTaskSpecPlanRepository;
    
    @Override
    @EnableExceptionIntercepting
    public CommonResponse<AttendanceRuleParams> createAttendanceRule(CommonRequest<AttendanceRuleParams> attendanceRuleParamsRequest) {
        AttendanceTaskSpec attendanceTaskSpec = attendanceRuleParamsRequest.getData().getAttendanceTaskSpec();
        WorkTaskSpecPlan workTaskSpecPlan    = attendanceRuleParamsRequest.getData().getWorkTaskSpecPlan();

        //check exist for the work org role
        List<WorkTaskSpecPlan> workTaskSpecPlanList =
                workTaskSpecPlanRepository.findByWorkOrgRoleIdAndWorkSpecTypeId(workTaskSpecPlan.getWorkOrgRoleId(), "CLOCKING");
        // Even one existing CLOCKING plan for this org role aborts creation with the
        // AttendanceTaskRuleDuplicate code, so this method cannot add a second clocking plan for a
        // role.
        if(!CollectionUtils.isEmpty(workTaskSpecPlanList)) {
            throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.AttendanceTaskRuleDuplicate.getCode(), AttendanceResponseCode.AttendanceTaskRuleDuplicate.getMessage()));
        }

        // the type should be CLOCKING, update the type
        attendanceTaskSpec.setWorkTaskSpecTypeId("CLOCKING");

        // The spec is saved first because the plan links to it through the id and type read back
        // from the save result; saving the plan earlier would store it without that link.
        AttendanceTaskSpec attendanceTaskSpecSaveResult =  attendanceTaskSpecRepository.save(attendanceTaskSpec);
        workTaskSpecPlan.setWorkTaskSpecId(attendanceTaskSpecSaveResult.getWorkTaskSpecId());
        workTaskSpecPlan.setWorkSpecTypeId(attendanceTaskSpecSaveResult.getWorkTaskSpecTypeId());
        workTaskSpecPlanRepository.save(workTaskSpecPlan);

        // Answers with the request's params object rather than with the save results.
        return CommonResponse.ok(attendanceRuleParamsRequest.getData());
    }

	@Override
	public CommonResponse<AttendanceRuleParams> modifyAttendanceRule(
			CommonRequest<AttendanceRuleParams> attendanceRuleParamsRequest) {
		AttendanceTaskSpec attendanceTaskSpec = attendanceRuleParamsRequest.getData().getAttendanceTaskSpec();
        WorkTaskSpecPlan workTaskSpecPlan    = attendanceRuleParamsRequest.getData().getWorkTaskSpecPlan();

        // Linking uses the incoming spec's id and type before anything is saved, so the spec in
        // the request must already carry its id, and its type is not forced to CLOCKING here.
        workTaskSpecPlan.setWorkTaskSpecId(attendanceTaskSpec.getWorkTaskSpecId());
        workTaskSpecPlan.setWorkSpecTypeId(attendanceTaskSpec.getWorkTaskSpecTypeId());
        AttendanceTaskSpec attendanceTaskSpecSaveResult =  attendanceTaskSpecRepository.save(attendanceTaskSpec);
        WorkTaskSpecPlan workTaskSpecPlanSaveResult = workTaskSpecPlanRepository.save(workTaskSpecPlan);
       
        
		return CommonResponse.ok(new AttendanceRuleParams(workTaskSpecPlanSaveResult,attendanceTaskSpecSaveResult,null));

	}
}
