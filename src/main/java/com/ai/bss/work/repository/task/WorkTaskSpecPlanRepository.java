/*
 * Spring Data repository for spec plans, adding one derived query on organization and spec type.
 */
package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkTaskSpecPlanRepository extends JpaRepository<WorkTaskSpecPlan, Serializable> {

    /**
     * Returns a list that may be empty or hold several plans, since nothing here limits a pair to
     * one plan.
     */
    List<WorkTaskSpecPlan> findByWorkOrgRoleIdAndWorkSpecTypeId(String workOrgRoleId, String workSpecTypeId);

}
