/*
 * Spring Data JPA repository for AttendanceTaskSpec that adds no queries and offers only the CRUD
 * and paging methods inherited from JpaRepository.
 */
package com.ai.bss.work.attendance.repository;

import com.ai.bss.work.attendance.model.AttendanceTaskSpec;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AttendanceTaskSpecRepository extends JpaRepository<AttendanceTaskSpec, Serializable> {


}
