/*
 * Stand-in for the com.ai.abc component framework (outside library): a service call's answer,
 * a code and message with the data.
 */
package com.ai.abc.api.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonResponse<T> {
    public static final String SUCCESS_CODE = "0";

    private String code;
    private String message;
    private T data;

    public static <T> CommonResponse<T> ok(T data) {
        return new CommonResponse<>(SUCCESS_CODE, "success", data);
    }

    public static <T> CommonResponse<T> fail(String code, String message) {
        return new CommonResponse<>(code, message, null);
    }
}
