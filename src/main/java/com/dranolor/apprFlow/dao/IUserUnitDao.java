/*
 * Reads users from F_USERINFO and units from F_UNITINFO into Tree rows of one shared shape. The
 * fields are id, pid, name, text (a copy of name), order2, and a flag that is '0' for users and
 * '1' for units. Users hang under their primary unit and units under their parent unit, so both
 * lists can be joined by pid. Lookups by code take a comma-separated code string, which splitCodes
 * turns into an array bound to a named IN parameter.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.po.Tree;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

/**
 * 提供获取用户或者单位的树形列表的能力。
 */
@Repository
public class IUserUnitDao extends BaseDaoImpl<Tree, String> {
    public static final Log log = LogFactory.getLog(IUserUnitDao.class);
    @Override
    public Map<String, String> getFilterField() {
        return null;

    }

    /**
     * 获取用户列表
     *
     * @param usercodes String 用户编号
     * @return List<Tree> 用户列表
     */
    public List<Tree> getListUserToTree(String usercodes) {
        // distinct drops duplicate user rows, and rows come highest user_order first.
        String sql =
                "select distinct t.user_code as id, t.USER_NAME as name, t.USER_NAME as text, t" +
                        ".PRIMARY_UNIT as pid, t.USER_ORDER as order2,  '0' as flag from F_USERINFO t  " +
                        "where t" +
                        ".user_code in(:userCodes)" +
                        " order by t.user_order desc";
        Map<String, Object> params = new HashMap<String, Object>();
        // The codes are bound as an array under the named parameter userCodes rather than pasted
        // into the SQL text.
        params.put("userCodes", splitCodes(usercodes));
        JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                sql, params);
        return dataList.toJavaList(Tree.class);

    }

    /**
     * Turns a comma-separated list into plain codes. Each part is trimmed, one pair of surrounding
     * single quotes is stripped, and empty parts are dropped. For example "'U1', U2,,''" gives
     * [U1, U2]. A null or empty input gives an empty array.
     */
    private static String[] splitCodes(String codes) {
        List<String> list = new ArrayList<String>();
        if (codes != null) {
            for (String part : codes.split(",")) {
                String code = part.trim();
                // The length check keeps a lone quote from counting as both ends; such a part
                // stays "'" and is kept as a code.
                if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) {
                    code = code.substring(1, code.length() - 1);
                }
                // A part that was blank, or only a pair of quotes such as '', is empty at this
                // point and is skipped.
                if (!code.isEmpty()) {
                    list.add(code);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * 获取单位列表
     *
     * @param unitcodes String 单位编号
     * @return List<Tree> 单位列表
     */
    public List<Tree> getListUnitToTree(String unitcodes) {
        // Same column shape as the user query but without distinct. Rows come highest unit_order
        // first.
        String sql =
                "select t.unit_code as id, t.parent_unit as pid, t.unit_name as name," +
                        " t" +
                        ".unit_name as text, t.unit_order as  order2, '1' as flag from F_UNITINFO t where t" +
                        ".unit_code in(:unitCodes)" +
                        " order by t.unit_order desc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unitCodes", splitCodes(unitcodes));
        JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                sql, params);
        return dataList.toJavaList(Tree.class);
    }

    /**
     * 获取所有单位
     */
    public List<Tree> getAllUnitToTree() {
        String sql = "select t.unit_code as id, t.parent_unit as pid, t.unit_name as name," +
                " t.unit_name as text, t.unit_order as order2, '1' as flag from F_UNITINFO t " +
                "order by t.unit_order desc";

        // The SQL has no named parameters and the filter is null. It still goes through
        // translateQuery, so it takes the same named-SQL path as the filtered lookups.
        QueryAndNamedParams qap = QueryUtils.translateQuery(sql, null);
        JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                qap.getQuery(), qap.getParams());
        return dataList.toJavaList(Tree.class);
    }

    public List<Tree> getAllUserToTree() {
        // Unlike the other lookups this query has no order by, so the order of rows is left to the
        // database.
        String sql = "select u.user_code as id, u.user_name as name, u.user_name as text, " +
                "u.PRIMARY_UNIT as pid, u.user_order as order2, '0' as flag from F_USERINFO u ";

        QueryAndNamedParams qap = QueryUtils.translateQuery(sql, null);
        JSONArray dataList = DatabaseOptUtils.listObjectsByNamedSqlAsJson(this,
                qap.getQuery(), qap.getParams());
        return dataList.toJavaList(Tree.class);
    }
}
