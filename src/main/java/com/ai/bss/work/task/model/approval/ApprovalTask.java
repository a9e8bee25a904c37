/*
 * Extends the base task with the request type, reason and requester, the approval subtype, result
 * and comment, and ids that link a related task and a result object.
 */
package com.ai.bss.work.task.model.approval;

import com.ai.bss.work.task.model.common.WorkTask;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 审批任务：审批请求及其结果。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_approval_task")
public class ApprovalTask extends WorkTask {
    private String requestType;
    private String requestReason;
    private String requestEmployeeRoleId;
    private String approvalSubType;
    private String approvalResult;
    private String approvalComment;
    private String relateWorkTaskId;
    private String relateResultObjectId;
}
