/*
 * Lists the rescue error responses, each pairing a fixed code string with a Chinese message; both
 * are read through the two getters.
 */
package com.ai.bss.work.rescue.model;

public enum AlarmResponseCode {
    TaskNotFound("ALM-001", "未找到救援任务"),
    AlarmDuplicate("ALM-002", "该员工已有未结束的救援任务");

    private final String code;
    private final String message;

    AlarmResponseCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
