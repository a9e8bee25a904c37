/*
 * Stand-in for the com.ai.abc component framework (outside library): a service call's request
 * with its data and, for paged queries, the page number (from 1) and page size.
 */
package com.ai.abc.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CommonRequest<T> {
    private T data;
    private Integer pageNumber;
    private Integer pageSize;

    public CommonRequest(T data) {
        this.data = data;
    }
}
