/*
 * Builds flat node lists for a zTree-style selection tree from comma-separated user or unit codes
 * and hands them to a JSP. The GET handler reads the request parameters, calls
 * initUsersConfigZtree, stores the result and the echoed name, value and type as request
 * attributes, then forwards to the tree page. initUsersConfigZtree splits the codes into sets and
 * routes type "2" to the unit builder and every other type to the user builder. It then sorts the
 * nodes ascending by their numeric "userOrder". Nodes refer to parents only through "id" and "pId"
 * fields, so the client assembles the hierarchy.
 */
package com.dranolor.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.model.basedata.IUserUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/ztree")
public class ZtreeUtil extends BaseController {
    @RequestMapping(value="/ztreeEdit",method = RequestMethod.GET)
    public void getZcApply(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String users = request.getParameter("users");
        String userUnits = request.getParameter("userUnits");
        String type = request.getParameter("type");
        String name = request.getParameter("name");
        String value = request.getParameter("value");

        JSONArray userList  = initUsersConfigZtree(users,userUnits,type);
        request.setAttribute("selectID",userList);
        request.setAttribute("value",value);
        request.setAttribute("name",name);
        request.setAttribute("type",type);
        try {
            // Forward errors are printed and then rethrown so the container still sees the
            // failure.
            request.getRequestDispatcher("/modules/zcTree.jsp").forward(request,response);
        } catch (ServletException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * 初始化ztreeselect
     * @param users
     * @param userUnits
     * @param type 类别 1 人员所在部门 2 部门 3 部门和人员 4 人员
     * @return
     */
    public static JSONArray initUsersConfigZtree(String users, String userUnits,String type) {
        // A HashSet drops repeated codes, so "a,a,b" yields two entries, and blank input leaves
        // the set empty and the result an empty array. Set iteration order is unspecified, which
        // is why the nodes are sorted at the end.
        HashSet<String> userCodes = new HashSet<>();
        if(StringUtils.isNotBlank(users)){
            String[] user = users.split(",");
            for(int i=0;i<user.length;i++){
                userCodes.add(user[i]);
            }
        }
        HashSet<String> unitCodes = new HashSet<>();
        if(StringUtils.isNotBlank(userUnits)){
            String[] userUnit = userUnits.split(",");
            for(int i=0;i<userUnit.length;i++){
                unitCodes.add(userUnit[i]);
            }
        }
        JSONArray userJsons =new JSONArray();
        // Only type "2" uses the unit codes; every other value, including null, goes through the
        // user builder, which emits nothing for types other than "1", "3" and "4".
        if(!"2".equals(type)){
            userJsons = ztreeJsonsRy(userCodes,type);
        }else if("2".equals(type)){
            userJsons = ztreeJsonsBm(unitCodes);
        }

        return sortJSONArray(userJsons);
    }

    /*组装部门数据*/
    public static JSONArray ztreeJsonsBm(Set<String> userUnits){
        JSONArray userJsons = new JSONArray();
        String unitCode = "";
        for(String userUnit : userUnits){
            JSONObject unitNode = new JSONObject();
            if(!unitCode.equals(userUnit)){
                unitCode = userUnit;
                IUnitInfo unitInfo = CodeRepositoryUtil.getUnitInfoByCode(unitCode);
                // Unknown unit codes are left out of the tree without any error.
                if(unitInfo == null){
                    continue;
                }
                unitNode.put("name",unitInfo.getUnitName());
                unitNode.put("id",userUnit);
                // A missing unit order becomes the string "0", which sortJSONArray parses like any
                // number and so places first.
                unitNode.put("userOrder",unitInfo.getUnitOrder() == null ? "0" : unitInfo.getUnitOrder());
                userJsons.add(unitNode);
            }
        }
        return userJsons;
    }

    /*组装人员数据*/
    private static JSONArray ztreeJsonsRy(Set<String> users,String type){
        JSONArray userJsons = new JSONArray();
        // Remembers unit codes already emitted so that several users sharing a primary unit
        // produce a single unit node.
        List<String> unitCodes = new ArrayList<>();
        for(String user:users){
            IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(user);
            if(userInfo==null){
                continue;
            }
            String pid = "0";
            if("3".equals(type)||"1".equals(type)){
                JSONObject unitNode = new JSONObject();
                // Types "1" and "3" place each user under the unit returned by getUserPrimaryUnit;
                // type "4" leaves pId at "0".
                IUserUnit primaryUnit = CodeRepositoryUtil.getUserPrimaryUnit(user);
                if(!unitCodes.contains(primaryUnit.getUnitCode())){
                    unitCodes.add(primaryUnit.getUnitCode());
                    IUnitInfo unitInfo = CodeRepositoryUtil.getUnitInfoByCode(primaryUnit.getUnitCode());
                    unitNode.put("name",unitInfo.getUnitName());
                    unitNode.put("id", primaryUnit.getUnitCode());
                    unitNode.put("userOrder",unitInfo.getUnitOrder() == null ? "0" : unitInfo.getUnitOrder());
                    if("3".equals(type)){
                        // Type "3" shows units only as grouping nodes that cannot be ticked, so
                        // users remain the selectable leaves.
                        unitNode.put("nocheck","true");
                    }
                    userJsons.add(unitNode);
                }
                // Set even when the unit node already exists, so later users of the same unit
                // still point at it.
                pid = primaryUnit.getUnitCode();
            }

            if("3".equals(type)||"4".equals(type)){
                String username = CodeRepositoryUtil.getValue("userCode", user);
                String userOrder = CodeRepositoryUtil.getValue("userOrder", user);
                // 99 is the fallback unit rank when the user has no primary unit or that unit has
                // no order.
                long unitOrder = 99;
                if (StringUtils.isNotBlank(userInfo.getPrimaryUnit())) {
                    IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(userInfo.getPrimaryUnit());
                    if (unit != null && unit.getUnitOrder() != null) {
                        unitOrder = unit.getUnitOrder();
                    }
                }
                JSONObject userNode = new JSONObject();
                userNode.put("name", username);
                userNode.put("id", user);
                userNode.put("pId", pid);
                // Ranks users by unit first and then by their own order: unit order 5 and user
                // order 12 give 512, and no unit gives 99*100+12 = 9912. A missing user order
                // gives "0", and a non-numeric one makes parseLong throw.
                userNode.put("userOrder", userOrder== null ? "0" :(unitOrder * 100 + Long.parseLong(userOrder)));
                userJsons.add(userNode);
            }

        }
        return userJsons;
    }

    /**
     * 排序
     * @param jsonArr
     */
    public static JSONArray sortJSONArray(JSONArray jsonArr) {

        // Exchange sort ascending by "userOrder": for each position i, any later element with a
        // smaller value is swapped into i and becomes the value to beat. For example, [30, 10, 20]
        // becomes [10, 30, 20] at i=0 and then [10, 20, 30] at i=1. The array is sorted in place
        // and also returned, and every node needs a "userOrder" that parses as a long.
        for(int i = 0; i < jsonArr.size();i++) {
            long l = Long.parseLong(jsonArr.getJSONObject(i).get("userOrder").toString());
            for(int j = i+1; j < jsonArr.size();j++) {
                long nl = Long.parseLong(jsonArr.getJSONObject(j).get("userOrder").toString());
                if(l>nl) {
                    JSONObject temp=jsonArr.getJSONObject(j);
                    l =nl;
                    jsonArr.set(j, jsonArr.getJSONObject(i));
                    jsonArr.set(i, temp);
                }
            }
        }

        return jsonArr;

    }



}
