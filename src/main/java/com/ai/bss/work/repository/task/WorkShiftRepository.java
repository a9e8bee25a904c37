/*
 * Spring Data repository for shifts; saving a shift also saves its time slots through the list's
 * cascade.
 */
package com.ai.bss.work.repository.task;

import com.ai.bss.work.task.model.common.WorkShift;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkShiftRepository extends JpaRepository<WorkShift, Serializable> {

}
