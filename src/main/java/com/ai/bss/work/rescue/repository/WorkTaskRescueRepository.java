/*
 * Spring Data JPA repository for WorkTaskRescue entities. Spring Data builds the two finders'
 * queries from their method names.
 */
package com.ai.bss.work.rescue.repository;

import com.ai.bss.work.rescue.model.WorkTaskRescue;

import java.io.Serializable;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkTaskRescueRepository extends JpaRepository<WorkTaskRescue, Serializable> {

    /**
     * Matches the target employee and spec id exactly and excludes tasks whose status equals the
     * given value.
     */
    List<WorkTaskRescue> findByTargetEmployeeRoleIdAndWorkTaskSpecIdAndStatusIsNot(String targetEmployeeRoleId, Long workTaskSpecId, String status);

    /**
     * The query service calls this with dataStatus "1".
     */
    List<WorkTaskRescue> findByWorkOrgRoleIdAndDataStatus(String workOrgRoleId, String dataStatus);

}
