/*
 * Persists one work order row; the link to its task is held twice, as a writable work_task_id
 * string and as an eagerly loaded, read-only relation on the same column.
 */
package com.ai.bss.work.task.model.common;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 工单：任务中需要处理的一项工作。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_order")
public class WorkOrder {
    @Id
    private String workOrderId;
    @Column(name = "work_task_id")
    private String workTaskId;
    private String workOrderSpecId;
    private String eventId;
    private String workEmployeeRoleId;
    private String status;
    private Date statusTime;
    @Lob
    private String charValueSet;
    private String processResult;
    /**
     * Because insertable and updatable are false, only workTaskId decides the stored link, and
     * changing workTask alone leaves the row unchanged; no database foreign key is created.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "work_task_id", insertable = false, updatable = false,
            foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private WorkTask workTask;
}
