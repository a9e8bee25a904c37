/*
 * JPA entity mapped to wm_work_task_spec_policy. ApprovalRequestEventProcessor reads its
 * workSpecTypeId to choose which of the org's task specs to use.
 */
package com.ai.bss.work.task.model.common;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 任务规格策略：哪个处理器 bean 处理某种事件（或某种工单），以及所用任务规格的类型。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_task_spec_policy")
public class WorkTaskSpecPolicy {
    @Id
    private Long workTaskSpecPolicyId;
    private String eventSpecId;
    private String workOrderSpecId;
    private String processorBeanName;
    private String workSpecTypeId;
}
