/*
 * Stand-in for com.ai.bss.components.common (outside library): one page of query rows with the total count.
 */
package com.ai.bss.components.common.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PageBean<T> {
    private List<T> data;
    private long total;
    private int pageNumber;
    private int pageSize;
}
