/*
 * Resolves an organization's task spec in two steps: find its plans for a spec type, then load the
 * spec that the first plan points to.
 */
package com.ai.bss.work.service.ability;

import com.ai.bss.work.repository.task.WorkTaskSpecPlanRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecRepository;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkTaskAbility {

    @Autowired
    WorkTaskSpecPlanRepository workTaskSpecPlanRepository;

    @Autowired
    WorkTaskSpecRepository workTaskSpecRepository;

    /**
     * 组织在该类型计划中所用的任务规格；没有计划时为 null。
     */
    public WorkTaskSpec findWorkTaskSpecByOrgIdAndSpecType(String workOrgRoleId, String workSpecTypeId) {
        List<WorkTaskSpecPlan> workTaskSpecPlanList = workTaskSpecPlanRepository.findByWorkOrgRoleIdAndWorkSpecTypeId(workOrgRoleId, workSpecTypeId);
        if (CollectionUtils.isEmpty(workTaskSpecPlanList)) {
            return null;
        }
        // When several plans match, only the first in the list is used; a spec id with no row also
        // yields null, so callers must handle null from both paths.
        return workTaskSpecRepository.findById(workTaskSpecPlanList.get(0).getWorkTaskSpecId()).orElse(null);
    }
}
