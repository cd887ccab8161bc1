package com.dranolor.support.database.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the framework's query translator. An optional block {@code [ :name | sql ]} is kept
 * (without its brackets) only when the filter holds a non-blank value for name; {@code (like)}
 * before the name makes the value a %value% match. Every filter entry is handed on as a named
 * parameter, so parameters outside blocks bind too.
 */
public class QueryUtils {
    private static final Pattern BLOCK =
        Pattern.compile("\\[\\s*:\\s*(\\(like\\))?\\s*(\\w+)\\s*\\|([^\\]]*)\\]", Pattern.CASE_INSENSITIVE);

    public static QueryAndNamedParams translateQuery(String sql, Map<String, Object> filter) {
        Map<String, Object> params = new HashMap<>();
        if (filter != null) {
            params.putAll(filter);
        }
        StringBuffer sb = new StringBuffer();
        Matcher m = BLOCK.matcher(sql);
        while (m.find()) {
            String name = m.group(2);
            Object value = params.get(name);
            boolean present = value != null && !(value instanceof String && StringUtils.isBlank((String) value));
            if (present && m.group(1) != null && !(value instanceof String[])) {
                params.put(name, "%" + value + "%");
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(present ? " " + m.group(3) + " " : " "));
        }
        m.appendTail(sb);
        return new QueryAndNamedParams(sb.toString(), params);
    }
}
