package com.dranolor.support.serialno.service;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the framework's serial-number manager: one counter per owner, type and year in
 * f_opt_flow_no_info. viewNextLsh peeks at the next number, newNextLshBaseYear takes one, and
 * recordNextLsh records a number that was used.
 */
@Service
@Transactional
public class OptFlowNoInfoManager {
    private JdbcTemplate jdbc;

    @Resource
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    public long viewNextLsh(String ownerCode, String codeCode, Date codeDate) {
        List<Long> cur = jdbc.queryForList("select cur_no from f_opt_flow_no_info where owner_code = ? and code_code = ? and code_year = ?",
            Long.class, ownerCode, codeCode, year(codeDate));
        return cur.isEmpty() ? 1 : cur.get(0) + 1;
    }

    public long newNextLshBaseYear(String ownerCode, String codeCode, Date baseYear) {
        return jdbc.queryForObject("insert into f_opt_flow_no_info (owner_code, code_code, code_year, cur_no, last_code_date)"
            + " values (?, ?, ?, 1, ?) on conflict (owner_code, code_code, code_year) do update"
            + " set cur_no = f_opt_flow_no_info.cur_no + 1, last_code_date = excluded.last_code_date returning cur_no",
            Long.class, ownerCode, codeCode, year(baseYear), new Timestamp(System.currentTimeMillis()));
    }

    public void recordNextLsh(String ownerCode, String codeCode, Date codeBaseDate, long lsh) {
        jdbc.update("insert into f_opt_flow_no_info (owner_code, code_code, code_year, cur_no, last_code_date)"
            + " values (?, ?, ?, ?, ?) on conflict (owner_code, code_code, code_year) do update"
            + " set cur_no = greatest(f_opt_flow_no_info.cur_no, excluded.cur_no), last_code_date = excluded.last_code_date",
            ownerCode, codeCode, year(codeBaseDate), lsh, new Timestamp(System.currentTimeMillis()));
    }

    private static int year(Date date) {
        return (date instanceof java.sql.Date ? ((java.sql.Date) date).toLocalDate()
            : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()).getYear();
    }
}
