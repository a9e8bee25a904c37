/*
 * Persists an approval request as a work event, adding the approval type and reason to the base
 * fields in its own table.
 */
package com.ai.bss.work.task.model.approval;

import com.ai.bss.work.task.model.common.WorkEvent;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批请求事件。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_approval_request_event")
public class ApprovalRequestEvent extends WorkEvent {
    private String approvalType;
    private String requestReason;
}
