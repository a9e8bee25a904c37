/*
 * Shared base for persisted events; as a mapped superclass it has no table itself, so each entity
 * subclass stores these columns in its own table.
 */
package com.ai.bss.work.task.model.common;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import lombok.Getter;
import lombok.Setter;

/**
 * 工作事件：所有事件的基类，charValueSet 为事件自身属性的 JSON 文本。
 */
@Getter
@Setter
@MappedSuperclass
public class WorkEvent {
    @Id
    private String eventId;
    private String eventSpecId;
    private String workEmployeeRoleId;
    private String workOrgRoleId;
    @Lob
    private String charValueSet;
    private Date createDate = new Date();
    private String dataStatus = "1";

    /**
     * Runs before insert and keeps any id already set, such as one from WorkTaskHelper; otherwise
     * it assigns a dashless random UUID.
     */
    @PrePersist
    protected void assignEventId() {
        if (eventId == null) {
            eventId = UUID.randomUUID().toString().replace("-", "");
        }
    }
}
