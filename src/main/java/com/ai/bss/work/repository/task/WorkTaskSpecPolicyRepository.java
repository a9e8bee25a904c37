/*
 * Spring Data repository that finds the processing policy for an event spec or for a work order
 * spec.
 */
package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkTaskSpecPolicyRepository extends JpaRepository<WorkTaskSpecPolicy, Serializable> {

    /**
     * Single-result lookup: no match gives null, and more than one match makes Spring Data throw.
     */
    WorkTaskSpecPolicy findByEventSpecId(String eventSpecId);

    WorkTaskSpecPolicy findByWorkOrderSpecId(String workOrderSpecId);

}
