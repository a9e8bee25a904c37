/*
 * Spring Data repository over the abstract task base; saving a task of any subclass cascades to
 * its work orders.
 */
package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkTask;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkTaskRepository extends JpaRepository<WorkTask, Serializable> {

}
