package com.dranolor.framework.jdbc.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.dranolor.support.database.utils.PageDesc;

import java.lang.reflect.Field;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.springframework.core.GenericTypeResolver;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stand-in for the framework's generic DAO, over Spring JDBC. The entity's table and columns come
 * from its javax.persistence annotations; only fields with @Column are mapped. Filter maps are
 * matched through getFilterField() (EQUAL, LIKE, IN, an SQL fragment naming its parameter, and the
 * "ORDER BY" entry) or, where a DAO declares none, by property name; the "ORDER_BY" key orders.
 */
public abstract class BaseDaoImpl<T, PK> {
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new ConcurrentHashMap<>();

    protected Map<String, String> filterField;

    private NamedParameterJdbcTemplate jdbcTemplate;

    @SuppressWarnings("unchecked")
    private final Class<T> entityClass =
        (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), BaseDaoImpl.class)[0];

    @Resource
    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    public NamedParameterJdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public Map<String, String> getFilterField() {
        return filterField;
    }

    public void saveNewObject(T o) {
        Map<String, Object> values = new LinkedHashMap<>();
        columns().forEach((col, f) -> {
            Object v = read(f, o);
            if (v != null) {
                values.put(col, DatabaseOptUtils.jdbcValue(v));
            }
        });
        jdbcTemplate.update("insert into " + table() + " (" + String.join(",", values.keySet()) + ") values ("
            + values.keySet().stream().map(c -> ":" + c).collect(Collectors.joining(",")) + ")", values);
    }

    public void updateObject(T o) {
        update(o);
    }

    /** Updates the row with the object's key, or inserts it when there is none. */
    public void mergeObject(T o) {
        if (read(idField(), o) == null || update(o) == 0) {
            saveNewObject(o);
        }
    }

    private int update(T o) {
        Map<String, Object> values = new LinkedHashMap<>();
        columns().forEach((col, f) -> values.put(col, DatabaseOptUtils.jdbcValue(read(f, o))));
        String id = idColumn();
        String sets = values.keySet().stream().filter(c -> !c.equals(id)).map(c -> c + " = :" + c)
            .collect(Collectors.joining(","));
        return jdbcTemplate.update("update " + table() + " set " + sets + " where " + id + " = :" + id, values);
    }

    /** Takes the key value (converted to the key's type), or a key object matched on its properties. */
    public T getObjectById(Object id) {
        List<T> list = isKeyObject(id) ? listObjectsByProperties(keyProperties(id))
            : query("select * from " + table() + " where " + idColumn() + " = :id", param("id", idField(), id));
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteObjectById(Object id) {
        if (isKeyObject(id)) {
            deleteObjectsByProperties(keyProperties(id));
        } else {
            jdbcTemplate.update("delete from " + table() + " where " + idColumn() + " = :id", param("id", idField(), id));
        }
    }

    public List<T> listObjects() {
        return query("select * from " + table(), new LinkedHashMap<>());
    }

    public List<T> listObjects(Map<String, Object> filterMap) {
        Map<String, Object> params = new LinkedHashMap<>();
        return query(select(filterMap, getFilterField() == null, params), params);
    }

    public List<T> listObjectsByProperties(Map<String, Object> properties) {
        return listObjectsByProperties(properties, null);
    }

    public List<T> listObjectsByProperties(Map<String, Object> properties, PageDesc pageDesc) {
        Map<String, Object> params = new LinkedHashMap<>();
        String sql = select(properties, true, params);
        return query(DatabaseOptUtils.pagedSql(this, sql, params, pageDesc), params);
    }

    public List<T> listObjectsByProperty(String propertyName, Object value) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put(propertyName, value);
        return listObjectsByProperties(properties);
    }

    public T getObjectByProperties(Map<String, Object> properties) {
        List<T> list = listObjectsByProperties(properties);
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteObjectsByProperties(Map<String, Object> properties) {
        Map<String, Object> params = new LinkedHashMap<>();
        jdbcTemplate.update("delete from " + table() + where(properties, true, params, new String[1]), params);
    }

    public JSONArray listObjectsAsJson(Map<String, Object> filterMap, PageDesc pageDesc) {
        Map<String, Object> params = new LinkedHashMap<>();
        String sql = select(filterMap, getFilterField() == null, params);
        JSONArray rows = new JSONArray();
        for (T o : query(DatabaseOptUtils.pagedSql(this, sql, params, pageDesc), params)) {
            rows.add(JSON.toJSON(o));
        }
        return rows;
    }

    public List<T> listObjectsByFilter(String whereSql, Object[] params) {
        return jdbcTemplate.getJdbcOperations().query("select * from " + table() + " " + whereSql, rowMapper(),
            DatabaseOptUtils.jdbcValues(params));
    }

    private String select(Map<String, Object> filter, boolean byProperties, Map<String, Object> params) {
        String[] order = new String[1];
        String where = where(filter, byProperties, params, order);
        return "select * from " + table() + where + (order[0] == null ? "" : " order by " + order[0]);
    }

    private String where(Map<String, Object> filter, boolean byProperties, Map<String, Object> params, String[] order) {
        StringBuilder sb = new StringBuilder(" where 1=1");
        Map<String, String> ff = byProperties ? null : getFilterField();
        if (ff != null) {
            order[0] = ff.get("ORDER BY");
        }
        if (filter == null) {
            return sb.toString();
        }
        int n = 0;
        for (Map.Entry<String, Object> e : filter.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if (value == null) {
                continue;
            }
            if ("ORDER_BY".equals(key)) {
                order[0] = value.toString();
                continue;
            }
            String op = ff == null ? "EQUAL" : ff.get(key);
            Map.Entry<String, Field> col = column(key);
            String p = "p" + (n++);
            if (op == null) {
                continue;
            } else if (!op.equals("EQUAL") && !op.equals("LIKE") && !op.equals("IN")) {
                sb.append(" and (").append(op).append(")");
                params.put(key, single(value));
            } else if (col == null) {
                continue;
            } else if (op.equals("IN") || value instanceof Object[] || value instanceof Collection) {
                sb.append(" and ").append(col.getKey()).append(" in (:").append(p).append(")");
                params.put(p, asList(value).stream().map(v -> convert(col.getValue(), v)).collect(Collectors.toList()));
            } else if (op.equals("LIKE")) {
                sb.append(" and ").append(col.getKey()).append(" like :").append(p);
                params.put(p, "%" + single(value) + "%");
            } else {
                sb.append(" and ").append(col.getKey()).append(" = :").append(p);
                params.put(p, DatabaseOptUtils.jdbcValue(convert(col.getValue(), value)));
            }
        }
        return sb.toString();
    }

    /** A property name (exactly, or ignoring case), or a filter key naming a column without its underscores. */
    private Map.Entry<String, Field> column(String key) {
        for (Map.Entry<String, Field> e : columns().entrySet()) {
            if (e.getValue().getName().equals(key)) {
                return e;
            }
        }
        for (Map.Entry<String, Field> e : columns().entrySet()) {
            if (e.getValue().getName().equalsIgnoreCase(key) || e.getKey().replace("_", "").equalsIgnoreCase(key)) {
                return e;
            }
        }
        return null;
    }

    private List<T> query(String sql, Map<String, Object> params) {
        return jdbcTemplate.query(sql, params, rowMapper());
    }

    private RowMapper<T> rowMapper() {
        return (rs, rowNum) -> {
            try {
                T o = entityClass.newInstance();
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Field f = columns().get(md.getColumnLabel(i).toLowerCase());
                    Object value = f == null ? null : convert(f, DatabaseOptUtils.value(rs, i));
                    if (value != null) {
                        f.set(o, value);
                    }
                }
                return o;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private boolean isKeyObject(Object id) {
        return id != null && !(id instanceof CharSequence || id instanceof Number || id instanceof java.util.Date);
    }

    private Map<String, Object> keyProperties(Object id) {
        Map<String, Object> properties = new LinkedHashMap<>();
        ((JSONObject) JSON.toJSON(id)).forEach(properties::put);
        return properties;
    }

    private Map<String, Object> param(String name, Field f, Object value) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(name, DatabaseOptUtils.jdbcValue(convert(f, value)));
        return params;
    }

    private static Object single(Object value) {
        List<?> list = asList(value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<?> asList(Object value) {
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return value instanceof Collection ? new ArrayList<>((Collection<?>) value) : Arrays.asList(value);
    }

    private static Object convert(Field f, Object value) {
        if (value instanceof Object[] || value instanceof Collection) {
            value = single(value);
        }
        return value == null ? null : TypeUtils.cast(value, f.getType(), ParserConfig.getGlobalInstance());
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private String table() {
        return entityClass.getAnnotation(Table.class).name();
    }

    private Field idField() {
        return columns().values().stream().filter(f -> f.isAnnotationPresent(Id.class)).findFirst()
            .orElseThrow(() -> new IllegalStateException("no @Id on " + entityClass));
    }

    private String idColumn() {
        return idField().getAnnotation(Column.class).name().toLowerCase();
    }

    /** Column name (lower case) to field, for every @Column field of the entity and its superclasses. */
    private Map<String, Field> columns() {
        return COLUMNS.computeIfAbsent(entityClass, c -> {
            Map<String, Field> map = new LinkedHashMap<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        map.put(f.getAnnotation(Column.class).name().toLowerCase(), f);
                    }
                }
            }
            return map;
        });
    }
}
