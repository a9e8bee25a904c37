/*
 * Serves attendance reads: paged status and approval searches passed on to a DAO or query
 * repository, single lookups of tasks and exceptions, loading an org role's clocking rule, and a
 * per-day status grid. The grid path, queryAttendanceStatusList, loads recorded tasks, exceptions
 * and stored days for a date range and indexes tasks and exceptions in hash maps under an
 * employee-plus-day key. It then walks every employee against every stored day and derives
 * clock-in and clock-out statuses through calculateWorkStatus. Each call builds its own indexes,
 * and the methods share no state beyond the injected repositories.
 */
package com.ai.bss.work.attendance.service;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.components.common.util.DateTimeUtils;
import com.ai.bss.work.attendance.dto.AttendanceDao;
import com.ai.bss.work.attendance.model.AttendanceException;
import com.ai.bss.work.attendance.model.AttendanceResponseCode;
import com.ai.bss.work.attendance.model.AttendanceTask;
import com.ai.bss.work.attendance.model.AttendanceTaskSpec;
import com.ai.bss.work.attendance.model.WorkDay;
import com.ai.bss.work.attendance.repository.AttendanceExceptionRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskRepository;
import com.ai.bss.work.attendance.repository.AttendanceTaskSpecRepository;
import com.ai.bss.work.attendance.repository.WorkDayRepository;
import com.ai.bss.work.attendance.repository.query.AttendanceQueryRepository;
import com.ai.bss.work.attendance.service.api.AttendanceQuery;
import com.ai.bss.work.attendance.service.api.inparam.AttendanceRuleParams;
import com.ai.bss.work.repository.task.WorkShiftRepository;
import com.ai.bss.work.repository.task.WorkTaskSpecPlanRepository;
import com.ai.bss.work.task.model.common.WorkShift;
import com.ai.bss.work.task.model.common.WorkTaskSpecPlan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AttendanceQueryImpl implements AttendanceQuery {
	
    @Autowired
    AttendanceQueryRepository attendanceQueryRepository;
    @Autowired
    AttendanceDao attendanceDao;

    @Autowired
    AttendanceTaskSpecRepository attendanceTaskSpecRepository;
    @Autowired
    WorkTaskSpecPlanRepository workTaskSpecPlanRepository;
    
    @Autowired
    WorkShiftRepository workShiftRepository;
    
    @Autowired
    AttendanceTaskRepository attendanceTaskRepository;
    @Autowired
    AttendanceExceptionRepository attendanceExceptionRepository;
    @Autowired
    WorkDayRepository workDayRepository;

    @Override
    public CommonResponse<PageBean<Map<String, Object>>> queryEmployeeAttendanceStatus(CommonRequest<HashMap<String, Object>> conditionMapRequest) {
        Map<String, Object> conditionMap = conditionMapRequest.getData();

        // Filtering and paging are left entirely to AttendanceDao, and the map is passed as given.
        PageBean<Map<String, Object>> queryResult = attendanceDao.queryAttendanceStatusByConditions (conditionMap,conditionMapRequest.getPageNumber(),conditionMapRequest.getPageSize());
        return CommonResponse.ok(queryResult);
    }

    @Override
    public CommonResponse queryApprovalWorkTaskInfoByEmployee(CommonRequest<HashMap<String, Object>> conditionMapRequest) {
        HashMap<String, Object> conditionMap = conditionMapRequest.getData();
        
        // Each condition is turned into text with String.valueOf, so a missing key reaches the
        // repository as the text "null" rather than as a null reference.
        List result = attendanceQueryRepository.queryApprovalWorkTaskInfoByEmployee(String.valueOf(conditionMap.get("employeeRoleId")), String.valueOf(conditionMap.get("beginTime")),String.valueOf(conditionMap.get("endTime")), String.valueOf(conditionMap.get("status")));
        return CommonResponse.ok(result);
    }
    
	@Override
	public CommonResponse<AttendanceRuleParams> loadAttendanceRuleByWorkOrgId(CommonRequest<String> workOrgIdRequest) {
		
		// Only CLOCKING plans count as attendance rules, and when several exist the first in the
		// repository's order is used.
		List<WorkTaskSpecPlan> workTaskSpecPlanList = workTaskSpecPlanRepository.findByWorkOrgRoleIdAndWorkSpecTypeId(workOrgIdRequest.getData(),"CLOCKING");
		// A missing plan and a missing spec both yield a successful response with null data rather
		// than an error.
		if(CollectionUtils.isEmpty(workTaskSpecPlanList))
			return CommonResponse.ok(null);
		WorkTaskSpecPlan workTaskSpecPlan = workTaskSpecPlanList.get(0);
		Optional<AttendanceTaskSpec> attendanceQueryResult = attendanceTaskSpecRepository.findById(workTaskSpecPlan.getWorkTaskSpecId());
		if(!attendanceQueryResult.isPresent())
			return CommonResponse.ok(null);
		WorkShift workShift = null;
		// The shift is optional: a missing shift id or a shift that is not stored leaves it null
		// in the result.
		if(workTaskSpecPlan.getWorkShiftId()!=null) {
    		Optional<WorkShift> workShiftOptional = workShiftRepository.findById(workTaskSpecPlan.getWorkShiftId());
   	     	if (workShiftOptional.isPresent()) {
   	     		workShift = workShiftOptional.get();
   	     	}
       }
		return CommonResponse.ok(new AttendanceRuleParams(workTaskSpecPlan,attendanceQueryResult.get(),workShift));
	}

	public CommonResponse<AttendanceTask> loadAttendanceTaskById(CommonRequest<String> taskIdRequest) {
    	// An unknown id yields a successful response carrying null, not an error.
    	AttendanceTask attendanceTask = attendanceTaskRepository.findById(taskIdRequest.getData()).orElse(null);
        return CommonResponse.ok(attendanceTask);
	}
	
	public CommonResponse<AttendanceException> loadAttendanceExceptionById(CommonRequest<Long> attendanceExceptionIdRequest) {
    	AttendanceException attendanceException = attendanceExceptionRepository.findById(attendanceExceptionIdRequest.getData()).orElse(null);
        return CommonResponse.ok(attendanceException);
	}
	
	
	/**
	 * Builds the index key shared by tasks and exceptions by appending DateTimeUtils' date-part
	 * text to the role id, so entries meet only when both the role id and the date part match.
	 */
	private String generateAttendanceStatusKey(String employeeRoleId,Date workDay) {
		return employeeRoleId + DateTimeUtils.getDatePartString(workDay);
	}
	
	@Override
	public CommonResponse<List<AttendanceTask>> queryAttendanceStatusList(CommonRequest<Map<String, Object>> conditionMapRequest) throws ParseException {
		Map<String, Object> conditionMap = conditionMapRequest.getData();
		// A value that is not a List, including a missing key, becomes null and is rejected below
		// with ParameterInValid.
		List<String> employeeRoleIdList = conditionMap.get("employeeRoleIdList") instanceof List<?> ? (List)conditionMap.get("employeeRoleIdList") : null;
		Date beginDay = DateTimeUtils.getDate((String)conditionMap.get("beginDay"));
		Date endDay = DateTimeUtils.getDate((String)conditionMap.get("endDay"));
		if(employeeRoleIdList == null || beginDay ==null || endDay==null) {
            throw new ComponentBusinessException(CommonResponse.fail(AttendanceResponseCode.ParameterInValid.getCode(), AttendanceResponseCode.ParameterInValid.getMessage()));
		}
		
		// get the attendance of employee list
		List<AttendanceTask> attendanceTaskList = attendanceTaskRepository.findByWorkEmployeeRoleIdInAndWorkDayBetween(employeeRoleIdList,beginDay,endDay);
		// put the task information to the hash map for index
		HashMap<String,AttendanceTask> attendanceTaskHashMap = new HashMap<String,AttendanceTask>();
		// If two tasks share an employee and a day, the later one in the list overwrites the
		// earlier one in the index.
		for(AttendanceTask attendanceTask : attendanceTaskList) {
			String key = generateAttendanceStatusKey(attendanceTask.getWorkEmployeeRoleId(),attendanceTask.getWorkDay());
			attendanceTaskHashMap.put(key, attendanceTask);
		} 
		List<AttendanceException> attendanceExceptionList = attendanceExceptionRepository.selectByEmployeeIdListAndDayRange(employeeRoleIdList, beginDay, endDay);
		// get the exception hash map
		HashMap<String,AttendanceException> askForLeaveHashMap = new HashMap<String,AttendanceException>();
		HashMap<String,AttendanceException> fieldWorkHashMap = new HashMap<String,AttendanceException>();
		HashMap<String,AttendanceException> overtimeHashMap = new HashMap<String,AttendanceException>();
		
		// add the exception information to the index
		putExceptionInfoToIndex(attendanceExceptionList, askForLeaveHashMap,fieldWorkHashMap,overtimeHashMap);

		// get the work day list
		List<WorkDay> workDayList = workDayRepository.findByWorkDayBetween(beginDay, endDay);
		
		List<AttendanceTask> attendanceStatusResultList = new ArrayList<AttendanceTask>();
		AttendanceTask attendanceTaskResult = null;
		for(String employeeRoleId : employeeRoleIdList) {
			// Rows come from the stored WorkDay entries, not from the raw date range, so a date
			// absent from that table produces no row. With 2 employees and 3 stored days the
			// result holds 6 entries, ordered employee by employee.
			for(WorkDay workDay : workDayList) {
				String key = generateAttendanceStatusKey(employeeRoleId,workDay.getWorkDay());
				AttendanceTask originalAttendanceTask = attendanceTaskHashMap.get(key);
				AttendanceException askForLeaveException = askForLeaveHashMap.get(key);

				// A fresh object is built for each cell, so stored tasks are not modified; with no
				// stored task the minutes default to 0 and the times to null.
				attendanceTaskResult = new AttendanceTask();
				attendanceTaskResult.setWorkEmployeeRoleId(employeeRoleId);
				attendanceTaskResult.setWorkDay(workDay.getWorkDay());

				String goToWorkStatus = calculateGoToWorkStatus(originalAttendanceTask,workDay,askForLeaveException);
				attendanceTaskResult.setGoToWorkStatus(goToWorkStatus);

				String goOffWorkStatus = calculateGoOffWorkStatus(originalAttendanceTask,workDay,askForLeaveException);
				attendanceTaskResult.setGoOffWorkStatus(goOffWorkStatus);
				
				attendanceTaskResult.setLateMinutes(originalAttendanceTask!=null?originalAttendanceTask.getLateMinutes():0L);
				attendanceTaskResult.setEarlyExitMinutes(originalAttendanceTask!=null?originalAttendanceTask.getEarlyExitMinutes():0L);
				attendanceTaskResult.setGoToWorkTime(originalAttendanceTask!=null?originalAttendanceTask.getGoToWorkTime():null);
				attendanceTaskResult.setGoOffWorkTime(originalAttendanceTask!=null?originalAttendanceTask.getGoOffWorkTime():null);
				attendanceStatusResultList.add(attendanceTaskResult);
			}
		}
		return CommonResponse.ok(attendanceStatusResultList);
	}
	
	/**
	 * Takes the stored clock-in status, or null when no task exists, and lets calculateWorkStatus
	 * resolve it.
	 */
	public String calculateGoToWorkStatus(AttendanceTask originalAttendanceTask,WorkDay workDay,AttendanceException askForLeaveException) {
		String workStatus = originalAttendanceTask!=null?originalAttendanceTask.getGoToWorkStatus():null;
		return calculateWorkStatus(workStatus,workDay,askForLeaveException) ;
	}
	
	/**
	 * Same as calculateGoToWorkStatus, but for the clock-out status.
	 */
	public String calculateGoOffWorkStatus(AttendanceTask originalAttendanceTask,WorkDay workDay,AttendanceException askForLeaveException) {
		String workStatus = originalAttendanceTask!=null?originalAttendanceTask.getGoOffWorkStatus():null;
		return calculateWorkStatus(workStatus,workDay,askForLeaveException) ;
	}
	
	/**
	 * NOR is kept as is. Any other stored value, and a missing one, is replaced by the leave type
	 * when a leave covers the day, or else by HOL on a non-work day. A missing status on a work
	 * day without leave becomes NOT, while another stored value there stays unchanged. For
	 * example, null with a leave gives the leave type, null on a work day gives NOT, and NOR on a
	 * holiday stays NOR.
	 */
	public String calculateWorkStatus(String workStatus,WorkDay workDay,AttendanceException askForLeaveException) {
		if(workStatus == null) {
			if(askForLeaveException!=null) {
				workStatus = askForLeaveException.getLeaveType();
			}
			else if(!WorkDay.ifworkDayTypeIsWorkDay(workDay.getWorkDayType())) {
				workStatus = "HOL";
			}else {
				workStatus = "NOT";
			}
		}else if(!workStatus.equals("NOR")){
			//the status is abnormal: use the leave type if on leave, otherwise set it to HOL when the day is not a work day
			if(askForLeaveException!=null) {
				workStatus = askForLeaveException.getLeaveType();
			}
			else if(!WorkDay.ifworkDayTypeIsWorkDay(workDay.getWorkDayType())) {
				workStatus = "HOL";
			}
		}
		return workStatus;
	}
	
	// add the exception information to the index
	private void putExceptionInfoToIndex(List<AttendanceException> attendanceExceptionList,
			HashMap<String,AttendanceException> askForLeaveHashMap,
			HashMap<String,AttendanceException> fieldWorkHashMap,
			HashMap<String,AttendanceException> overtimeHashMap) {
		// Each exception is spread over every day it touches: the walk starts at the begin time
		// with its time part removed and steps one day at a time while not after the end time. So
		// an exception from 09:00 on day 1 to 12:00 on day 3 fills days 1, 2 and 3.
		for(AttendanceException attendanceException : attendanceExceptionList) {
			
			for(Date workDay = DateTimeUtils.getDateWithoutTime(attendanceException.getBeginTime());workDay.compareTo(attendanceException.getEndTime())<=0;	workDay = DateTimeUtils.addDays(workDay,1)) {
				String key = generateAttendanceStatusKey(attendanceException.getWorkEmployeeRoleId(),workDay);
				// Types other than LEA, FIE and OVE are not indexed, and for the same type,
				// employee and day a later exception overwrites an earlier one.
				if(attendanceException.getAttendanceExceptionType().equals("LEA")) {
					askForLeaveHashMap.put(key, attendanceException);
				}
				else if(attendanceException.getAttendanceExceptionType().equals("FIE")) {
					fieldWorkHashMap.put(key, attendanceException);
				} else  if(attendanceException.getAttendanceExceptionType().equals("OVE")) {
					overtimeHashMap.put(key, attendanceException);
				}
			}
		}
		
	}
}
