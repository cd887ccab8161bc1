/*
 * Serves /outWay endpoints that list records from OutWayManager for a Layui table and build an
 * organisation tree. The list handler cleans the search filters and queries the manager for a JSON
 * array. It then rewrites each row in place, turning codes into display labels, the unit code into
 * a unit name and the in-time into text, before writing the page. The tree handler turns all units
 * from CodeRepositoryUtil into id/name/pId nodes for a zTree client.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.service.OutWayManager;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.model.adapter.PlatformEnvironment;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.LayuiResultUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value="/outWay")
public class OutWayController extends BaseController {
	
	private static final Log log = LogFactory.getLog(OutWayController.class);
	
	@Resource
	private OutWayManager outWayMag;

	@Resource
	private PlatformEnvironment platformEnvironment;
	/**
	 * 用表格形式 展现列表
	 */
	@RequestMapping(method = RequestMethod.GET)
	public void list(String[] field,PageDesc pageDesc,HttpServletRequest request, HttpServletResponse response){
		Map<String,Object> searchColumn=convertSearchColumn(request);
		// Drops any filter entry keyed "undefined" so that it does not reach the query.
		searchColumn.remove("undefined");
		// orgid stays in the filter only when it is one unit or several whose first is non-empty. A
		// null, "", an empty array or a blank first entry removes it.
		if(searchColumn.get("orgid") == null || "".equals(searchColumn.get("orgid"))){
			searchColumn.remove("orgid");
		}else{
			// A single String value is wrapped into a one-element array. Any other non-null value
			// is cast to String[], and a value of some other type throws ClassCastException.
			String[] orgids = searchColumn.get("orgid") instanceof String ? new String[]{(String) searchColumn.get("orgid")}
				: (String[]) searchColumn.get("orgid");
			if( orgids.length > 0 ){
				if(orgids[0] == null || "".equals(orgids[0])){
					searchColumn.remove("orgid");
				}
			}else{
				searchColumn.remove("orgid");
			}
		}
		JSONArray jsonArrayObjects = outWayMag.listObjectsAsJson(searchColumn, pageDesc);
		// One formatter is created per request and reused for every row; it is a local variable,
		// so no other thread sees it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(int i=0;i<jsonArrayObjects.size();i++){
			//机构名称
			IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(jsonArrayObjects.getJSONObject(i).getString("orgid"));
			jsonArrayObjects.getJSONObject(i).put("orgid", unit == null ? null : unit.getUnitName());
			//监控类型
			if(jsonArrayObjects.getJSONObject(i).get("monitorstyle") != null && !"".equals(jsonArrayObjects.getJSONObject(i).get("monitorstyle"))){
				// Values are compared with String.equals: "1" gives 预警, "2" gives 报警, and any
				// other non-empty value, including a non-string one, gives 提醒.
				if("1".equals(jsonArrayObjects.getJSONObject(i).get("monitorstyle"))){
					jsonArrayObjects.getJSONObject(i).put("monitorstyle", "预警");
				}else if("2".equals(jsonArrayObjects.getJSONObject(i).get("monitorstyle"))){
					jsonArrayObjects.getJSONObject(i).put("monitorstyle", "报警");
				}else{
					jsonArrayObjects.getJSONObject(i).put("monitorstyle", "提醒");
				}
			}
			//监控状态
			if(jsonArrayObjects.getJSONObject(i).get("outwaystate") != null && !"".equals(jsonArrayObjects.getJSONObject(i).get("outwaystate"))){
				// Only "1" and "0" are relabelled; any other outwaystate value is left unchanged.
				if("1".equals(jsonArrayObjects.getJSONObject(i).get("outwaystate"))){
					jsonArrayObjects.getJSONObject(i).put("outwaystate", "正常");
				}else if("0".equals(jsonArrayObjects.getJSONObject(i).get("outwaystate"))){
					jsonArrayObjects.getJSONObject(i).put("outwaystate", "取消");
				}
			}
			//监控时间
			if(jsonArrayObjects.getJSONObject(i).get("intime")!= null && !"".equals(jsonArrayObjects.getJSONObject(i).get("intime"))){
				// SimpleDateFormat.format(Object) accepts a Date or a Number of milliseconds and
				// throws IllegalArgumentException for other types, such as a string.
				jsonArrayObjects.getJSONObject(i).put("intime", sdf.format(jsonArrayObjects.getJSONObject(i).get("intime")));
			}
		}

		ResponseMapData resData = new ResponseMapData();
		resData.addResponseData("objList", jsonArrayObjects);
		resData.addResponseData("pageDesc", pageDesc);
		LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
	}

	/**
	 * 获取机构ztree的Json
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/ztree", method = RequestMethod.GET)
	public void getOrgZtree(HttpServletRequest request,
                            HttpServletResponse response) {
		List<IUnitInfo> units =  CodeRepositoryUtil.getAllUnits("A");
		JSONArray znodes = new JSONArray();
		for(IUnitInfo o : units){
			// Units with no parent code are left out of the tree.
			if(o.getParentUnit() != null ) {
				JSONObject node = new JSONObject();
				node.put("id", o.getUnitCode());
				node.put("name", o.getUnitName());
				node.put("pId", o.getParentUnit());
				// A node whose parent code is "0" is marked open, so the client shows it expanded.
				if(o.getParentUnit().equals("0")){
					node.put("open", true);
				}
				znodes.add(node);
			}
		}
		// The array is serialised to a string and written unchanged as the response body.
		JsonResultUtils.writeOriginalJson(znodes.toJSONString(), response);
	}
	
	
	
}
