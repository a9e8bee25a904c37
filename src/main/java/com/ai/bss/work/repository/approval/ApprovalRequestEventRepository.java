/*
 * Gives Spring Data CRUD and paging over approval request events, with the id type declared as
 * Serializable rather than String.
 */
package com.ai.bss.work.repository.approval;

import com.ai.bss.work.task.model.approval.ApprovalRequestEvent;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ApprovalRequestEventRepository extends JpaRepository<ApprovalRequestEvent, Serializable> {

}
