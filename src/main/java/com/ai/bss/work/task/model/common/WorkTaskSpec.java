/*
 * Base task spec with a generated id; subclasses add columns in their own tables, joined by that
 * id. Each spec's order spec ids are stored as rows of a separate collection table and loaded
 * eagerly.
 */
package com.ai.bss.work.task.model.common;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 工作任务规格：任务的类型，以及其任务所带的工单规格。
 */
@Getter
@Setter
@Entity
@Table(name = "wm_work_task_spec")
@Inheritance(strategy = InheritanceType.JOINED)
public class WorkTaskSpec {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long workTaskSpecId;
    private String workTaskSpecTypeId;
    private String workTaskSpecName;
    /**
     * The LinkedHashSet keeps insertion order and drops duplicates; for a new spec, that order
     * decides the order in which newWorkTaskAndOrder creates the orders.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "wm_work_task_spec_order", joinColumns = @JoinColumn(name = "work_task_spec_id"))
    @Column(name = "work_order_spec_id")
    private Set<String> workOrderSpecIds = new LinkedHashSet<>();
}
