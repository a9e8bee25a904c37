/*
 * Abstract base of all tasks with no table of its own; under table-per-class each subclass table
 * repeats these columns, so an id must be unique across all of them. Ids are assigned in code, not
 * generated.
 */
package com.ai.bss.work.task.model.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * 工作任务：所有任务的基类，每种任务一张表，工单经 work_task_id 关联任务。
 */
@Getter
@Setter
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class WorkTask {
    @Id
    private String workTaskId;
    private Long workTaskSpecId;
    private String workTaskSpecName;
    private String eventId;
    private String eventSpecId;
    private String workEmployeeRoleId;
    private String workOrgRoleId;
    private String status;
    private Date statusTime;
    @Lob
    private String charValueSet;
    private Date taskBelongTime;
    private Date taskCreateTime;
    private Date createDate;
    private String dataStatus;
    /**
     * Cascades every operation to the orders and loads them eagerly; the owning side is
     * WorkOrder.workTask, whose join column is read-only.
     */
    @OneToMany(mappedBy = "workTask", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<WorkOrder> workOrderList = new ArrayList<>();
    /**
     * Not persisted, so it is null on tasks loaded from the database.
     */
    @Transient
    private WorkEvent workEvent;
}
