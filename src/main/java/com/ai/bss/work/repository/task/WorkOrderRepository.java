/*
 * Spring Data repository for work orders, offering only the inherited CRUD, paging and findById by
 * order id.
 */
package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkOrder;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkOrderRepository extends JpaRepository<WorkOrder, Serializable> {

}
