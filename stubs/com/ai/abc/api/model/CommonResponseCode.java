/*
 * Stand-in for the com.ai.abc component framework (outside library): the framework's own answer codes.
 */
package com.ai.abc.api.model;

public enum CommonResponseCode {
    ServerError("500", "服务器内部错误: ");

    private final String code;
    private final String message;

    CommonResponseCode(String code, String message) {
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
