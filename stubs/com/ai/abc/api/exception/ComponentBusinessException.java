/*
 * Stand-in for the com.ai.abc component framework (outside library): a business refusal that
 * carries the fail response to answer with.
 */
package com.ai.abc.api.exception;

import com.ai.abc.api.model.CommonResponse;

public class ComponentBusinessException extends RuntimeException {
    private final CommonResponse<?> response;

    public ComponentBusinessException(CommonResponse<?> response) {
        super(response.getCode() + ": " + response.getMessage());
        this.response = response;
    }

    public CommonResponse<?> getResponse() {
        return response;
    }
}
