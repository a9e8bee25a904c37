/*
 * Stand-in for com.ai.bss.components.common (outside library): paged SQL queries on the application's database.
 */
package com.ai.bss.components.common.util;

import com.ai.bss.components.common.model.PageBean;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class JdbcUtil {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs countSql for the total and sql for page {@code page} (from 1) of {@code size} rows.
     */
    public <T> PageBean<T> getCustomerPageDto(String sql, Object[] params, RowMapper<T> rowMapper,
                                              String countSql, Object[] countParams, int page, int size) {
        Long total = jdbcTemplate.queryForObject(countSql, Long.class, countParams);
        List<T> rows = jdbcTemplate.query(sql + " LIMIT " + (long) (page - 1) * size + ", " + size, rowMapper, params);
        return new PageBean<>(rows, total, page, size);
    }
}
