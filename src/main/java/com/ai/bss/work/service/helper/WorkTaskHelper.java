/*
 * Static helpers that build and advance tasks. They adapt a generic event or spec to a subclass,
 * create a new task with one order per order spec, and move an order's status, ending the task
 * once every order has ended. All ids created here are dashless random UUIDs.
 */
package com.ai.bss.work.service.helper;

import com.ai.bss.components.common.util.ComponentReflectionUtils;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkOrder;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpec;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.BeanUtils;

public class WorkTaskHelper {

    /**
     * 事件本身已是该类型时返回本身，否则新建该类型，复制基类属性，并以 charValueSet 设置其自身属性。
     */
    public static <T extends WorkEvent> T createExtendEventObject(WorkEvent workEvent, Class<T> type) throws Exception {
        if (type.isInstance(workEvent)) {
            return type.cast(workEvent);
        }
        T extendEvent = type.getDeclaredConstructor().newInstance();
        // Runs before the charValueSet step, so the copied base fields are already in place when
        // that step sets attributes.
        BeanUtils.copyProperties(workEvent, extendEvent);
        ComponentReflectionUtils.setAttributesByValueCharSet(extendEvent, workEvent.getCharValueSet());
        return extendEvent;
    }

    /**
     * 任务规格本身已是该类型（或为空）时返回本身，否则新建该类型并复制基类属性。
     */
    public static <T extends WorkTaskSpec> T createExtendWorkTaskSpecObject(WorkTaskSpec workTaskSpec, Class<T> type) throws Exception {
        if (workTaskSpec == null || type.isInstance(workTaskSpec)) {
            return type.cast(workTaskSpec);
        }
        T extendWorkTaskSpec = type.getDeclaredConstructor().newInstance();
        // Subclass-only fields keep their defaults; the setter assigns the source's
        // workOrderSpecIds set by reference, which replaces any ids the subclass constructor
        // added.
        BeanUtils.copyProperties(workTaskSpec, extendWorkTaskSpec);
        return extendWorkTaskSpec;
    }

    /**
     * 由事件和任务规格新建（未保存的）任务，任务规格的每个工单规格各带一个工单。
     */
    public static <T extends WorkTask> T newWorkTaskAndOrder(WorkEvent workEvent, WorkTaskSpec workTaskSpec, Date belongTime, Class<T> type) throws Exception {
        // Sets the event id up front because the task and each order copy it now, before the event
        // is saved; WorkEvent's @PrePersist would assign it too late for them.
        if (workEvent.getEventId() == null) {
            workEvent.setEventId(newId());
        }
        Date now = new Date();
        T workTask = type.getDeclaredConstructor().newInstance();
        workTask.setWorkTaskId(newId());
        workTask.setWorkTaskSpecId(workTaskSpec.getWorkTaskSpecId());
        workTask.setWorkTaskSpecName(workTaskSpec.getWorkTaskSpecName());
        workTask.setEventId(workEvent.getEventId());
        workTask.setEventSpecId(workEvent.getEventSpecId());
        workTask.setWorkOrgRoleId(workEvent.getWorkOrgRoleId());
        workTask.setWorkEmployeeRoleId(workEvent.getWorkEmployeeRoleId());
        // The new task and each of its orders start in status INI with the same timestamp.
        workTask.setStatus("INI");
        workTask.setStatusTime(now);
        workTask.setDataStatus("1");
        workTask.setTaskBelongTime(belongTime);
        workTask.setTaskCreateTime(now);
        workTask.setCreateDate(now);
        JSONObject charValueSet = new JSONObject();
        // Nests the event's JSON under one key; for example, event values {"a":1} give the task
        // {"eventCharValueSet":{"a":1}}.
        charValueSet.put("eventCharValueSet", JSON.parse(workEvent.getCharValueSet()));
        workTask.setCharValueSet(charValueSet.toJSONString());
        // Kept on a transient field, so the event travels with the task in memory but is not
        // stored when the task is saved.
        workTask.setWorkEvent(workEvent);

        // Creates one order per spec id in set order; an empty set yields a task with no orders.
        for (String workOrderSpecId : workTaskSpec.getWorkOrderSpecIds()) {
            WorkOrder workOrder = new WorkOrder();
            workOrder.setWorkOrderId(newId());
            workOrder.setWorkTaskId(workTask.getWorkTaskId());
            // Sets both the id column and the back-reference, because the relation's join column
            // is read-only and only workTaskId is written.
            workOrder.setWorkTask(workTask);
            workOrder.setWorkOrderSpecId(workOrderSpecId);
            workOrder.setEventId(workEvent.getEventId());
            workOrder.setWorkEmployeeRoleId(workEvent.getWorkEmployeeRoleId());
            workOrder.setStatus("INI");
            workOrder.setStatusTime(now);
            workTask.getWorkOrderList().add(workOrder);
        }
        return workTask;
    }

    /**
     * 改变工单状态；任务的工单全部结束时任务结束。
     */
    public static void processWorkOrderStatusChange(WorkTask workTask, WorkOrder workOrder, String status) {
        Date now = new Date();
        // The status is changed before the check so that this order counts toward it.
        workOrder.setStatus(status);
        workOrder.setStatusTime(now);
        // Reads the task's own list, so the passed order counts only if it is that same instance.
        // With two orders, ending the first leaves the task as it was, and ending the second ends
        // it; a task with no orders ends at once.
        if (workTask.getWorkOrderList().stream().allMatch(order -> "END".equals(order.getStatus()))) {
            workTask.setStatus("END");
            workTask.setStatusTime(now);
        }
    }

    /**
     * Yields 32 lowercase hex characters: the 36-character UUID text without its four dashes.
     */
    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
