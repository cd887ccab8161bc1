/*
 * Serves the web pages of an approval workflow under /appr. Read handlers gather data for one flow
 * and node instance and write it out, mostly as JSON and once as a JSP view. That data is the
 * module settings, the approval record, node and flow times, and the candidate users or units for
 * each role the module turns on. Write handlers save or submit approval modules, attention
 * replies, attachments, document numbers and opinions, and they start or stop flow instances
 * through the workflow engine. Ids arrive as strings and go through Long.parseLong. Where a login
 * session exists, its user takes the place of any userCode the client sends.
 */
package com.dranolor.apprFlow.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.common.SendMsgUtil;
import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.OptProcAttentionTeamId;
import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.apprFlow.po.SubmitModulePo;
import com.dranolor.apprFlow.po.Tree;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.FlowExtendService;
import com.dranolor.apprFlow.service.FormDefService;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.apprFlow.service.IUserUnitToTreeJsonService;
import com.dranolor.apprFlow.service.OptIdeaInfoService;
import com.dranolor.apprFlow.service.OptProcAttentionService;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.apprFlow.service.OptZwhService;
import com.dranolor.apprFlow.service.UserToTreeJsonService;
import com.dranolor.framework.common.JsonResultUtils;
import com.dranolor.framework.common.ResponseMapData;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.core.controller.BaseController;
import com.dranolor.framework.core.controller.WrapUpResponseBody;
import com.dranolor.framework.model.basedata.IDataDictionary;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.security.model.DranolorUserDetails;
import com.dranolor.support.algorithm.DatetimeOpt;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.serialno.service.OptFlowNoInfoManager;
import com.dranolor.util.ExportExcelUtil;
import com.dranolor.util.LayuiResultUtil;
import com.dranolor.util.RequestUtil;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.workflow.commons.NewFlowInstanceOptions;
import com.dranolor.workflow.commons.WorkflowException;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;
import com.dranolor.workflow.service.FlowManager;

import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/appr")
public class ApprController extends BaseController{
	/**
	 * Main service used by most handlers: approval record by node instance, node and flow times,
	 * node info, template files, and module save or submit.
	 */
	@Resource
	private ApprovalService approvalService;

	/**
	 * Builds the preselected user or unit maps for a flow instance, and the candidate JSON arrays
	 * that come from filter expressions.
	 */
	@Resource
	private UserToTreeJsonService userToTreeJsonService;

	@Resource
	private GeneralModuleParamService moduleParamService;
	@Resource
	private OptZwhService optZwhService;
	/**
	 * Same service type as optStuffInfoService below; this field serves getModuleDataToJson,
	 * saveOptStuff and deleteOptStuff.
	 */
	@Resource
	private OptStuffInfoService optstuffInfoService;
	@Resource
	private OptIdeaInfoService optIdeaInfoService;
	@Resource
	private OptProcAttentionService optProcAttentionService;
	/**
	 * Used only by getModuleDataToJsp, to read attachment file ids for a node instance.
	 */
	@Resource
	private OptStuffInfoService optStuffInfoService;
	@Resource
	private FlowManager flowManager;
	/**
	 * Used by submitZwh to record the next serial number after a document number is saved.
	 */
	@Resource
	private OptFlowNoInfoManager optFlowNoInfoMag;
	@Resource
	private FlowEngine flowEngine;

	@Resource
	private FlowDefine flowDef;
	/**
	 * Turns sets of user codes or unit codes, collected from candidate arrays, into Tree lists for
	 * the selection widgets.
	 */
	@Resource
	private IUserUnitToTreeJsonService iUserUnitToTreeJsonService;
	@Resource
	private FlowExtendService flowExtendService;

	@Resource
	private FormDefService formDefService;

	/**
	 * Fills modelMap and returns the approval/generalModuleAppr_self view. nodeInstId and
	 * flowInstId must be numeric strings, because a null or non-numeric value makes Long.parseLong
	 * throw before anything is added to the model. The module looked up by moduleCode is
	 * dereferenced without a check, so it must exist.
	 */
	@RequestMapping(value = "/getModuleData")
	public ModelAndView getModuleDataToJsp(String moduleCode,//moduleCode
										   HttpServletResponse response,//flowInstId 流程id
										   String flowInstId,// nodeInstId 节点id userCode 用户编码
										   String nodeInstId,  //获取节点id flowOptTag 操作标志
										   String flowOptTag, // 获取用户id
										   String userCode, ModelMap modelMap) {
		GeneralModuleParam moduleParam =moduleParamService.getModuleByCode(moduleCode);//查询当前模块对象数据
		OptProcInfo proc = approvalService.getProcInfoByNodeInstId(Long.parseLong(nodeInstId)); //获取审批表
		Map<String, String> timeMap=approvalService.loadNodeAndFlowTime(Long.parseLong(nodeInstId),Long.parseLong(flowInstId)); //第一步 获取节点，流程相关时间操作

		Map<String, String> nodeInfoMap = approvalService.loadNodeInfo(Long.parseLong(flowInstId),Long.parseLong(nodeInstId),userCode);//第二步 获取页面基本数据

		String fileIds = optStuffInfoService.getFileIdByNodeInstId(Long.parseLong(nodeInstId)); //第三步 节点获取文件id
		NodeInstance nodeInstance = flowEngine.getNodeInstById(Long.parseLong(nodeInstId)); //第四步 获取流程信息
		FlowInstance flowInstance = flowManager.getFlowInstance(Long.parseLong(flowInstId));
		// Only the date part of the flow's creation time goes to the page as spTime; the time of
		// day is dropped by the pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String spTime = sdf.format(flowInstance.getCreateTime());

		modelMap.addAttribute("moduleParam", moduleParam);
		modelMap.addAttribute("flowInstId", flowInstId);  //将流程id放入modelMap
		modelMap.addAttribute("nodeInstId", nodeInstId); //将节点id放入modelMap
		modelMap.addAttribute("flowOptTag", flowOptTag); //将flowOptTag放入modelMap
		modelMap.addAttribute("spTime", spTime); //将spTime放入modelMap
		modelMap.addAttribute("nodeCode", nodeInstance.getNodeCode()); //将nodeCode放入modelMap
		modelMap.addAttribute("stageCode", nodeInstance.getStageCode()); //将stageCode放入modelMap
		modelMap.addAttribute("userCode", userCode); //将userCode放入modelMap 放入用户id
		modelMap.addAttribute("timeMap", timeMap); //将timeMap放入modelMap
		modelMap.addAttribute("nodeInfoMap", nodeInfoMap);//将nodeInfoMap放入modelMap
		modelMap.addAttribute("fileIds", fileIds); //将fileIds放入modelMap
		// Each module flag adds one map only when it equals "Y". A null flag or any other value
		// skips it, since "Y".equals(null) is false.
		if("Y".equals(moduleParam.getAssignTeamrole())){
			Map<String, String> teamUser = userToTreeJsonService.initTeamRoleUsers(moduleParam.getTeamroleCode(),Long.parseLong(flowInstId));
			modelMap.addAttribute("teamUser", teamUser);
		}
		if("Y".equals(moduleParam.getHasAttention())){
			Map<String, String> attentionUser = userToTreeJsonService.initAttentionUsers(Long.parseLong(flowInstId));
			modelMap.addAttribute("attentionUser", attentionUser);
		}
		if("Y".equals(moduleParam.getAssignEnginerole())){
			Map<String, String> engineUser = userToTreeJsonService.initEngineUsers(moduleParam.getEngineroleCode(),Long.parseLong(flowInstId),Long.parseLong(nodeInstId));
			modelMap.addAttribute("engineUser", engineUser);
		}
		// The main-unit (zb) and co-unit (xb) role codes are each resolved against the same flow
		// instance and go out as two separate maps.
		if("Y".equals(moduleParam.getHasOrgrole())){
			Map<String, String> zbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getZbOrgroleCode(),Long.parseLong(flowInstId));
			Map<String, String> xbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getXbOrgroleCode(),Long.parseLong(flowInstId));
			modelMap.addAttribute("zbSelectOrgs", zbSelectOrgs);
			modelMap.addAttribute("xbSelectOrgs", xbSelectOrgs);
		}
		modelMap.addAttribute("proc", proc);
		return new ModelAndView("approval/generalModuleAppr_self"); //传递视图
	}

	/**
	 * 获取modelMap数据 并且传递到 前端页面上
	 * @param moduleCode   //步骤 一  moduleCode
	 * @param response
	 * @param flowInstId
	 * @param nodeInstId
	 * @param flowOptTag
	 */
	@ApiOperation(value = "办理审批数据获取", notes = "获取审批节点数据")
	@WrapUpResponseBody
	@RequestMapping(value = "/getModuleDataToJson")
	public void getModuleDataToJson(String moduleCode,//moduleCode
		HttpServletRequest request,
		HttpServletResponse response,//flowInstId 流程id
		String flowInstId,// nodeInstId 节点id userCode 用户编码
		String nodeInstId,  //获取节点id flowOptTag 操作标志
		String flowOptTag,// 获取用户id
		String policeNum,
		ModelMap modelMap) {
		// Limits framing of this response to pages of the same origin. The handler then resolves
		// flow, node and module, and serializes the whole modelMap as one JSON data object instead
		// of rendering a view.
		response.setHeader("X-Frame-Options", "SAMEORIGIN");
		FlowInstance flowInstance = flowEngine.getFlowInstById(Long.parseLong(flowInstId));
		FlowInfo flow=flowDef.getFlowDefObject(flowInstance.getFlowCode(),flowInstance.getVersion());//获取流程
		String flowCode=flowInstance.getFlowCode();
		// A blank nodeInstId falls back to the flow's first node instance, so callers may send
		// only flowInstId.
		if(StringUtils.isBlank(nodeInstId)){
			nodeInstId=flowInstance.getFirstNodeInstance().getNodeInstId().toString();
		}
		// Uses the one-argument overload. Its nodeParam entry yields the module code when the
		// caller sent none. If both are blank, the handler returns without writing a body.
		Map<String, String> nodeInfoMap = approvalService.loadNodeInfo(Long.parseLong(nodeInstId));
		if (StringUtils.isBlank(moduleCode)) {
			if (StringUtils.isBlank(nodeInfoMap.get("nodeParam"))){
				return;
			}
			moduleCode = SendMsgUtil.getModuleCode(nodeInfoMap.get("nodeParam"));
		}

		GeneralModuleParam moduleParam =null;
		// A NullPointerException raised during the module lookup is printed and ends the request
		// with an empty body.
		try{
			moduleParam =moduleParamService.getModuleByCode(moduleCode);//查询当前模块对象数据
		}catch (NullPointerException e){
			moduleParam =null;
			e.printStackTrace();
			return;
		}

		convertSearchColumn(request);
		// Starts as an empty array so the template lookup receives a non-null array when the
		// module has no template list.
		String[] templateIds = new String[0];
		if (moduleParam.getTemplateList()!=null){
			templateIds = SendMsgUtil.parseStringToArray(moduleParam.getTemplateList()); //打印模板id
		}

		List<TemplateFile> templateFiles = approvalService.listTemplateFilesByIDList(templateIds);
		OptProcInfo proc = approvalService.getProcInfoByNodeInstId(Long.parseLong(nodeInstId));

		// The node and flow time map doubles as fileMap and receives the flow's file name below.
		Map<String, String> fileMap=approvalService.loadNodeAndFlowTime(Long.parseLong(nodeInstId),Long.parseLong(flowInstId)); //第一步 获取节点，流程相关时间操作
		// A NullPointerException here, for example when no stuff record is returned for the flow,
		// is swallowed, and fileMap then lacks a "fileName" entry.
		try {
			OptStuffInfo optStuffInfo = optstuffInfoService.getOptStuffInfoByFlowInstId(Long.parseLong(flowInstId));
			fileMap.put("fileName", optStuffInfo.getFileName());
		} catch (NullPointerException e) {

		}
		List<? extends IDataDictionary> ideaCatalogData = CodeRepositoryUtil.getDictionary(moduleParam.getIdeaCatalog());
		// The quick-content dictionary is sent only when the flag is "Y" and a dictionary code is
		// set.
		if("Y".equals(moduleParam.getQuickContent())&&moduleParam.getQuickContentResult()!=null){

			List<? extends IDataDictionary> quickContentResultData = CodeRepositoryUtil.getDictionary(moduleParam.getQuickContentResult());
			modelMap.addAttribute("quickContentResultData", quickContentResultData);
		}

		//根据policeNum查询用户信息
		IUserInfo iUserInfo = CodeRepositoryUtil.getUserInfoByLoginName(policeNum);
		// policeNum is looked up as a login name. When it resolves, the user's code is sent;
		// otherwise the raw policeNum value is sent as userCode.
		if (iUserInfo != null) {
			modelMap.addAttribute("userCode", iUserInfo.getUserCode());
		} else {
			modelMap.addAttribute("userCode", policeNum);
		}

		modelMap.addAttribute("moduleParam", moduleParam);
		modelMap.addAttribute("flowInstId", flowInstId);
		modelMap.addAttribute("nodeInstId", nodeInstId);
		modelMap.addAttribute("flowOptTag", flowOptTag);
		modelMap.addAttribute("proc", proc);
		modelMap.addAttribute("fileMap", fileMap);
		modelMap.addAttribute("nodeInfoMap", nodeInfoMap);
		modelMap.addAttribute("ideaCatalogData", ideaCatalogData);
		modelMap.addAttribute("templateFiles", templateFiles);
		//添加流程基础数据
		modelMap.addAttribute("flowCode",flowCode);
		modelMap.addAttribute("flowName",flow.getFlowName());
		String createUserCode=flowInstance.getUserCode();
		IUserInfo userInfo =CodeRepositoryUtil.getUserInfoByCode(createUserCode);
		// Falls back to "无名" plus the code when the creator is not found, so createFlowUser always
		// reads "code-name". For example, an unknown code U01 gives "U01-无名U01".
		String createUserName=userInfo!=null ? userInfo.getUserName():"无名"+createUserCode;
		modelMap.addAttribute("createFlowUser",createUserCode+"-"+createUserName);
		JsonResultUtils.writeSingleDataJson(modelMap, response);
		response.addHeader("Access-Control-Allow-Origin", "*");
	}

	/**
	 * Returns the module, ids, approval record, times and the role maps gated by the "Y" flags as
	 * ResponseMapData JSON. Unlike getModuleDataToJsp, it adds no node info, file ids, spTime or
	 * node codes.
	 */
	@RequestMapping(value = "/getModuleDataForJsp")
	public  void getModuleDataForJsp(String moduleCode,HttpServletResponse response,String flowInstId, String nodeInstId,String flowOptTag){
		GeneralModuleParam moduleParam=moduleParamService.getModuleByCode(moduleCode);//查询当前模块对象数据

		OptProcInfo proc = approvalService.getProcInfoByNodeInstId(Long.parseLong(nodeInstId));

		Map<String, String> timeMap=approvalService.loadNodeAndFlowTime(Long.parseLong(nodeInstId),Long.parseLong(flowInstId));
		ResponseMapData resData=new ResponseMapData();
		resData.addResponseData("moduleParam", moduleParam);
		resData.addResponseData("flowInstId", flowInstId);
		resData.addResponseData("nodeInstId", nodeInstId);
		resData.addResponseData("flowOptTag", flowOptTag);
		resData.addResponseData("proc", proc);
		resData.addResponseData("timeMap", timeMap);
		if("Y".equals(moduleParam.getAssignTeamrole())){
			Map<String, String> teamUser = userToTreeJsonService.initTeamRoleUsers(moduleParam.getTeamroleCode(),Long.parseLong(flowInstId));
			resData.addResponseData("teamUser", teamUser);
		}
		if("Y".equals(moduleParam.getHasAttention())){
			Map<String, String> attentionUser = userToTreeJsonService.initAttentionUsers(Long.parseLong(flowInstId));
			resData.addResponseData("attentionUser", attentionUser);
		}
		if("Y".equals(moduleParam.getAssignEnginerole())){
			Map<String, String> engineUser = userToTreeJsonService.initEngineUsers(moduleParam.getEngineroleCode(),Long.parseLong(flowInstId),Long.parseLong(nodeInstId));
			resData.addResponseData("engineUser", engineUser);
		}
		if("Y".equals(moduleParam.getHasOrgrole())){
			Map<String, String> zbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getZbOrgroleCode(),Long.parseLong(flowInstId));
			Map<String, String> xbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getXbOrgroleCode(),Long.parseLong(flowInstId));
			resData.addResponseData("zbSelectOrgs", zbSelectOrgs);
			resData.addResponseData("xbSelectOrgs", xbSelectOrgs);
		}
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}


	/**
	 * Reads ids from a JSON body. For each role flag that is "Y", it returns both the preselected
	 * map and the candidate array built from that role's filter expression, the node instance and
	 * the user. A logged-in user replaces the body's userCode in those filter calls.
	 */
	@RequestMapping(value = "/loadNodeInfo")
	public void loadNodeInfo(@RequestBody JSONObject paramData, HttpServletRequest request, HttpServletResponse response){

		ResponseMapData resData=new ResponseMapData();
		String moduleCode = paramData.getString("moduleCode");
		String nodeInstId = paramData.getString("nodeInstId");
		String flowInstId = paramData.getString("flowInstId");
		String userCode = paramData.getString("userCode");
		DranolorUserDetails ud = getLoginUser(request);
		if (ud != null) {
			userCode = ud.getUserCode();
		}
		GeneralModuleParam moduleParam=moduleParamService.getModuleByCode(moduleCode);//查询当前模块对象数据
		OptProcInfo proc = approvalService.getProcInfoByNodeInstId(Long.parseLong(nodeInstId));
		Map<String, String> timeMap=approvalService.loadNodeAndFlowTime(Long.parseLong(nodeInstId),Long.parseLong(flowInstId));
		resData.addResponseData("moduleParam", moduleParam);
		// flowOptTag is taken from the time map and overwrites any flowOptTag the client sent,
		// before paramData is echoed back.
		paramData.put("flowOptTag",timeMap.get("flowOptTag"));
		resData.addResponseData("paramData", paramData);
		resData.addResponseData("proc", proc);
		resData.addResponseData("timeMap", timeMap);
		if("Y".equals(moduleParam.getAssignTeamrole())){
			Map<String, String> teamUser = userToTreeJsonService.initTeamRoleUsers(moduleParam.getTeamroleCode(),Long.parseLong(flowInstId));
			resData.addResponseData("teamUser", teamUser);
			JSONArray teamJsons = userToTreeJsonService.initUsersConfig(moduleParam.getTeamroleFilter(),Long.parseLong(nodeInstId),userCode);
			resData.addResponseData("teamJsons", teamJsons);
		}
		if("Y".equals(moduleParam.getHasAttention())){
			Map<String, String> attentionUser = userToTreeJsonService.initAttentionUsers(Long.parseLong(flowInstId));
			resData.addResponseData("attentionUser", attentionUser);
			JSONArray attUserList = userToTreeJsonService.initUsersConfig(moduleParam.getAttentionFilter(),Long.parseLong(nodeInstId),userCode);
			resData.addResponseData("attUserList", attUserList);

		}
		if("Y".equals(moduleParam.getAssignEnginerole())){
			Map<String, String> engineUser = userToTreeJsonService.initEngineUsers(moduleParam.getEngineroleCode(),Long.parseLong(flowInstId),Long.parseLong(nodeInstId));
			resData.addResponseData("engineUser", engineUser);
			JSONArray engineJsons = userToTreeJsonService.initUsersConfig(moduleParam.getEngineroleFilter(),Long.parseLong(nodeInstId),userCode);
			resData.addResponseData("engineJsons", engineJsons);
		}
		if("Y".equals(moduleParam.getHasOrgrole())){
			Map<String, String> zbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getZbOrgroleCode(),Long.parseLong(flowInstId));
			Map<String, String> xbSelectOrgs = userToTreeJsonService.initOrgUnits(moduleParam.getXbOrgroleCode(),Long.parseLong(flowInstId));
			resData.addResponseData("zbSelectOrgs", zbSelectOrgs);
			resData.addResponseData("xbSelectOrgs", xbSelectOrgs);
			JSONArray zbOrgList = userToTreeJsonService.initOrgUnitConfig(moduleParam.getZbOrgroleFilter(),Long.parseLong(nodeInstId),userCode);
			JSONArray xbOrgList = userToTreeJsonService.initOrgUnitConfig(moduleParam.getXbOrgroleFilter(),Long.parseLong(nodeInstId),userCode);
			resData.addResponseData("zbOrgList", zbOrgList);
			resData.addResponseData("xbOrgList", xbOrgList);
		}
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}
	/**
	 * Returns only the module settings for moduleCode, wrapped as moduleParam.
	 */
	@RequestMapping(value = "/loadModule")
	public void loadModule(String moduleCode, HttpServletResponse response){
		ResponseMapData resData=new ResponseMapData();
		GeneralModuleParam moduleParam=moduleParamService.getModuleByCode(moduleCode);//查询当前模块对象数据
		resData.addResponseData("moduleParam", moduleParam);
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}

	/**
	 * Evaluates an engine-role expression into candidate users. userExp is used first, and
	 * engineExp only when userExp is blank. The nodeID of each candidate goes into a set, so
	 * duplicates collapse before the user-unit tree is built. engineListTree appears only when at
	 * least one code was collected; otherwise the reply holds just engineJsons.
	 */
	@RequestMapping(value = "/loadEngineConfigData")
	public void loadEngineConfigData(@RequestBody JSONObject paramData, HttpServletRequest request, HttpServletResponse response){

		ResponseMapData resData=new ResponseMapData();
		String userExp = paramData.getString("userExp");
		if(StringUtils.isBlank(userExp)){
			userExp = paramData.getString("engineExp");
		}

		String nodeInstId = paramData.getString("nodeInstId");
		String userCode = paramData.getString("userCode");
		DranolorUserDetails ud = getLoginUser(request);
		if (ud != null) {
			userCode = ud.getUserCode();
		}
		JSONArray engineJsons = userToTreeJsonService.initUsersConfig(userExp,Long.parseLong(nodeInstId),userCode);
		resData.addResponseData("engineJsons", engineJsons);
		Set<String> usercodeSet = new HashSet<>();
		if (engineJsons.size()>0){

			for (int i = 0; i < engineJsons.size(); i++) {
				JSONObject jsonObject = engineJsons.getJSONObject(i);
				// A candidate without nodeID adds the text "null", because null + "" gives "null".
				usercodeSet.add(jsonObject.get("nodeID") + "");

			}
		}

		if (usercodeSet.size()>0){
			List<Tree> listUserUnitTree = iUserUnitToTreeJsonService.getUserUnitTree(usercodeSet);
			resData.addResponseData("engineListTree", listUserUnitTree);

		}

		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}
	/**
	 * Same steps as loadEngineConfigData, but it falls back to teamRoleExp and answers under
	 * teamJsons and teamListTree.
	 */
	@RequestMapping(value = "/loadTeamConfigData")
	public void loadTeamConfigData(@RequestBody JSONObject paramData, HttpServletRequest request, HttpServletResponse response){
		ResponseMapData resData=new ResponseMapData();
		String userExp = paramData.getString("userExp");
		if(StringUtils.isBlank(userExp)){
			userExp = paramData.getString("teamRoleExp");
		}

		String nodeInstId = paramData.getString("nodeInstId");
		String userCode = paramData.getString("userCode");
		DranolorUserDetails ud = getLoginUser(request);
		if (ud != null) {
			userCode = ud.getUserCode();
		}
		JSONArray teamJsons = userToTreeJsonService.initUsersConfig(userExp,Long.parseLong(nodeInstId),userCode);
		resData.addResponseData("teamJsons", teamJsons);
		Set<String> usercodeSet = new HashSet<>();
		if (teamJsons.size()>0){

			for (int i = 0; i < teamJsons.size(); i++) {
				JSONObject jsonObject = teamJsons.getJSONObject(i);
				usercodeSet.add(jsonObject.get("nodeID") + "");

			}
		}

		if (usercodeSet.size()>0){

			List<Tree> listUserUnitTree = iUserUnitToTreeJsonService.getUserUnitTree(usercodeSet);
			resData.addResponseData("teamListTree", listUserUnitTree);

		}
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}
	/**
	 * Evaluates orgExp into candidate units and builds a unit-only tree from their distinct nodeID
	 * values. There is no fallback expression here, and orgListTree is omitted when no unit is
	 * found.
	 */
	@RequestMapping(value = "/loadOrgConfigData")
	public void loadOrgConfigData(@RequestBody JSONObject paramData, HttpServletRequest request,HttpServletResponse response){
		ResponseMapData resData=new ResponseMapData();
		String orgExp = paramData.getString("orgExp");
		String nodeInstId = paramData.getString("nodeInstId");
		String userCode = paramData.getString("userCode");
		DranolorUserDetails ud = getLoginUser(request);
		if (ud != null) {
			userCode = ud.getUserCode();
		}
		JSONArray orgList = userToTreeJsonService.initOrgUnitConfig(orgExp,Long.parseLong(nodeInstId),userCode);
		resData.addResponseData("orgList", orgList);


		Set<String> unitcodeSet = new HashSet<>();
		if (orgList.size()>0){

			for (int i = 0; i < orgList.size(); i++) {
				JSONObject jsonObject = orgList.getJSONObject(i);
				unitcodeSet.add(jsonObject.get("nodeID") + "");

			}
		}

		if (unitcodeSet.size()>0){

			List<Tree> listUserUnitTree = iUserUnitToTreeJsonService.getUnitTree(unitcodeSet);
			resData.addResponseData("orgListTree", listUserUnitTree);

		}
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}
	/**
	 * Builds the tree for choosing attention recipients.
	 */
	@RequestMapping(value = "/loadAttentionConfigData")
	public void loadAttentionConfigData(@RequestBody JSONObject paramData,HttpServletRequest request,HttpServletResponse response) {
		ResponseMapData resData = new ResponseMapData();
		String userExp = paramData.getString("userExp");
		String nodeInstId = paramData.getString("nodeInstId");
		String userCode = paramData.getString("userCode");
		DranolorUserDetails ud = getLoginUser(request);
		if (ud != null) {
			userCode = ud.getUserCode();
		}

		// The literal expression "D(all)" returns every unit followed by every user in one list
		// and returns early. In that case nodeInstId is never parsed and may be absent.
		if ("D(all)".equals(userExp)){
			List<Tree> allUserTree = iUserUnitToTreeJsonService.getAllUserTree();
			List<Tree> allUnitTree = iUserUnitToTreeJsonService.getAllUnitTree();
			// Users are appended to the unit list returned by the service, so units come first in
			// attentionListTree.
			allUnitTree.addAll(allUserTree);
			resData.addResponseData("attentionListTree", allUnitTree);
			JsonResultUtils.writeResponseDataAsJson(resData, response);
			return;
		}
		JSONArray userList = userToTreeJsonService.initUsersConfig(userExp,Long.parseLong(nodeInstId),userCode);
		resData.addResponseData("userList", userList);
		Set<String> usercodeSet = new HashSet<>();
		if (userList.size() > 0) {
			for (int i = 0; i < userList.size(); i++) {
				JSONObject jsonObject = userList.getJSONObject(i);
				usercodeSet.add(jsonObject.get("nodeID") + "");

			}
		}
		if (usercodeSet.size() > 0) {
			List<Tree> listUserUnitTree = iUserUnitToTreeJsonService.getUserUnitTree(usercodeSet);
			resData.addResponseData("attentionListTree", listUserUnitTree);
		}
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}




	/**
	 * Identity fields in the posted module are overwritten from the session or the user directory
	 * before saving, so client-sent user and unit values have no effect. The service is called
	 * with false as its second argument.
	 */
	@RequestMapping(value = "/saveModule")
	public void saveModule(@RequestBody SubmitModulePo submitModulePo,
                       HttpServletRequest request,HttpServletResponse response){
		DranolorUserDetails loginUser=super.getLoginUser(request);
		submitModulePo = copyToSubmitModulePo(loginUser,submitModulePo);
		approvalService.saveModule(submitModulePo,false);
		JsonResultUtils.writeBlankJson(response);
	}

	//流程提交发送json数据
	@RequestMapping(value = "/submitModule")
	public void submitModule(@RequestBody SubmitModulePo submitModulePo,
								 HttpServletRequest request,HttpServletResponse response){
		DranolorUserDetails loginUser=super.getLoginUser(request);
		//将参数转化SubmitModulePo
		submitModulePo=copyToSubmitModulePo(loginUser,submitModulePo);
		approvalService.submitModule(submitModulePo);
		JsonResultUtils.writeBlankJson(response);
	}

	//复制参数，将参数转化SubmitModulePo
	private SubmitModulePo copyToSubmitModulePo(DranolorUserDetails loginUser, SubmitModulePo submitModulePo) {
		if(loginUser==null){
			IUserInfo userInfo=CodeRepositoryUtil.getUserInfoByCode(submitModulePo.getUserCode());
			submitModulePo.setUserCode(userInfo.getUserCode());
			submitModulePo.setUserName(userInfo.getUserName());
			submitModulePo.setUnitCode(userInfo.getPrimaryUnit());
			submitModulePo.setUnitName(CodeRepositoryUtil.getValue("unitCode", userInfo.getPrimaryUnit()));
		}else{
			submitModulePo.setUserCode(loginUser.getUserCode());
			submitModulePo.setUserName(loginUser.getUsername());
			submitModulePo.setUnitCode(loginUser.getCurrentUnitCode());
			submitModulePo.setUnitName(CodeRepositoryUtil.getValue("unitCode", loginUser.getCurrentUnitCode()));
		}
		return submitModulePo;
	}
	/**
	 * Loads the stored attention row keyed by node instance and user code, and changes only its
	 * content. The row must already exist, since it is updated without a null check.
	 */
	@RequestMapping(value="/saveProcAttention")
	public void saveProcAttention(@RequestBody OptProcAttention optProcAttention,
							  HttpServletRequest request,HttpServletResponse response){
		OptProcAttentionTeamId opt=new OptProcAttentionTeamId();
		opt.setNodeInstId(optProcAttention.getNodeInstId());
		opt.setUserCode(optProcAttention.getUserCode());
		OptProcAttention dbOptProcAttention=optProcAttentionService.getOptProcAttention(opt);
		dbOptProcAttention.setContent(optProcAttention.getContent());
		optProcAttentionService.updateObject(dbOptProcAttention);
		JsonResultUtils.writeBlankJson(response);
	}

	/**
	 * Like saveProcAttention, but it also sets isAtt to "1" and then sends a message for that node
	 * and user through SendMsgUtil after the update.
	 */
	@RequestMapping(value="/submitProcAttention")
	public void submitProcAttention(@RequestBody OptProcAttention optProcAttention,
							  HttpServletRequest request,HttpServletResponse response){
		OptProcAttentionTeamId opt=new OptProcAttentionTeamId();
		opt.setNodeInstId(optProcAttention.getNodeInstId());
		opt.setUserCode(optProcAttention.getUserCode());
		OptProcAttention dbOptProcAttention=optProcAttentionService.getOptProcAttention(opt);
		dbOptProcAttention.setContent(optProcAttention.getContent());
		dbOptProcAttention.setIsAtt("1");
		optProcAttentionService.updateObject(dbOptProcAttention);
		SendMsgUtil.sendUserHasDoMsgToIp(optProcAttention.getNodeInstId(), optProcAttention.getUserCode());
		JsonResultUtils.writeBlankJson(response);
	}

	/**
	 * Fetches approval records for the flow. The bound pageDesc is echoed back unchanged, and the
	 * shown code applies no paging to the list.
	 */
	@RequestMapping(value="/getOptProcInfoList")
	public void getOptProcInfoList(String flowInstId, PageDesc pageDesc,HttpServletRequest request,HttpServletResponse response){
		ResponseMapData resData=new ResponseMapData();
		Map<String,Object> filterMap=new HashMap<>();
		filterMap.put("flowInstId", flowInstId);
		JSONArray optProcInfoList = approvalService.listProcInfos(filterMap);
		resData.addResponseData("objList", optProcInfoList);
		resData.addResponseData("pageDesc", pageDesc);
		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}


	/**
	 * page and limit default to 1 and 10. totalRows is set to the size of the whole fetched list,
	 * so the count matches the rows returned.
	 */
	@RequestMapping(value="/getStuffInfoList")
	public void getStuffInfoList(String flowInstId, PageDesc pageDesc,HttpServletRequest request,HttpServletResponse response){
		int page = RequestUtil.getParam(request, "page", 1);
		int limit = RequestUtil.getParam(request, "limit", 10);
		pageDesc.setPageNo(page);
		pageDesc.setPageSize(limit);
		ResponseMapData resData=new ResponseMapData();
		Map<String,Object> filterMap=new HashMap<>();
		filterMap.put("flowInstId", flowInstId);
		JSONArray optStuffInfoList = approvalService.listStuffInfos(filterMap);
		pageDesc.setTotalRows(optStuffInfoList.size());
		resData.addResponseData("objList", optStuffInfoList);
		resData.addResponseData("pageDesc", pageDesc);
		LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
	}


	/**
	 * Gathers opinions across the current flow, its parent and its direct child flows.
	 */
	@RequestMapping(value="/getOptIdeaList")
	public void getOptIdeaList(String flowInstId,PageDesc pageDesc,HttpServletRequest request,HttpServletResponse response){
		int page = RequestUtil.getParam(request, "page", 1);
		int limit = RequestUtil.getParam(request, "limit", 10);
		pageDesc.setPageNo(page);
		pageDesc.setPageSize(limit);

		ResponseMapData resData=new ResponseMapData();

		List<NodeInstance> nodeList = new ArrayList<>();  //父流程和所有子流程所有节点
		List<String> arrList = new ArrayList<String>();
		FlowInstance subFlowInstance =flowManager.getFlowInstance(Long.parseLong(flowInstId));//子流程和父流程id
		// The parent is included only when the current instance is a sub-instance in state "N" or
		// "C". For example, viewing sub-flow 20 with parent 10 and child 30 makes arrList
		// ["10","20","30"].
		if(subFlowInstance !=null && "Y".equals(subFlowInstance.getIsSubInst()) && ("N".equals(subFlowInstance.getInstState())||"C".equals(subFlowInstance.getInstState()))){//当前查看的是子流程
			arrList.add(String.valueOf(subFlowInstance.getPareFlowInstId()));//如果当前查看的是子流程将父流程父流程id加入到集合
			//获取父流程的所有节点
			List<NodeInstance> pareNodes = flowManager.listFlowInstNodes(subFlowInstance.getPareFlowInstId());
			if(pareNodes !=null && pareNodes.size() >0){
				nodeList.addAll(pareNodes);
			}
		}
		arrList.add(flowInstId);//当前流程id
		Map<String,Object> map = new HashMap<>();
		map.put("preInstId", Long.parseLong(flowInstId));
		// Direct child flows are those whose preInstId equals the current flow id.
		JSONArray subFlowArr = flowManager.listFlowInstance(map, new PageDesc());
		if(subFlowArr != null && subFlowArr.size()>0){
			for(int i=0;i<subFlowArr.size();i++){//将所有子流程流程id加入集合
				arrList.add(String.valueOf(subFlowArr.getJSONObject(i).getLong("flowInstId")));
			}
		}
		String unitCode = "";
		String userCode =request.getParameter("userCode");


		// A userCode sent as the text "null" is treated the same as a blank one.
		if(StringUtils.isNotBlank(userCode) && !"null".equals(userCode)){
			unitCode = CodeRepositoryUtil.getUserInfoByCode(userCode).getPrimaryUnit();
		}
		JSONArray optIdeaInfoList = approvalService.listOptIdeaInfos(arrList);//根据流程id集合查询所有意见集合
		List<NodeInstance> subNodes = flowManager.listFlowInstNodes(Long.parseLong(flowInstId));//将当前流程的所有节点信息加入集合
		// Child-flow nodes are added only when the current flow has nodes. nodeList ends up
		// ordered as parent nodes, child nodes, then current nodes.
		if(subNodes != null && subNodes.size() >0){
			if(subFlowArr != null && subFlowArr.size() >0){
				for(int i=0;i<subFlowArr.size();i++){//将所有子流程所有节点信息加入集合
					List<NodeInstance> sNodes = flowManager.listFlowInstNodes(subFlowArr.getJSONObject(i).getLong("flowInstId"));
					if(sNodes !=null && sNodes.size()>0){
						nodeList.addAll(sNodes);
					}
				}
			}
			nodeList.addAll(subNodes); //添加了当前节点信息 父节点信息 子节点信息
		}


		if(nodeList !=null){
			// Entries built from the node instances are appended after the stored opinions, so the
			// two sources are combined in a single list.
			JSONArray jsonArrayNode = approvalService.initIdeaArrByNodeInts(nodeList);//根据节点集合生成意见信息
			if(jsonArrayNode != null && jsonArrayNode.size() >0){
				optIdeaInfoList.addAll(jsonArrayNode);
			}
		}

		// totalRows counts stored opinions plus node-derived entries.
		pageDesc.setTotalRows(optIdeaInfoList.size());
		resData.addResponseData("objList", optIdeaInfoList);
		resData.addResponseData("pageDesc", pageDesc);
		LayuiResultUtil.layuiwriteResponseDataAsJson(resData, pageDesc, response);
	}

	/**
	 * 功能 办文单保存置文号
	 * @param optZwh
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/saveZwh",method = RequestMethod.POST)
	public void saveZwh(OptZwh optZwh,HttpServletRequest request,HttpServletResponse response){
		// Rejects the number when any record already has the same fwh for this flow instance;
		// otherwise it saves and replies with blank JSON.
		Map<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("fwh", optZwh.getFwh());
		paramsMap.put("flowInstId",optZwh.getFlowInstId());
		JSONArray jsonArray = optZwhService.listZwhByProperties(paramsMap);
		if(null != jsonArray && jsonArray.size() >0 ){
			JsonResultUtils.writeErrorMessageJson("当前置文号已存在", response);
		}else{
			optZwhService.saveZwh(optZwh);
			JsonResultUtils.writeBlankJson(response);
		}
	}

	/**
	 * 功能 办文单提交置文号
	 * @param optZwh
	 * @param request
	 * @param response
	 * @throws ParseException
	 */
	@RequestMapping(value = "/submitZwh",method = RequestMethod.POST)
	public void submitZwh(OptZwh optZwh,String nodeInstId,String oldLsh,HttpServletRequest request,HttpServletResponse response) throws ParseException{
		// Goes through the same duplicate check as saveZwh, then saves, resets the serial counter
		// and submits the node.
		Map<String,Object> paramsMap = new HashMap<>();
		paramsMap.put("fwh", optZwh.getFwh());
		String userCode=request.getParameter("userCode");
		paramsMap.put("flowInstId",optZwh.getFlowInstId());
		JSONArray jsonArray = optZwhService.listZwhByProperties(paramsMap);
		if(null != jsonArray && jsonArray.size() >0 ){
			JsonResultUtils.writeErrorMessageJson("当前置文号已存在", response);
		}else{
			optZwhService.saveZwh(optZwh); //保存置文号
			//重置流水号
			Date codeBaseDate =DatetimeOpt.convertStringToDate(optZwh.getLshyear()+"-10-10");
			optFlowNoInfoMag.recordNextLsh(optZwh.getOrgCode(), optZwh.getWjlx(),codeBaseDate,Long.parseLong(optZwh.getLsh()));


			DranolorUserDetails userDetails =getLoginUser(request);
			//提交审批
			SubmitModulePo submitModulePo=new SubmitModulePo();
			submitModulePo.setNodeInstId(Long.parseLong(nodeInstId));
			submitModulePo.setFlowInstId(optZwh.getFlowInstId());
			// Without a login, an unknown userCode leaves the user and unit fields of the submit
			// object unset.
			if(userDetails== null){
				IUserInfo user=CodeRepositoryUtil.getUserInfoByCode(userCode);
				if(user!=null){
					submitModulePo.setUnitCode(user.getPrimaryUnit());
					submitModulePo.setUserCode(user.getUserCode());
					submitModulePo.setUserName(user.getUserName());
				}
			}else {
				submitModulePo.setUnitCode(userDetails.getUserInfo().getString("primaryUnit"));
				submitModulePo.setUserCode(userDetails.getUserCode());
				submitModulePo.setUserName(userDetails.getUsername());
			}
			// The submission is always recorded with idea code "T" and the text "同意".
			submitModulePo.setIdeaCode("T");
			submitModulePo.setTransIdea("同意");
			approvalService.submitZwh(submitModulePo,optZwh);
			JsonResultUtils.writeBlankJson(response);

		}
	}

	/**
	 * 加载置文号，首次加载时优先取已保存的置文号
	 * @param flowInstId
	 * @param nodeInstId
	 * @param wjLx
	 * @param orgCode
	 * @param year
	 * @param firstLoad
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/loadZwh")
	public void loadZwh(String flowInstId, String nodeInstId, String wjLx, String orgCode, String year, boolean firstLoad, HttpServletRequest request,
				HttpServletResponse response){
		ResponseMapData resData=new ResponseMapData();
		DranolorUserDetails loginUser=super.getLoginUser(request);
		// Only a logged-in user fills a blank orgCode from their primary unit; without a login,
		// orgCode stays as sent.
		if(loginUser!=null){
			IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(loginUser.getUserCode());
			orgCode = StringUtils.isBlank(orgCode) ? user.getPrimaryUnit() : orgCode;
		}
		OptZwh zwh = null;
		// A blank year defaults to the current four-digit year.
		if (StringUtils.isBlank(year)) {
			Date currentDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			year = sdf.format(currentDate);
		}
		// On first load a number already saved for the flow wins. Only when none exists, or when
		// firstLoad is false, is the next number computed.
		if (firstLoad) {
			zwh = optZwhService.getZwhByFlowInstId(flowInstId);
			if (null == zwh) {
				zwh = approvalService.viewNextFileNoByFlowInstId("0", Long.parseLong(flowInstId),orgCode,wjLx,year);

			}
		} else {
			zwh = approvalService.viewNextFileNoByFlowInstId("0",Long.parseLong(flowInstId),orgCode,wjLx,year);
		}

		resData.addResponseData("zwh", zwh);
		// fwh is the text before the first "〔". For "ABC〔Y〕5号" that gives "ABC", and a number
		// without "〔" is returned whole because split then yields one element.
		String[] fwh = zwh.getFwh().split("〔");
		if (null != fwh && fwh.length > 0) {
			resData.addResponseData("fwh", fwh[0]);
		}

		JsonResultUtils.writeResponseDataAsJson(resData, response);
	}



	/**
	 * Only saves the bound opinion; nothing is written to the response.
	 */
	@RequestMapping(value = "/saveOptIdeaForAutoSubmit",method = RequestMethod.POST)
	public void saveOptIdeaForAutoSubmit(OptIdeaInfo optIdeaInfo, HttpEntity<String> requestEntity, HttpServletResponse httpServletResponse, Map<String,String> paraMap){

		optIdeaInfoService.saveOptIdeaInfo(optIdeaInfo);
	}

	//系统 自动 发起+部分提交操作。
	@RequestMapping(value = "/createFlowInstAndSubmit")
	public void createFlowInstAndSubmit(@RequestBody String json, HttpServletResponse httpResponse)  {
		NewFlowInstanceOptions newFlowInstanceOptions = JSON.parseObject(json, NewFlowInstanceOptions.class);
		FlowInstance flowInstance = flowEngine.createInstanceWithDefaultVersion(newFlowInstanceOptions);
		flowEngine.submitOpt(flowInstance.getFirstNodeInstance().getNodeInstId()
				,flowInstance.getUserCode(),flowInstance.getUnitCode(),null,null);
		OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
		optIdeaInfo.setFlowInstId(flowInstance.getFlowInstId());
		optIdeaInfo.setNodeInstId(flowInstance.getFirstNodeInstance().getNodeInstId());
		optIdeaInfo.setUserCode(flowInstance.getUserCode());
		optIdeaInfo.setUnitCode(flowInstance.getUnitCode());
		optIdeaInfo.setTransIdea("申请");
		optIdeaInfo.setIdeaCode("T");
		optIdeaInfo.setTransDate(new Date());
		optIdeaInfoService.saveOptIdeaInfo(optIdeaInfo);
		JsonResultUtils.writeSingleDataJson(flowInstance,httpResponse);
	}

	/**
	 * The record gets a new 32-character UUID. nodeInstId and flowInstId must be numeric, because
	 * Long.valueOf throws on null or other text. The uploader is the login user, else the
	 * non-blank userCode parameter, else left unset. No response body is written.
	 */
	@RequestMapping(value = "/saveOptStuff", method = RequestMethod.POST)
	public void saveOptStuff(HttpServletRequest request, HttpServletResponse response) {
		DranolorUserDetails cud = this.getLoginUser(request);
		String fileType = request.getParameter("fileType");
		String fileId = request.getParameter("fileId");
		String fileName = request.getParameter("fileName");
		String nodeInstId = request.getParameter("nodeInstId");
		String flowInstId = request.getParameter("flowInstId");
		String userCode = request.getParameter("userCode");
		OptStuffInfo optStuffInfo = new OptStuffInfo();
		optStuffInfo.setStuffId(UuidOpt.getUuidAsString32());
		optStuffInfo.setNodeInstId(Long.valueOf(nodeInstId));
		optStuffInfo.setFlowInstId(Long.valueOf(flowInstId));
		optStuffInfo.setFileType(fileType);
		optStuffInfo.setFileId(fileId);
		optStuffInfo.setFileName(fileName);
		if (cud == null) {
			if (StringUtils.isNotBlank(userCode)) {
				optStuffInfo.setUploadUser(userCode);
			}
		} else {
			optStuffInfo.setUploadUser(cud.getUserCode());
		}
		optStuffInfo.setCreateTime(new Date());
		optstuffInfoService.saveOptStuffInfo(optStuffInfo);
	}

	/**
	 * otherId carries the node instance id. Deletion runs only when both it and fileId are
	 * present, but the reply is "操作成功" in every case.
	 */
	@RequestMapping(value = "/deleteOptStuff", method = RequestMethod.DELETE)
	public void deleteOptStuff(HttpServletRequest request, HttpServletResponse response) {
		String fileId = request.getParameter("fileId");
		String nodeInstId = request.getParameter("otherId");
		if (StringUtils.isNotBlank(fileId)&&StringUtils.isNotBlank(nodeInstId)) {
			optstuffInfoService.deleteObjectByRecordId(Long.parseLong(nodeInstId), fileId);
		}
		JsonResultUtils.writeSingleDataJson("操作成功", response);
	}
	//提交模块，附带会话中记录的文件id
	@RequestMapping(value = "/submitModules")
	public void  submitModules(@RequestBody String json, HttpServletRequest request,HttpServletResponse response) {
		DranolorUserDetails loginUser=super.getLoginUser(request);
		//将参数转化SubmitModulePo
		SubmitModulePo submitModulePo = JSON.parseObject(json, SubmitModulePo.class);
		submitModulePo.setFileId((String) request.getSession().getAttribute("recordid"));
		submitModulePo=copyToSubmitModulePo(loginUser,submitModulePo);
		// A WorkflowException whose message is exactly "msg" answers "msgError"; any other message
		// answers "error".
		try{
			approvalService.submitModule(submitModulePo);
			JsonResultUtils.writeSuccessJson(response);
		} catch (WorkflowException e) {
			e.printStackTrace();
			System.out.println(e.getExceptionType());
			System.out.println(e.getMessage());
			if(e.getMessage().equals("msg")){
				JsonResultUtils.writeErrorMessageJson("msgError",response);
			}else {
				JsonResultUtils.writeErrorMessageJson("error",response);
			}
		}
	}
	/**
	 * Writes a blank JSON reply.
	 */
	@RequestMapping("/acceptFlowFormData")
	public void acceptFlowFormData(@RequestBody SubmitModulePo submitModulePo, HttpServletResponse httpServletResponse){
		JsonResultUtils.writeBlankJson(httpServletResponse);
	}

	/**
	 * 作用：外部强行结束流程
	 * 参数：json 封装的是 流程id、用户代码、描述内容
	 */
	@PostMapping(value = "/finishFlow")
	@ResponseBody
	public void finishFlow(@RequestBody String json) {
		JSONObject jsonObject = JSON.parseObject(json);
		long flowId = jsonObject.getLong("flowId");
		String userId = jsonObject.getString("userId");
		String managerDesc = jsonObject.getString("managerDesc");
		flowManager.stopInstance(flowId,userId,managerDesc);

		OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
		optIdeaInfo.setFlowInstId(flowId);
		optIdeaInfo.setNodeInstId(0L);
		optIdeaInfo.setUserCode(userId);
		optIdeaInfo.setTransIdea("撤回申请");
		optIdeaInfo.setIdeaCode("F");
		optIdeaInfo.setTransContent(managerDesc);
		optIdeaInfo.setTransDate(new Date());
		optIdeaInfoService.saveOptIdeaInfo(optIdeaInfo);
	}

	/**
	 * 导出表单定义为Excel
	 * @param response
	 */
	@GetMapping(value = "/export")
	public void exportExcel(HttpServletResponse response) throws Exception {
		List<FormDef> formDefs = formDefService.listFormDefs(new HashMap<>(),new PageDesc());
		String[] header = {"id", "FormId", "URL", "是否编辑", "提交URl"};
		InputStream inputStream = ExportExcelUtil.generateExcel(formDefs, header);


		String fileName = "下载.xls";
		// The UTF-8 bytes of the file name are reread as ISO-8859-1, so the non-ASCII name passes
		// through the header byte for byte.
		response.addHeader("Content-Disposition", "attachment;filename="+new String(fileName.getBytes("utf-8"),"iso8859-1"));
		response.setContentType("application/vnd.ms-excel");
		ServletOutputStream outputStream = response.getOutputStream();
		// Copies in 1024-byte chunks until read returns -1, and flushes after each chunk.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
				outputStream.flush();
			}
		} finally {
			outputStream.close();
			inputStream.close();
		}
	}


}
