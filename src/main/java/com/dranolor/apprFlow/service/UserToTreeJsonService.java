/*
 * Builds candidate user and unit lists for workflow nodes in two output shapes. The public init
 * methods gather codes from the FlowEngine (node instance, flow organisation, work team,
 * attentions, node variables) or from the system user and unit filter engines. They then hand the
 * codes to private helpers that look up names and orders in CodeRepositoryUtil. The JSON builders
 * produce objects with nodeID, name and userOrder, sorted ascending by sortJSONArray. The map
 * builders join codes and names, and for users also orders, into comma-separated strings. A user's
 * ordering combines unit order times 100 with the user's own order.
 */
package com.dranolor.apprFlow.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.components.SysUnitFilterEngine;
import com.dranolor.framework.components.SysUserFilterEngine;
import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.framework.components.impl.UserUnitMapTranslate;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.support.algorithm.CollectionsOpt;
import com.dranolor.workflow.po.FlowVariable;
import com.dranolor.workflow.po.InstAttention;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class UserToTreeJsonService {

    /**
     * Source of node instances, flow organisation, work teams, attentions and node variables for
     * the init methods.
     */
    @Resource
    private FlowEngine flowEngine;

    /**
     * Used only by spliceUserMap, to order user code lists.
     */
    @Resource
    private ApprovalService approvalService;

    /**
     * 获取用户节点用户列表
     *
     * @param userRoleFilter
     * @param nodeInstId
     * @param userCode
     * @return
     */
    public JSONArray initUsersConfig(String userRoleFilter, long nodeInstId, String userCode) {
        JSONArray userJsons = new JSONArray();
        //构建 用户条件
        Map<String, Set<String>> unitParams = new HashMap<>();
        NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
        String userUnit = "";
        //获取用户主所在单位
        IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(userCode);
        if (userInfo != null) {
            userUnit = userInfo.getPrimaryUnit();
        }
        // Checked only after the user lookup; a missing node instance yields an empty array,
        // whereas initOrgUnitConfig carries on without one.
        if (nodeInstance == null) {
            return new JSONArray();
        }
        if (StringUtils.isNotBlank(nodeInstance.getUnitCode())) {//如果节点所在单位不为空，则替换当前用户主所在单位
            userUnit = nodeInstance.getUnitCode();
        }
        // The chosen unit is the single member of the U parameter set passed to the filter engine.
        unitParams.put("U", CollectionsOpt.createHashSet(userUnit));
        //构建流程角色
        Map<String, List<String>> flowOrganize = flowEngine.viewFlowOrganize(nodeInstance.getFlowInstId());
        // Passed to calcSystemOperators as its translator, wrapping the organisation map of the
        // node's flow instance.
        ObjectUserUnitVariableTranslate<Map<String, List<String>>> bo = new ObjectUserUnitVariableTranslate<>();
        bo.setModuleObject(flowOrganize);
        //根据用户条件、用户筛选器、流程角色 构建用户列表
        Set<String> users = SysUserFilterEngine.calcSystemOperators(userRoleFilter, unitParams, new HashMap<>(), null, bo);
        // A null result leaves the empty array, which the sort below returns unchanged.
        if (users != null) {
            // D(U) 时只保留对应单位的用户
            if ("D(U)".equals(userRoleFilter)) {
                userJsons = spliceUserJsons(users, userUnit);
            } else {
                userJsons = spliceUserJsons(users, null);
            }
        }
        // spliceUserJsons does not sort, so the ordering by unit order times 100 plus user order
        // happens here.
        userJsons = sortJSONArray(userJsons);
        return userJsons;
    }

    /***
     * 流程角色人员配置 按角色编号找到流程人员
     * @param teamRoleCode
     * @param flowId
     * @return
     */
    public Map<String, String> initTeamRoleUsers(String teamRoleCode, long flowId) {
        // Returns an empty map when the work team has no users for this role; otherwise the map
        // holds the userCode, userName and userOrder strings built by spliceUserMap.
        Map<String, String> userMap = new HashMap<>();
        List<String> userCodes = flowEngine.viewFlowWorkTeam(flowId, teamRoleCode);
        if (userCodes != null && userCodes.size() > 0) {// 根据用户编号拼接 可选用户命名匹配
            userMap = spliceUserMap(userCodes);
        }

        return userMap;
    }

    /**
     * 关注人 查询并配置可选人
     *
     * @param flowId
     * @return
     */
    public Map<String, String> initAttentionUsers(long flowId) {
        Map<String, String> userMap = new HashMap<>();
        List<String> userCodes = new ArrayList<>();
        // Attention user codes are collected in the engine's order and duplicates are not removed
        // here; spliceUserMap reorders them.
        List<InstAttention> instAttentions = flowEngine.viewFlowAttention(flowId);
        if (instAttentions != null && instAttentions.size() > 0) {//据关注信息 获取可选人
            for (InstAttention instAttention : instAttentions) {
                userCodes.add(instAttention.getUserCode());
            }
        }
        if (userCodes != null && userCodes.size() > 0) {// 根据用户编号 拼接可选用户命名型
            userMap = spliceUserMap(userCodes);
        }
        return userMap;
    }

    /**
     * 引擎变量人员配置
     *
     * @param engineRoleCode
     * @param flowId
     * @param nodeInstId
     * @return
     */
    public Map<String, String> initEngineUsers(String engineRoleCode, long flowId, long nodeInstId) {
        Map<String, String> userMap = new HashMap<>();
        // Returns an empty map if the node instance is unknown; otherwise the variable is read at
        // that node's run token within the given flow.
        NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
        if (nodeInstance == null) {
            return userMap;
        }
        // A set variable contributes each of its comma-joined user codes; an unset variable leaves
        // the map empty.
        FlowVariable engineUsers = flowEngine.viewNodeVariable(flowId, nodeInstance.getRunToken(), engineRoleCode);
        List<String> userCodes = new ArrayList<>();
        //如果引擎变量不为空，则取引擎变量绑定的人员
        if (engineUsers != null) {
            userCodes.addAll(Arrays.asList(engineUsers.getVarValue().split(",")));
        }
        if (userCodes.size() > 0) {//据引擎变量 获取可选人
            userMap = spliceUserMap(userCodes);
        }
        return userMap;
    }

    /***
     * 编号管理 查询可选
     * @param unitExp
     * @param nodeInstId
     * @param userCode
     * @return
     */
    public JSONArray initOrgUnitConfig(String unitExp, long nodeInstId, String userCode) {
        //构建 用户条件
        Map<String, Set<String>> unitParams = new HashMap<>();
        // Unlike initUsersConfig, a missing node instance does not end the call; the user's
        // primary unit is then used alone.
        NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
        String userUnit = "";
        //获取用户主所在单位
        IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(userCode);
        if (userInfo != null) {
            userUnit = userInfo.getPrimaryUnit();
        }
        //如果节点所在单位不为空，则替换当前用户主所在单位
        if (nodeInstance != null && StringUtils.isNotBlank(nodeInstance.getUnitCode())) {
            userUnit = nodeInstance.getUnitCode();
        }
        unitParams.put("U", CollectionsOpt.createHashSet(userUnit));
        // 获取部门列表
        Set<String> zbUnits = SysUnitFilterEngine.calcSystemUnitsByExp(
                unitExp, unitParams, new UserUnitMapTranslate());
        List<IUnitInfo> unitList = new ArrayList<>();
        if (zbUnits != null && zbUnits.size() > 0) {
            for (String u : zbUnits) {
                IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(u);
                // Only units found in the repository and flagged valid with T are kept; codes from
                // the expression that fail either test are dropped.
                if (unit != null && "T".equals(unit.getIsValid())) {
                    unitList.add(unit);
                }
            }
        }
        // Sorted by unit order here, units without one first, then again by userOrder in unit2JSON,
        // which holds the same unit order.
        unitList.sort(Comparator.comparing(IUnitInfo::getUnitOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
        // 把列表中的所有组织单位转换成JSON格式，并拼成JSONArray输出
        return unit2JSON(unitList);
    }

    /***
     * 流程组织部门查询并配置可选部门数据
     * @param orgCode
     * @param flowId
     * @return
     */
    public Map<String, String> initOrgUnits(String orgCode, long flowId) {
        // spliceUnitMap sorts this list from the engine in place before joining it.
        List<String> organize = flowEngine.viewFlowOrganize(flowId, orgCode);
        return spliceUnitMap(organize);
    }

    /**
     * 把列表中所有组织单位转换成JSON格式存放到JSONObject中，拼成JSONArray输出
     *
     * @param unitList
     * @return
     */
    private JSONArray unit2JSON(List<IUnitInfo> unitList) {
        JSONArray jsonArr = new JSONArray();
        for (IUnitInfo unitInfo : unitList) {
            // Units with a blank name are skipped, so the output can be shorter than the input
            // list.
            if (StringUtils.isBlank(unitInfo.getUnitName())) continue;
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("nodeID", unitInfo.getUnitCode());
            jsonObj.put("name", unitInfo.getUnitName());
            // Unit order goes under the userOrder key because sortJSONArray reads only that key; a
            // null order becomes the string 0, which it parses as a number.
            jsonObj.put("userOrder", unitInfo.getUnitOrder() == null ? "0" : unitInfo.getUnitOrder());
            jsonArr.add(jsonObj);
        }
        return sortJSONArray(jsonArr);
    }

    /***
     * 根据编号列表 匹配取可选单位编号名称
     * @param allUnitCodes
     * @return
     */
    private Map<String, String> spliceUnitMap(List<String> allUnitCodes) {
        Map<String, String> unitMap = new HashMap<>();
        // The result keys are unitCodes and unitNames; an empty list leaves both values empty.
        String unitCodes = "";
        String unitNames = "";

        // Sorts the caller's list in place before joining, by unit order; as in unit2JSON, a unit
        // without an order (or not in the repository) counts as 0 and sorts first.
        allUnitCodes.sort(new Comparator<String>() { //排序
            @Override
            public int compare(String o1, String o2) {
                // Each comparison looks both units up again in CodeRepositoryUtil.
                IUnitInfo u1 = CodeRepositoryUtil.getUnitInfoByCode(o1);
                IUnitInfo u2 = CodeRepositoryUtil.getUnitInfoByCode(o2);
                return Long.compare(u1 == null || u1.getUnitOrder() == null ? 0 : u1.getUnitOrder(),
                        u2 == null || u2.getUnitOrder() == null ? 0 : u2.getUnitOrder());
            }
        });
        for (String u : allUnitCodes) {
            // endsWith with an empty argument is true for every string, so a comma goes before
            // each code and each name; for example, codes A, B build ,A,B, which the substring
            // below trims to A,B.
            if (unitCodes.endsWith("")) {
                unitCodes = unitCodes + ",";
            }
            unitCodes = unitCodes + u;
            if (unitNames.endsWith("")) {
                unitNames = unitNames + ",";
            }
            // Names are appended in the same iterations as codes, so the two strings line up by
            // position.
            unitNames = unitNames + CodeRepositoryUtil.getValue("unitCode", u);
        }
        // Both strings gained a comma in the same iterations, so one length check trims both.
        if (unitCodes.length() > 0) {
            unitCodes = unitCodes.substring(1, unitCodes.length());
            unitNames = unitNames.substring(1, unitNames.length());
        }
        unitMap.put("unitCodes", unitCodes);
        unitMap.put("unitNames", unitNames);
        return unitMap;
    }


    /**
     * 拼接可选用户编号和名称
     *
     * @param allUserCodes
     * @return
     */
    private Map<String, String> spliceUserMap(List<String> allUserCodes) {
        Map<String, String> userMap = new HashMap<>();
        String userCodes = "";
        String userNames = "";
        String userOrders = "";
        // The joined strings follow the order that getAscOrderList returns for order type 0.
        allUserCodes = approvalService.getAscOrderList(allUserCodes, "0");
        for (String u : allUserCodes) {
            // As in spliceUnitMap, the empty-suffix check always passes, giving each value a
            // leading comma that is trimmed after the loop.
            if (userCodes.endsWith("")) {
                userCodes = userCodes + ",";
            }
            userCodes = userCodes + u;
            if (userNames.endsWith("")) {
                userNames = userNames + ",";
            }
            userNames = userNames + CodeRepositoryUtil.getValue("userCode", u);
            // The comma is added even for an unknown user, so that user leaves an empty order slot
            // and positions stay aligned with userCode; for example, codes a, b with b unknown
            // give 312, after trimming.
            if (userOrders.endsWith("")) {
                userOrders = userOrders + ",";
            }
            IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(u);
            if (user != null) {
                IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(user.getPrimaryUnit());
                // As in spliceUserJsons, a primary unit that is blank, unknown or without an order
                // counts as 99.
                Long order = unit == null || unit.getUnitOrder() == null ? 99L : unit.getUnitOrder();
                // The order is the user order plus the unit order times 100; for example, user
                // order 12 gives 312 in a unit with order 3 and 9912 in a unit without an order.
                userOrders = userOrders + (user.getUserOrder()+order*100);
            }
        }
        if (userCodes.length() > 0) {
            userCodes = userCodes.substring(1, userCodes.length());
            userNames = userNames.substring(1, userNames.length());
            userOrders = userOrders.substring(1, userOrders.length());
        }
        // These keys are singular, unlike spliceUnitMap's unitCodes and unitNames, though each
        // value is a comma-joined list.
        userMap.put("userCode", userCodes);
        userMap.put("userName", userNames);
        userMap.put("userOrder",userOrders);
        return userMap;
    }

    /**
     * 拼接可选用户JSON
     *
     * @param users
     * @param zbcs  单位编号
     * @return
     */
    private JSONArray spliceUserJsons(Set<String> users, String zbcs) {
        JSONArray userJsons = new JSONArray();
        for (String userCode : users) {
            IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(userCode);
            // Skips codes with no user record and, when zbcs is not blank, users whose primary
            // unit differs from it; a null or blank zbcs keeps every known user.
            if(userInfo == null|| (StringUtils.isNotBlank(zbcs) && !zbcs.equals(userInfo.getPrimaryUnit())))continue;
            String username = CodeRepositoryUtil.getValue("userCode", userCode);
            // Read as a string; when present, it must parse with Long.parseLong below.
            String userOrder = CodeRepositoryUtil.getValue("userOrder", userCode);
            // Users without a primary unit, or whose unit is unknown or has no order, use unit
            // order 99, which places them after units ordered below 99.
            long unitOrder=99;
            if(StringUtils.isNotBlank(userInfo.getPrimaryUnit())){
                IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(userInfo.getPrimaryUnit());
                if(unit != null && unit.getUnitOrder() != null){
                    unitOrder=unit.getUnitOrder();
                }
            }
            JSONObject userMap = new JSONObject();
            userMap.put("name", username);
            userMap.put("nodeID", userCode);
            // belongId -1 and level 2 are the same for every user entry.
            userMap.put("belongId", "-1");
            userMap.put("level", 2);
            // The sort key is unit order times 100 plus user order; for example, user order 5 in a
            // unit with order 2 gives 205, while a missing user order gives the string 0
            // regardless of the unit.
            userMap.put("userOrder",userOrder==null?"0":unitOrder*100+Long.parseLong(userOrder));
            userJsons.add(userMap);
        }
        return userJsons;
    }


    /***
     * 排序
     * @param jsonArr
     * @return
     */
    private JSONArray sortJSONArray(JSONArray jsonArr) {
        // Sorts in place, ascending on the long value of each element's userOrder, swapping
        // whenever a smaller value turns up after position i; for example, 3,1,2 becomes 1,3,2 and
        // then 1,2,3. Every element needs a userOrder that parses as a long, and equal keys may
        // change their relative order.
        for (int i = 0; i < jsonArr.size(); i++) {
            long minOrder = Long.parseLong(jsonArr.getJSONObject(i).get("userOrder").toString());

            for (int j = i + 1; j < jsonArr.size(); j++) {
                long order = Long.parseLong(jsonArr.getJSONObject(j).get("userOrder").toString());
                if (minOrder > order) {
                    JSONObject temp = jsonArr.getJSONObject(j);
                    // minOrder follows the value now at i, so later comparisons use the new minimum.
                    minOrder = order;
                    jsonArr.set(j, jsonArr.getJSONObject(i));
                    jsonArr.set(i, temp);
                }
            }
        }
        return jsonArr;
    }
}
