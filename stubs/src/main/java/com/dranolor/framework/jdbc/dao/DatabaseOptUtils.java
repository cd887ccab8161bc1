package com.dranolor.framework.jdbc.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.support.database.utils.PageDesc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Stand-in for the framework's SQL helper. Rows come back as JSON objects: an unaliased column
 * under the camelCase of its name (opt_code gives optCode), a mixed-case alias exactly as the SQL
 * writes it (PostgreSQL folds unquoted labels to lower case, so the spelling is taken back from
 * the SQL text). Arrays and collections bind to IN (:name) lists.
 */
public class DatabaseOptUtils {
    private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    public static Long getSequenceNextValue(BaseDaoImpl<?, ?> dao, String sequenceName) {
        return dao.getJdbcTemplate().getJdbcOperations().queryForObject("select nextval(?)", Long.class, sequenceName);
    }

    public static JSONArray listObjectsBySqlAsJson(BaseDaoImpl<?, ?> dao, String sql, Object[] params) {
        return dao.getJdbcTemplate().getJdbcOperations().query(sql, jsonRows(sql), jdbcValues(params));
    }

    public static JSONArray listObjectsByNamedSqlAsJson(BaseDaoImpl<?, ?> dao, String sql, Map<String, Object> params) {
        return listObjectsByNamedSqlAsJson(dao, sql, params, null);
    }

    public static JSONArray listObjectsByNamedSqlAsJson(BaseDaoImpl<?, ?> dao, String sql, Map<String, Object> params,
                                                        PageDesc pageDesc) {
        Map<String, Object> values = namedValues(params);
        return dao.getJdbcTemplate().query(pagedSql(dao, sql, values, pageDesc), values, jsonRows(sql));
    }

    public static JSONObject getObjectBySqlAsJson(BaseDaoImpl<?, ?> dao, String sql, Map<String, Object> params) {
        JSONArray rows = dao.getJdbcTemplate().query(sql, namedValues(params), jsonRows(sql));
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }

    public static int doExecuteSql(BaseDaoImpl<?, ?> dao, String sql, Object[] params) {
        return dao.getJdbcTemplate().getJdbcOperations().update(sql, jdbcValues(params));
    }

    /** Counts the rows into pageDesc and limits the SQL to its page (pageSize 0: no limit). */
    static String pagedSql(BaseDaoImpl<?, ?> dao, String sql, Map<String, Object> values, PageDesc pageDesc) {
        if (pageDesc == null) {
            return sql;
        }
        Integer total = dao.getJdbcTemplate().queryForObject("select count(*) from (" + sql + ") cnt_", values, Integer.class);
        pageDesc.setTotalRows(total == null ? 0 : total);
        if (pageDesc.getPageSize() <= 0) {
            return sql;
        }
        int offset = Math.max(pageDesc.getPageNo() - 1, 0) * pageDesc.getPageSize();
        return sql + " limit " + pageDesc.getPageSize() + " offset " + offset;
    }

    static Map<String, Object> namedValues(Map<String, Object> params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            params.forEach((k, v) -> values.put(k, jdbcValue(v)));
        }
        return values;
    }

    static Object[] jdbcValues(Object[] params) {
        if (params == null) {
            return new Object[0];
        }
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = jdbcValue(params[i]);
        }
        return values;
    }

    static Object jdbcValue(Object v) {
        if (v instanceof Object[]) {
            return Arrays.asList((Object[]) v);
        }
        if (v instanceof Date && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        return v;
    }

    static ResultSetExtractor<JSONArray> jsonRows(String sql) {
        Map<String, String> aliases = new HashMap<>();
        Matcher m = WORD.matcher(sql);
        while (m.find()) {
            String w = m.group();
            if (w.indexOf('_') < 0 && !w.equals(w.toLowerCase()) && !w.equals(w.toUpperCase())) {
                aliases.put(w.toLowerCase(), w);
            }
        }
        return rs -> {
            JSONArray rows = new JSONArray();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject(true);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String label = md.getColumnLabel(i);
                    String key = !label.equals(label.toLowerCase()) ? label
                        : aliases.getOrDefault(label, camelCase(label));
                    row.put(key, value(rs, i));
                }
                rows.add(row);
            }
            return rows;
        };
    }

    static Object value(ResultSet rs, int i) throws SQLException {
        Object v = rs.getObject(i);
        return v instanceof Timestamp || v instanceof java.sql.Date ? new Date(((Date) v).getTime()) : v;
    }

    static String camelCase(String column) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : column.toLowerCase().toCharArray()) {
            if (c == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
