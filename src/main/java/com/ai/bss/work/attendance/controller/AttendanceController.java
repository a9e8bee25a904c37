/*
 * Serves two POST endpoints under /attendanceManagement that take a raw JSON body, parse it with
 * fastjson into a CommonRequest whose payload is a HashMap of conditions, and pass it to the
 * injected AttendanceQuery. fastjson serializes the returned object as pretty-printed JSON, with
 * dates as yyyy-MM-dd HH:mm:ss. If an exception is caught, a ServerError failure built from it is
 * serialized instead. Both handlers run the same steps and differ only in the query method they
 * call.
 */
package com.ai.bss.work.attendance.controller;

import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.abc.api.model.CommonResponseCode;
import com.ai.abc.util.ReturnExceptionMsgUtil;
import com.ai.bss.work.attendance.service.AttendanceQueryImpl;
import com.ai.bss.work.attendance.service.api.AttendanceQuery;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin(origins = "*", allowedHeaders = "*")
@RestController
@RequestMapping("/attendanceManagement")
public class AttendanceController {

	@Autowired
	AttendanceQueryImpl attendanceQueryService;

	@Autowired
	AttendanceQuery attendanceQuery;

	@PostMapping(value = "/queryStaffAttendanceStatus", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String queryStaffAttendanceStatus(@RequestBody String commandParamJsonString, HttpServletResponse response) throws Throwable {
		// The status is set to 200 before any work, so a failed query still reaches the client as
		// 200, with the failure inside the JSON body.
		response.setStatus(HttpServletResponse.SC_OK);
		Object resultObject = null;

		try {
			// The anonymous TypeReference subclass keeps the full generic type, so the payload is
			// built as a HashMap. Malformed JSON throws here and lands in the catch below.
			CommonRequest<HashMap<String, Object>> queryConditionRequest = JSON.parseObject(commandParamJsonString,
					new TypeReference<CommonRequest<HashMap<String, Object>>>() {
					});

			resultObject = attendanceQuery.queryEmployeeAttendanceStatus(queryConditionRequest);

		} catch (Exception e) {
			e.printStackTrace();
			// Only Exception subclasses become a fail response. Its message is ServerError's text
			// followed by whatever ReturnExceptionMsgUtil derives from the same response and
			// exception.
			resultObject = CommonResponse.fail(CommonResponseCode.ServerError.getCode(),
					CommonResponseCode.ServerError.getMessage() + ReturnExceptionMsgUtil.getExceptionMsg(response, e));
		}

		// DEFFAULT_DATE_FORMAT is a static fastjson field shared by the whole process.
		// WriteDateUseDateFormat makes Date values in the next call use this pattern.
		JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		return JSON.toJSONString(resultObject, SerializerFeature.WriteDateUseDateFormat,
			SerializerFeature.PrettyFormat);
	}

	@PostMapping(value = "/queryApprovalWorkTaskInfoByEmployee", produces = "application/json;charset=utf-8")
	@ResponseBody
	public String queryApprovalWorkTaskInfoByEmployee(@RequestBody String commandParamJsonString, HttpServletResponse response) throws Throwable {
		response.setStatus(HttpServletResponse.SC_OK);
		Object resultObject = null;

		try {
			CommonRequest<HashMap<String, Object>> queryConditionRequest = JSON.parseObject(commandParamJsonString,
					new TypeReference<CommonRequest<HashMap<String, Object>>>() {
					});

			// Same parse, catch and serialize steps as the handler above; only the query method
			// differs.
			resultObject = attendanceQuery.queryApprovalWorkTaskInfoByEmployee(queryConditionRequest);

		} catch (Exception e) {
			e.printStackTrace();
			resultObject = CommonResponse.fail(CommonResponseCode.ServerError.getCode(),
					CommonResponseCode.ServerError.getMessage() + ReturnExceptionMsgUtil.getExceptionMsg(response, e));
		}

		JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
		return JSON.toJSONString(resultObject, SerializerFeature.WriteDateUseDateFormat,
			SerializerFeature.PrettyFormat);
	}

}
