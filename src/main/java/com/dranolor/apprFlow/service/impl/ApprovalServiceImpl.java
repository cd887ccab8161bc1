/*
 * Records approval steps of a workflow and drives the flow engine from them. `submitModule` first
 * persists the step through `saveModule` in its own transaction: a procedure record, attention
 * records, team, engine and organisation role assignments, and flow variables. It then optionally
 * posts the step over HTTP and branches on the idea code to roll back, defer, close, restart or
 * submit normally. It ends by writing an idea record. Other methods read records back as JSON
 * arrays, build maps describing a node's holder and timers, assemble pending-idea rows for active
 * nodes, and build `OptZwh` numbering records from serial numbers and dictionary rules. Apart from
 * the injected beans, the class holds no state shared between calls.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.dao.OptIdeaInfoDao;
import com.dranolor.apprFlow.dao.OptProcAttentionDao;
import com.dranolor.apprFlow.dao.OptProcInfoDao;
import com.dranolor.apprFlow.dao.OptStuffInfoDao;
import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.po.OptZwh;
import com.dranolor.apprFlow.po.SubmitModulePo;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.GeneralModuleParamService;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.apprFlow.service.OptZwhService;
import com.dranolor.fileserver.client.po.FileStoreInfo;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.framework.core.dao.DictionaryMapUtils;
import com.dranolor.framework.model.basedata.IDataDictionary;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.support.algorithm.DatetimeOpt;
import com.dranolor.support.algorithm.StringBaseOpt;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.network.HttpExecutor;
import com.dranolor.support.network.HttpExecutorContext;
import com.dranolor.support.serialno.po.OptFlowNoInfo;
import com.dranolor.support.serialno.service.OptFlowNoInfoManager;
import com.dranolor.util.FileUploadUtil;
import com.dranolor.webOffice.dao.TemplateFileDao;
import com.dranolor.webOffice.po.TemplateFile;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.FlowVariableDefine;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.po.UserTask;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;
import com.dranolor.workflow.service.FlowManager;
import com.dranolor.workflow.service.PlatformFlowService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.aop.framework.AopContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ApprovalServiceImpl implements ApprovalService {
	private static Log logger = LogFactory.getLog(ApprovalServiceImpl.class);
	
    @Resource
    private FlowEngine flowEngine;
    
    @Resource
    private FlowDefine flowDefine;
    
    @Resource
    private OptProcInfoDao optProcInfoDao;
    
    @Resource
    private OptIdeaInfoDao optIdeaInfoDao;
    
    @Resource
    private OptStuffInfoDao optStuffInfoDao;
    
    @Resource
    private OptProcAttentionDao optProcAttentionDao;
    
    @Resource
    private OptFlowNoInfoManager optFlowNoInfoManager;
    
    @Resource
    private OptZwhService optZwhService;
    
    @Resource
    private FlowManager flowManager;

    @Resource
    private GeneralModuleParamService generalModuleParamService;


    @Resource
    private PlatformFlowService platformFlowService;
    
    @Resource
    private OptStuffInfoService optStuffInfoService;

    @Resource
    private TemplateFileDao templateFileDao;
    
    /**
     * Copies the current node's name, code and stage code onto the request when the node instance
     * exists, then sets `osId` from the flow definition matched by the instance's flow code and
     * version. The flow instance is dereferenced without a check, so the flow instance id must
     * name an existing instance. `saveOptIdeaInfo` later reads the node name set here.
     */
    private void viewNodeName(SubmitModulePo submitModulePo){
    	NodeInstance nodeInstance = flowEngine.
            getNodeInstById(submitModulePo.getNodeInstId());
		if (nodeInstance != null) {
			submitModulePo.setNodeName(nodeInstance.getNode().getNodeName());
			submitModulePo.setNodeCode(nodeInstance.getNode().getNodeCode());

			submitModulePo.setFlowPhase(nodeInstance.getNode().getStageCode());
		}
		FlowInstance flowInstance = flowManager.getFlowInstance(submitModulePo.getFlowInstId());
		FlowInfo flowDef = flowDefine.getFlowDefObject(flowInstance.getFlowCode(),flowInstance.getVersion());

		// 找不到流程定义时使用默认的 osId
		if (flowDef != null) {
            submitModulePo.setOsId(flowDef.getOsId());
        } else {
		    submitModulePo.setOsId("workflow");
        }
    }
    
	/**
	 * Runs in a new transaction, so what it writes commits even if the caller later rolls back.
	 * `viewNodeName` runs first so the request carries its node data before anything is saved. The
	 * date is taken once so the procedure record and the attention records share one timestamp.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public void saveModule(SubmitModulePo submitModulePo,boolean fromSubmit) {
		viewNodeName(submitModulePo);
		Date currentDate = new Date();
		saveOptProcInfo(submitModulePo,currentDate);
		saveOptProcAttention(submitModulePo,currentDate,submitModulePo.getAttentionUserCodeList(),fromSubmit);

		//保存团队角色、引擎角色
		String moduleCode = submitModulePo.getModuleCode();
		// The module parameter is stored on the request even when the lookup returns null;
		// `submitModule` reads it afterwards to decide whether to call the business endpoint.
		if(StringUtils.isNotBlank(moduleCode)){
			GeneralModuleParam moduleParam =
					generalModuleParamService.getModuleByCode(moduleCode);
			submitModulePo.setGeneralModuleParam(moduleParam);
			if(moduleParam != null) {
				// Each call deletes the team for the role and then rebuilds it from the request.
				// An empty list with idea code "Z" assigns the submitter alone: for example a null
				// list with user "u1" gives the team [u1]. With an empty list and any other idea
				// code, the role is left with no members.
				if ("Y".equals(moduleParam.getAssignTeamrole())) {
					List<String> userCodeList = submitModulePo.getTeamUserCodeList();
					flowEngine.deleteFlowWorkTeam(submitModulePo.getFlowInstId(),moduleParam.getTeamroleCode());
					if(userCodeList != null && userCodeList.size() > 0){
						flowEngine.assignFlowWorkTeam(submitModulePo.getFlowInstId(),
								moduleParam.getTeamroleCode(),userCodeList);
					}else if(!StringUtils.isBlank(moduleParam.getTeamroleCode())
							&& "Z".equals(submitModulePo.getIdeaCode())){
						// When the list is empty but not null, the submitter is appended to the
						// request's own list rather than to a copy.
						if(userCodeList == null){
							userCodeList = new ArrayList<>();
						}
						userCodeList.add(submitModulePo.getUserCode());
						flowEngine.assignFlowWorkTeam(submitModulePo.getFlowInstId(),
								moduleParam.getTeamroleCode(),userCodeList);
					}
				}
				// The role's variable is removed at flow level with an empty second argument, then
				// saved again against the current node instance only. The same "Z" fallback
				// applies as for the team role.
				if ("Y".equals(moduleParam.getAssignEnginerole())) {
					flowEngine.deleteFlowVariable(submitModulePo.getFlowInstId(),
							"",moduleParam.getEngineroleCode());
					Set<String> userCodeSet = submitModulePo.getEngineUserCodeList();
					if(userCodeSet != null && userCodeSet.size() > 0){
						flowEngine.saveFlowNodeVariable(submitModulePo.getNodeInstId(), moduleParam.getEngineroleCode(),
								userCodeSet);
					}else if(!StringUtils.isBlank(moduleParam.getEngineroleCode())
							&& "Z".equals(submitModulePo.getIdeaCode())){
						if(userCodeSet == null){
							userCodeSet = new HashSet<>();
						}
						userCodeSet.add(submitModulePo.getUserCode());
						flowEngine.saveFlowNodeVariable(submitModulePo.getNodeInstId(), moduleParam.getEngineroleCode(),
								userCodeSet);
					}
				}
				// Main and assisting organisation roles are handled the same way, each only when
				// its role code is non-blank. The old organisations are deleted, then the
				// request's list is assigned. When the list is empty, the role stays without
				// organisations.
				if("Y".equals(moduleParam.getHasOrgrole())){
					if (StringUtils.isNotBlank(moduleParam.getZbOrgroleCode())){
						flowEngine.deleteFlowOrganize(submitModulePo.getFlowInstId(),moduleParam.getZbOrgroleCode());
						List<String> zbOrgCodeList =submitModulePo.getZbOrgCodeList();
						if(zbOrgCodeList != null && zbOrgCodeList.size() > 0) {
							flowEngine.assignFlowOrganize(submitModulePo.getFlowInstId(),
									moduleParam.getZbOrgroleCode(), zbOrgCodeList);
						}else if(!StringUtils.isBlank(moduleParam.getZbOrgroleCode()) ){
							flowEngine.deleteFlowOrganize(submitModulePo.getFlowInstId(),
									moduleParam.getZbOrgroleCode());
						}
					}
					if (StringUtils.isNotBlank(moduleParam.getXbOrgroleCode())){
						flowEngine.deleteFlowOrganize(submitModulePo.getFlowInstId(),moduleParam.getXbOrgroleCode());
						List<String> xbOrgCodeList =submitModulePo.getXbOrgCodeList();
						if(xbOrgCodeList != null && xbOrgCodeList.size() > 0) {
							flowEngine.assignFlowOrganize(submitModulePo.getFlowInstId(),
									moduleParam.getXbOrgroleCode(), xbOrgCodeList);
						}else if(!StringUtils.isBlank(moduleParam.getXbOrgroleCode()) ){
							flowEngine.deleteFlowOrganize(submitModulePo.getFlowInstId(),
									moduleParam.getXbOrgroleCode());
						}
					}
				}
			}
		}
		//保存流程变量
		saveOptVar(submitModulePo);
		
	}
    
	/**
	 * Submits one approval step. saveModule is called through the current Spring proxy because a
	 * plain self-call would skip its REQUIRES_NEW setting. The module data therefore commits in
	 * its own transaction and stays saved even if the engine submit below fails. The business call
	 * runs only when the module code names a module parameter record that asks for it.
	 */
	@Override
	@Transactional
	public void submitModule(SubmitModulePo submitModulePo) {
		//保存模块信息
		((ApprovalService)AopContext.currentProxy()).saveModule(submitModulePo,true);
		
		// The business call runs after `saveModule` has committed and before any engine state
		// changes, so the endpoint sees the step data but not the resulting flow state.
		if(submitModulePo.getGeneralModuleParam() != null
				&& "Y".equals(submitModulePo.getGeneralModuleParam().getNeedFlowVar())
				&& StringUtils.isNotBlank(submitModulePo.getGeneralModuleParam().getOptFlowVarProcesser()) ){
			saveApprToBuss(submitModulePo);
		}
		
		//回退
		if("rollback".equals(submitModulePo.getIdeaCode())){
			// Whichever branch runs, an idea record is written afterwards with a fresh timestamp.
			// The special branches do not call `submitOpt`, so the flow does not advance for these
			// idea codes.
			rollBack(submitModulePo);
		}//暂缓
		else if("defer".equals(submitModulePo.getIdeaCode())){
			defer(submitModulePo);
		}//结束
		else if("close".equals(submitModulePo.getIdeaCode())){
			finish(submitModulePo);
		}//重启
		else if("restart".equals(submitModulePo.getIdeaCode())){
			reStart(submitModulePo);
		}else{
			
			// The formatter is created per call; `SimpleDateFormat` is not thread-safe, so it must
			// not become a shared field.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			System.out.println("开始提交待办"+sdf.format(new Date()));

			//提交
			Set<Long> nodeInstIds = flowEngine.submitOpt(submitModulePo.getNodeInstId(), submitModulePo.getUserCode(),
					submitModulePo.getUnitCode(),
					getBusinessVariable(submitModulePo),null);

			// The flow instance is reloaded after `submitOpt` so that the state update starts from
			// the engine's post-submit record.
			FlowInstance flowInst = flowManager.getFlowInstance(submitModulePo.getFlowInstId());
			// 下一节点为 YZ 时更新流程状态
			if(nodeInstIds != null && nodeInstIds.size() > 0)
			{
				// Only the first id the set's iterator yields is inspected. When a submit creates
				// several node instances, which node's code is checked depends on the set's
				// ordering.
				NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstIds.iterator().next());
				NodeInfo nodeInfo = flowDefine.getNodeInfoById(nodeInstance.getNodeId());
				if("YZ".equals(nodeInfo.getNodeCode())){
					flowInst.setInstState("M");
					flowManager.updateFlow(flowInst);
				}
			}

			System.out.println("完成提交待办"+sdf.format(new Date()));
			logger.info(nodeInstIds.toString());

		}
		//保存审批意见
		saveOptIdeaInfo(submitModulePo,new Date());
	}

	/**
	 * Posts the whole request object as JSON to the address held in `optFlowVarProcesser` and logs
	 * the reply. An `IOException` is printed and swallowed, so a failed post does not stop the
	 * submit. Each call creates its own HTTP client and closes it in `finally`.
	 */
	private void saveApprToBuss(SubmitModulePo submitModulePo){
		CloseableHttpClient httpClient = HttpClients.createDefault();
		String returnJson = null;
		try {
			returnJson = HttpExecutor.jsonPost(
					createHttpExecutorContext(httpClient), submitModulePo.getGeneralModuleParam().getOptFlowVarProcesser(),
					submitModulePo);
			logger.info(returnJson);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			HttpClientUtils.closeQuietly(httpClient);
		}
	}

	/**
	 * Wraps the given client in an executor context for `HttpExecutor`; the caller keeps ownership
	 * of the client and closes it.
	 */
	private HttpExecutorContext createHttpExecutorContext(CloseableHttpClient httpClient) {
		return HttpExecutorContext.create(httpClient);
	}


	/**
	 * 取在办任务清单
	 */
	@Override
	public List<UserTask> viewUserTasks(Long nodeInstId) {
		// Only the first page of 100 engine tasks is fetched. Any tasks beyond that are not
		// returned, and the same page limit applies to the dynamic task query.
		int page = 1, limit = 100;
		PageDesc pageDesc = new PageDesc(page, limit);
		Map<String, Object> map = new HashMap<>();
		map.put("nodeInstId", nodeInstId);
		List<UserTask> userTasks = new ArrayList<>();
		List<UserTask> userInnerTask = flowEngine.listUserTasksByFilter(map, pageDesc);
		userTasks.addAll(userInnerTask);
		/*如果是动态办理的节点，需要寻找动态的任务信息*/
		NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
		// For nodes whose `taskAssigned` is "D", tasks are also looked up by the node's unit code
		// and role code, with the role code passed as the user station. Static tasks come first in
		// the returned list, dynamic ones after.
		if ("D".equals(nodeInstance.getTaskAssigned())) {
			Map<String, Object> searchColumn = new HashMap<>();
			searchColumn.put("nodeInstId", nodeInstId);
			searchColumn.put("unitCode", nodeInstance.getUnitCode());
			searchColumn.put("userStation", nodeInstance.getRoleCode());
			List<UserTask> dynamicTask = platformFlowService.queryDynamicTaskByUnitStation(searchColumn, pageDesc);
			userTasks.addAll(dynamicTask);
		}
		return userTasks;
	}

	/**
	 * A shorter form of `submitModule`: it saves the module in its own transaction through the
	 * proxy, always submits to the engine, then writes the idea record. There is no business call,
	 * no idea-code branching and no node-state update.
	 */
	@Override
	@Transactional
	public void submitZwh(SubmitModulePo submitModulePo,OptZwh optZwh) {
		//保存模块信息
		((ApprovalService)AopContext.currentProxy()).saveModule(submitModulePo,true);
		//提交
		flowEngine.submitOpt(submitModulePo.getNodeInstId(), submitModulePo.getUserCode(), submitModulePo.getUnitCode(),
				getBusinessVariable(submitModulePo),null);
		//保存审批意见
		saveOptIdeaInfo(submitModulePo,new Date());
		
	}
	
	/**
	 * 回退
	 * @param submitModulePo
	 */
	public void rollBack(SubmitModulePo submitModulePo){
		// Adds a procedure record in the caller's transaction, besides the one `saveModule`
		// already committed, and then rolls the node back for the user.
		Date currentDate = new Date();
		saveOptProcInfo(submitModulePo, currentDate);
		flowEngine.rollbackOpt(submitModulePo.getNodeInstId(),submitModulePo.getUserCode());
	}
	
	/**
	 * 暂缓,节点挂起，流程计时器暂停
	 * @param submitModulePo
	 */
	private void defer(SubmitModulePo submitModulePo){
		Date currentDate = new Date();
		saveOptProcInfo(submitModulePo, currentDate);
		// The node instance is read before suspending so its trunk-line flag can be checked. A
		// missing node or node definition skips the timer step but still suspends the node.
		NodeInstance nodeInstance = flowEngine.
				getNodeInstById(submitModulePo.getNodeInstId());
		//节点挂起
		flowManager.suspendNodeInstance(submitModulePo.getNodeInstId(),submitModulePo.getUserCode());
		//节点是主线节点 则流程计时器也要挂起
		if(nodeInstance != null && nodeInstance.getNode()!= null
				&& "T".equals(nodeInstance.getNode().getIsTrunkLine())){
			// Only trunk-line nodes, whose flag is "T", pause the flow's timer; a branch node's
			// suspension leaves the flow timer running.
			flowManager.suspendFlowInstTimer(submitModulePo.getFlowInstId(),submitModulePo.getUserCode());
		}
		
	}
	
	/**
	 * 结束
	 * @param submitModulePo
	 */
	private void finish(SubmitModulePo submitModulePo){
		Date currentDate = new Date();
		saveOptProcInfo(submitModulePo, currentDate);
		// Stops the whole flow instance, not just the current node, and passes a fixed reason
		// text.
		flowManager.stopInstance(submitModulePo.getFlowInstId(),submitModulePo.getUserCode(),"终止流程");
	}
	
	/**
	 * 重启,节点激活，流程计时器激活
	 * @param submitModulePo
	 */
	private void reStart(SubmitModulePo submitModulePo){
		Date currentDate = new Date();
		saveOptProcInfo(submitModulePo, currentDate);
		// Reactivates the flow instance for the user; the meaning of the boolean flag lies in
		// `FlowManager`.
		flowManager.reStartFlow(submitModulePo.getFlowInstId(),submitModulePo.getUserCode(),true);
	}
	
	@Override
	public JSONArray listStuffInfos(Map<String, Object> filterMap) {
		// Returns the DAO rows converted by `DictionaryMapUtils` into a JSON array; an empty
		// result gives an empty array.
		List<OptStuffInfo> optStuffInfoList = optStuffInfoDao.listObjects(filterMap);
		return DictionaryMapUtils.objectsToJSONArray(optStuffInfoList);
	}
	
	@Override
	public JSONArray listProcInfos(Map<String, Object> filterMap) {
		// Same conversion as `listStuffInfos`, applied to procedure records.
		List<OptProcInfo> optProcInfoList = optProcInfoDao.listObjects(filterMap);
		return DictionaryMapUtils.objectsToJSONArray(optProcInfoList);
	}
	
	@Override
	public JSONArray listOptIdeaInfos(List<String> flowInstIds) {
		// Fetches ideas for all given flow instance ids in one DAO call and converts them like the
		// other list methods.
		List<OptIdeaInfo> optIdeaInfoList = optIdeaInfoDao.listOptIdeaInfos(flowInstIds);
		return DictionaryMapUtils.objectsToJSONArray(optIdeaInfoList);
	}
	
	/**
	 * Writes form values into flow variables only when `isOptVar` is "Y" and the form data is
	 * non-empty. Only keys defined as variables on the flow definition are written. For example,
	 * with defined variables {amount, level} and form data {amount:"5", note:"x"}, only amount is
	 * saved. Values are cast to `String`, so a non-string value for a defined key throws
	 * `ClassCastException`.
	 */
	private void saveOptVar(SubmitModulePo submitModulePo){
		if(!"Y".equals(submitModulePo.getIsOptVar())){
			return;
		}
		if(submitModulePo.getOptFormData() == null 
				|| submitModulePo.getOptFormData().size() == 0){
			return;
		}
		FlowInstance flowInstance = flowEngine.getFlowInstById(submitModulePo.getFlowInstId());
		FlowInfo flowInfo = flowDefine
				.getFlowDefObject(flowInstance.getFlowCode(),flowInstance.getVersion());
		List<FlowVariableDefine> flowVarList = flowInfo.getFlowVariableDefines();
		if(flowVarList == null || flowVarList.size() == 0){
			return;
		}else{
			Set<String> flowVarSet = new HashSet<String>();
			for(FlowVariableDefine flowVariableDefine : flowVarList){
				flowVarSet.add(flowVariableDefine.getVariableName());
			}
			for(Map.Entry<String, Object> entry : submitModulePo.getOptFormData().entrySet()){
				if(flowVarSet.contains(entry.getKey())){
					flowEngine.saveFlowVariable(submitModulePo.getFlowInstId(), 
							entry.getKey(), (String)entry.getValue());
				}
			}
		}
	}
	
	/**
	 * Builds and saves a procedure record from the request with the supplied date. Used by
	 * `saveModule` and by each special idea-code branch.
	 */
	private void saveOptProcInfo(SubmitModulePo submitModulePo,Date currentDate) {
		OptProcInfo optProcInfo = new OptProcInfo();
		optProcInfo.setFlowInstId(submitModulePo.getFlowInstId());
		optProcInfo.setNodeInstId(submitModulePo.getNodeInstId());
		optProcInfo.setTransContent(submitModulePo.getTransContent());
		optProcInfo.setIdeaCode(submitModulePo.getIdeaCode());
		optProcInfo.setTransIdea(submitModulePo.getTransIdea());
		optProcInfo.setTransDate(currentDate);
		optProcInfo.setUserCode(submitModulePo.getUserCode());
		optProcInfo.setUnitCode(submitModulePo.getUnitCode());
		optProcInfoDao.saveOptProcInfo(optProcInfo);
	}
	
	private void deleteOptStuffInfo(SubmitModulePo submitModulePo){
		// The node instance id is converted through its string form into a long before the lookup.
		JSONArray jsonArrayObjects = optStuffInfoService.getListByNodeInstId(Long.parseLong(String.valueOf(submitModulePo.getNodeInstId())));
		// Deletes every stuff record of the node instance, but only when the request has no file
		// id; with a file id nothing is removed.
		if(StringUtils.isBlank(submitModulePo.getFileId())){
			for(int i =0 ;i<jsonArrayObjects.size() ;i++){
				optStuffInfoService.deleteObjectById(jsonArrayObjects.getJSONObject(i).getString("stuffId"));
			}
		}
	}
	/**
	 * Creates an attachment record only when a file id is present. The file name comes from the
	 * file server; if that lookup throws `IOException`, the record is still saved without a file
	 * name.
	 */
	private void saveOptStuffInfo(SubmitModulePo submitModulePo,Date currentDate){
		if(StringUtils.isBlank(submitModulePo.getFileId())){
			return;
		}
		OptStuffInfo optStuffInfo = new OptStuffInfo();
		optStuffInfo.setFlowInstId(submitModulePo.getFlowInstId());
		optStuffInfo.setNodeInstId(submitModulePo.getNodeInstId());
		optStuffInfo.setFileId(submitModulePo.getFileId());
		optStuffInfo.setCreateTime(currentDate);
		optStuffInfo.setUploadUser(submitModulePo.getUserCode());
		optStuffInfo.setNodeName(submitModulePo.getNodeName());
		try {
			FileStoreInfo fileStoreInfo = FileUploadUtil.getFileClient().getFileStoreInfo(submitModulePo.getFileId());
			 optStuffInfo.setFileName(fileStoreInfo.getFileName());
		} catch (IOException e) {
			e.printStackTrace();
		}
		optStuffInfoDao.saveOptStuffInfo(optStuffInfo);
	}
	
	/**
	 * The idea code defaults to "T" when blank. The node name comes from `viewNodeName`, so this
	 * must run after `saveModule` has filled it. For example, ideaCode "" becomes "T", and
	 * "rollback" is stored as is.
	 */
	private void saveOptIdeaInfo(SubmitModulePo submitModulePo,Date currentDate) {
		OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
		optIdeaInfo.setFlowInstId(submitModulePo.getFlowInstId());
		optIdeaInfo.setNodeInstId(submitModulePo.getNodeInstId());
		optIdeaInfo.setUserCode(submitModulePo.getUserCode());
		optIdeaInfo.setUnitCode(submitModulePo.getUnitCode());
		optIdeaInfo.setNodeName(submitModulePo.getNodeName());
		optIdeaInfo.setTransDate(currentDate);
		optIdeaInfo.setIdeaCode(StringUtils.isNotBlank(submitModulePo.getIdeaCode())?
				submitModulePo.getIdeaCode():"T");
		optIdeaInfo.setTransIdea(submitModulePo.getTransIdea());
		// On the starting node, whose name is "发起人", an empty idea is replaced with a fixed
		// default text. A non-blank idea is kept.
		if("发起人".equals(submitModulePo.getNodeName()) && StringUtils.isBlank(submitModulePo.getTransIdea())){
			optIdeaInfo.setTransIdea("发起");
		}
		optIdeaInfo.setTransContent(submitModulePo.getTransContent());
		optIdeaInfoDao.saveOptIdeaInfo(optIdeaInfo);
	}
	
	/**
	 * First deletes the attention records this user set on this node, so a repeated save replaces
	 * them instead of appending, and an empty or null list just clears them. Each listed user then
	 * gets a new record with a fresh 32-character UUID and `isAtt` "0". `attType` is "1" when
	 * called from a submit and "0" otherwise. A user listed twice gets two records.
	 */
	@Override
	public void saveOptProcAttention(SubmitModulePo submitModulePo,
			Date currentDate, List<String> attUserList, boolean fromSubmit) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("nodeInstId", submitModulePo.getNodeInstId());
		map.put("attSetUser", submitModulePo.getUserCode());
		optProcAttentionDao.deleteObjectsByProperties(map);
		if(attUserList == null || attUserList.size() == 0){
			return;
		}
		for(String userCode:attUserList){
			OptProcAttention optProcAttention = new OptProcAttention();
			optProcAttention.setAttentId(UuidOpt.getUuidAsString32());
			optProcAttention.setAttSetTime(currentDate);
			optProcAttention.setAttSetUser(submitModulePo.getUserCode());
			optProcAttention.setAttType(fromSubmit?"1":"0");
			optProcAttention.setIsAtt("0");//是否查看
			optProcAttention.setFlowInstId(submitModulePo.getFlowInstId());
			optProcAttention.setFormId(submitModulePo.getFormId());
			optProcAttention.setNodeInstId(submitModulePo.getNodeInstId());
			optProcAttention.setUserCode(userCode);
			optProcAttentionDao.saveNewObject(optProcAttention);
		}
	}
	
	/**
	 * Wraps an unsaved procedure record as the module object the engine uses to resolve business
	 * variables during `submitOpt`. The raw type on the constructor is needed because the return
	 * type is itself raw.
	 */
	private ObjectUserUnitVariableTranslate getBusinessVariable(SubmitModulePo submitModulePo){
		OptProcInfo optProcInfo = getProcFromSubmitModule(submitModulePo);
		ObjectUserUnitVariableTranslate<OptProcInfo> bo = new ObjectUserUnitVariableTranslate();
		bo.setModuleObject(optProcInfo);
        return bo;
	}
	/**
	 * Copies the same fields as `saveOptProcInfo` except the transaction date, and never touches
	 * the database.
	 */
	private OptProcInfo getProcFromSubmitModule(SubmitModulePo submitModulePo){
		OptProcInfo optProcInfo = new OptProcInfo();
		optProcInfo.setFlowInstId(submitModulePo.getFlowInstId());
		optProcInfo.setNodeInstId(submitModulePo.getNodeInstId());
		optProcInfo.setTransContent(submitModulePo.getTransContent());
		optProcInfo.setIdeaCode(submitModulePo.getIdeaCode());
		optProcInfo.setTransIdea(submitModulePo.getTransIdea());
		optProcInfo.setUserCode(submitModulePo.getUserCode());
		optProcInfo.setUnitCode(submitModulePo.getUnitCode());
		return optProcInfo;
	}

	@Override
	public OptProcInfo getProcInfoByNodeInstId(long nodeInstId) {
		// Passes the node instance id to the DAO's `getObjectById` as the record key.
		return optProcInfoDao.getObjectById(nodeInstId);
	}

    /**
     * hasFile is always set to "T" or "F", and flowOptTag to the flow's. The time limit entries are added only when the flow's
     * timer flag is set and is not "F".
     */
    @Override
    public Map<String, String> loadNodeAndFlowTime(long nodeInstId,long flowInstId) {
        Map<String,String> map = new HashMap<>();
        String fileId = optStuffInfoDao.getFileIdByFlowInstId(flowInstId);
        if(fileId != null && StringUtils.isNotBlank(fileId)){
            map.put("hasFile","T");
        }else{
            map.put("hasFile","F");
        }
        // The flow instance is read without a null check, so `flowInstId` must name an existing
        // instance.
        FlowInstance flowInstance = flowEngine.getFlowInstById(flowInstId);
        map.put("flowOptTag",flowInstance.getFlowOptTag()); //流程运行对象设置flowOptTag
        if(StringUtils.isBlank(flowInstance.getIsTimer()) ||
                "F".equals(flowInstance.getIsTimer())){//查看流程是否有计时器
            return map;
        }
        // Reached only when the timer flag is set and is not "F". The map then carries six keys:
        // the two above plus the flow's and the node's time limit and promise time strings. The
        // node instance must exist on this path.
        NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
            String flowTime = flowInstance.getTimeLimitStr(); //流程总时长
            map.put("flowTime",flowTime);
            String flowTimeDef = flowInstance.getPromiseTimeStr(); //流程承诺时限
            map.put("flowTimeDef",flowTimeDef);
            String nodeTime = nodeInstance.getTimeLimitStr(); //节点总用时
            map.put("nodeTime",nodeTime);
            String nodeTimeDef = nodeInstance.getPromiseTimeStr(); //节点承诺时限
            map.put("nodeTimeDef",nodeTimeDef);

        return map;
    }

    @Override
    public Map<String, String> loadNodeInfo(long flowInstId, long nodeInstId, String userCode) {
        // Scans every node instance of the flow but fills the map only from the one whose id
        // matches, whose holder is `userCode`, and whose state is "N" or "P". If none matches, the
        // map is empty. `userCode` must be non-null because `equals` is called on it.
        List<NodeInstance> nodeList = flowManager.listFlowInstNodes(flowInstId);
        Map<String,String> map = new HashMap<>();
        if(nodeList != null && nodeList.size() >0){
            for(NodeInstance nodeInstance:nodeList){
                if(userCode.equals(nodeInstance.getUserCode()) && nodeInstance.getNodeInstId().longValue() == nodeInstId
                        && ( "N".equals(nodeInstance.getNodeState()) || "P".equals(nodeInstance.getNodeState()))){
                    map.put("nodeName",nodeInstance.getNodeName()); //节点名称
                    // The acting user is the grantor when one is set, otherwise the holder. For
                    // example, holder "u1" with grantor "g1" gives `optUserCode` "g1" and
                    // `grantor` "g1", and the two names follow when the users resolve.
                    String optUserCode = StringUtils.isNotBlank(nodeInstance.getGrantor()) ?
                            nodeInstance.getGrantor() : nodeInstance.getUserCode();
                    if(StringUtils.isNotBlank(optUserCode)) {
                        IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(optUserCode);
                        if (userInfo != null) {
                            String optUserName = userInfo.getUserName();
                            map.put("optUserName", optUserName);
                        }
                        map.put("optUserCode",optUserCode );
                        map.put("nodeState",nodeInstance.getNodeState());
                    }
                    String grantor = nodeInstance.getGrantor();
                    if(StringUtils.isNotBlank(grantor)){
                        IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(grantor);
                        if (userInfo != null) {
                            String grantorName = userInfo.getUserName();
                            map.put("grantorName", grantorName);
                        }
                        map.put("grantor",grantor);
                    }
                }
            }
        }
        return map;
    }

    @Override
    public OptZwh viewNextFileNoByFlowInstId(String isSave,long flowInstId, String orgCode, String wjLx,
                                             String year) {
        // 生成发文流水号
        OptZwh zwh = null;
        // The counter date is built from the year argument followed by "-10-10", so every call for
        // one year uses the same day, whatever the current date.
        String codeDateStr = year + "-10-10";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            String ownCode = "xtzwhgz";
            Date codeDate = sdf.parse(codeDateStr);
            // The serial is taken per organisation and `wjLx` through `viewNextLsh`, unlike
            // `getNextFileNoByFlowInstId`, which keys the counter on a fixed owner code and the
            // rule.
            long lsh = optFlowNoInfoManager.viewNextLsh(orgCode, wjLx, codeDate);
            // The rule code is the description of the `wjLx` entry in the "dispatchFileType"
            // dictionary. A missing entry throws, is caught below, and makes the method return
            // null.
            IDataDictionary data = CodeRepositoryUtil.getDataPiece("dispatchFileType", wjLx);
            String rule = data.getDataDesc();
            String fwh = genFWH(rule, codeDate, orgCode, String.valueOf(lsh));
            String lshStr = formatLsh(lsh,ownCode, rule, codeDate,"");
            // Persists only when `isSave` is "1"; otherwise the filled-in record is returned
            // unsaved, so a caller can preview a number.
            zwh = saveOptZwh(isSave, flowInstId, lshStr, year, wjLx, fwh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zwh;
    }

    @Override
    public OptZwh getNextFileNoByFlowInstId(long flowInstId, String orgCode, String wjLx, String year) {
        String ownCode = "xtzwhgz";
        String codeDateStr = year + "-10-10";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date codeDate = sdf.parse(codeDateStr);
             // Counter values come from `getNextFileNo`, which calls `newNextLshBaseYear` with the
             // fixed owner code, the rule and the year-based date.
             OptFlowNoInfo info = getNextFileNo(ownCode, wjLx, codeDate);
            // The rule is read from the "WJLX" dictionary, not the "dispatchFileType" one used by
            // `viewNextFileNoByFlowInstId`.
            IDataDictionary data = CodeRepositoryUtil.getDataPiece("WJLX", wjLx);
            String rule = data.getDataDesc();
            String fwh = genFWH(rule, info.getCodeDate(), orgCode, String.valueOf(info.getCurNo()));
            // The number is formatted twice: `makeLsh` pads it, `getNextFileNo` parses it back to
            // a long, and this call pads it again. For example, 7 with width 3 becomes "007", then
            // 7, then "007".
            String lsh = formatLsh(info.getCurNo(), ownCode, rule, codeDate,"");
            // Always saves, because `isSave` is fixed to "1". Any exception along the way is
            // printed, and the method returns null.
            return saveOptZwh("1", flowInstId, lsh, year, wjLx, fwh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reuses the existing record for the flow instance or starts a new one, and overwrites `lsh`,
     * year, `wjLx` and `fwh`. The record is returned whether or not it was saved.
     */
    private OptZwh saveOptZwh(String isSave, long flowInstId, String lsh, String year, String wjLx, String fwh) {
        OptZwh zwh = optZwhService.getZwhByFlowInstId(String.valueOf(flowInstId));
        if(zwh == null){
            zwh = new OptZwh();
            zwh.setFlowInstId(flowInstId);
        }
        zwh.setLsh(lsh);
        zwh.setLshyear(year);
        zwh.setWjlx(wjLx);
        zwh.setFwh(fwh);
        if("1".equals(isSave)){
            optZwhService.saveZwh(zwh);
        }
        return zwh;
    }

    private String genFWH(String rule, Date codeDate, String orgCode, String lsh) {
        IDataDictionary zwhgzData = CodeRepositoryUtil.getDataPiece("ZWHGZ", rule);
        // A null date falls back to the current date, which then supplies the year placeholder.
        codeDate = (null==codeDate)?DatetimeOpt.currentUtilDate():codeDate;
        IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(orgCode);
        String zt = "";
        // `nyj` is fixed to "0", so `zt` is always the unit's short name and the unit code branch
        // is not taken. The organisation code must resolve to a unit.
        String nyj = "0";
        if (StringUtils.equals(nyj, "1")) {
            zt = unit.getUnitCode();
        } else if(StringUtils.equals(nyj, "0")) {
            zt = unit.getUnitShortName();
        }
        // The template is the data value of the "ZWHGZ" entry for the rule. `%nh%` becomes the
        // year, `%zt%` the unit short name and `%ls%` the serial, with blank giving empty. For
        // example, template "%zt%-%ls%" with short name "Dept" and serial "015" gives "Dept-015".
        return zwhgzData.getDataValue().
                replaceAll("%nh%",String.valueOf(DatetimeOpt.getYear(codeDate))).
                replaceAll("%zt%",zt).
                replaceAll("%ls%",
                        StringUtils.isBlank(lsh)?"":lsh
                );
    }

    private OptFlowNoInfo getNextFileNo(String ownCode, String wjLx, Date codeDate) {
        OptFlowNoInfo info = new OptFlowNoInfo();
        IDataDictionary data = CodeRepositoryUtil.getDataPiece("WJLX", wjLx);
        String rule = data.getDataDesc();
        String nextNo = makeLsh(ownCode,rule, codeDate, "");
        info.setCodeDate(new java.sql.Date(codeDate.getTime()));
        // `curNo` holds the padded string parsed back to a number, so the padding is lost here.
        info.setCurNo(Long.parseLong(nextNo));
        info.setLastCodeDate(new Date());
        return info;
    }

    private String makeLsh(String ownCode, String rule,Date baseYear, String qrstyle) {
      long nextNo=optFlowNoInfoManager.newNextLshBaseYear(ownCode, rule, baseYear);
	    return formatLsh(nextNo,ownCode, rule, baseYear,qrstyle);
    }
    /**
     * Pads the number with leading zeros up to the width stored in the "ZWHGZ" entry's extra code,
     * and never truncates. For example, 42 with width "4" gives "0042", while 12345 with width "4"
     * stays "12345".
     */
    public  String formatLsh(long nextNo, String ownCode, String rule, Date baseYear,
                             String qrstyle) {
        IDataDictionary zwhGz = CodeRepositoryUtil.getDataPiece("ZWHGZ", rule);

        int nlshlen = 0 ;
        // A width that is missing or not a number is printed and leaves `nlshlen` at 0, so no
        // padding is added.
        String slshlen = zwhGz.getExtraCode();
        try{
        	nlshlen = Integer.valueOf(slshlen);
        }catch(Exception e){
            e.printStackTrace();
        }
        String sLsh = String.valueOf(nextNo);
        if(sLsh.length()<nlshlen)
        {
        	sLsh = StringBaseOpt.fillZeroForString(sLsh, nlshlen);
        }
        return sLsh;
    }
    

    @Override
	public JSONArray getAllOptStuffByFlowIds(String flowInstIds) {
		// Each id is queried separately and the results are concatenated in input order. Ids are
		// not trimmed, so "1, 2" queries " 2" for the second id.
		String[] arr = flowInstIds.split(",");
		// `split` never returns null. It returns an empty array only for input made solely of
		// commas, such as ",", and that is the one case that returns null.
		if (arr != null && arr.length > 0) {
			JSONArray stuffArray = new JSONArray();
			for (String flowInstId : arr) {

				Map<String, Object> filterMap = new HashMap<>();
				filterMap.put("flowInstId", flowInstId);
				JSONArray stuffInfoList = listStuffInfos(filterMap);
				stuffArray.addAll(stuffInfoList);
			}
			return stuffArray;
		}
		return null;
	}

	@Override
	public JSONArray getAllOptIdeaByFlowIds(String flowInstIds) {

		String[] arr = flowInstIds.split(",");
		if (arr != null && arr.length > 0) {

			List<String> flowInstIdList = new ArrayList<String>();
			for (String flowInstId : arr) {
				flowInstIdList.add(flowInstId);
			}
			// Unlike `getAllOptStuffByFlowIds`, all ids go to the DAO in one list query.
			return listOptIdeaInfos(flowInstIdList);
		}
		return null;
	}

    public List<NodeInstance> listNodeInsts(Long flowInstId, Long nodeInstId, String state, List<String> nodeCodes) {
        List<NodeInstance> nodeList = flowManager.listFlowInstNodes(flowInstId);
        List<NodeInstance> nodeInsts = new ArrayList<>();
        if (nodeList != null && nodeList.size()>0) {
            for (NodeInstance instance : nodeList) {
                // Keeps nodes whose state equals `state` and whose code is in `nodeCodes`. Both
                // must be non-null, and nodes keep the engine's order.
                if (state.equals(instance.getNodeState()) && nodeCodes.contains(instance.getNodeCode())) {
                    nodeInsts.add(instance);
                }
            }
        }
        return nodeInsts;
    }
    
	/**
	 * @Description list 根据order升序排序
	 * @param list     
	 * @param type 0为人员userOrder 否则为unitOrder
	 * @return List 
	 */
    @Override
	public List<String> getAscOrderList(List<String> list,final String type){
    	// Sorts the given list in place and returns the same list. Every comparison looks both
    	// codes up again, so each code must resolve and carry a non-null order value. For example,
    	// type "0" with users a (order 3) and b (order 1) gives [b, a].
    	list.sort(new Comparator<String>(){
    		@Override
    		public int compare(String o1, String o2) {
				if("0".equals(type)){
					IUserInfo u1 = CodeRepositoryUtil.getUserInfoByCode(o1);
		    		IUserInfo u2 = CodeRepositoryUtil.getUserInfoByCode(o2);
			    	return u1.getUserOrder().compareTo(u2.getUserOrder());
				}else{
					IUnitInfo u1 = CodeRepositoryUtil.getUnitInfoByCode(o1);
		    		IUnitInfo u2 = CodeRepositoryUtil.getUnitInfoByCode(o2);
			    	return u1.getUnitOrder().compareTo(u2.getUnitOrder());
				}  
    		}
    	});
    	return list;
    }
    /*
     * 处理意见相关的信息
     */
    private JSONObject initIdeaInfo(JSONObject yjObj,String nodeCode){
    	JSONObject obj = new JSONObject();
    	String yj = yjObj.getString("yj");
    	String userCode = yjObj.getString("usercode");
    	int userOrder = yjObj.getInteger("userorder");
    	Date lastUpdateTime = yjObj.getDate("lastUpdateTime");
    	// Only node code "zrys" fills the object; any other code returns an empty `JSONObject`.
    	// `userorder` must be present, because it is unboxed to `int`.
    	if("zrys".equals(nodeCode)){
    		obj.put("nodeName", nodeCode);
			IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(userCode);
			// The text joins the user's name, a fixed phrase and the idea. When `lastUpdateTime`
			// is present, the formatted timestamp is appended in full-width brackets.
			String zrysYj = user.getUserName()+"主任，阅示意见为："+yj;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(lastUpdateTime != null){
				zrysYj+="（"+sdf.format(lastUpdateTime)+"）";
			}
			obj.put("con", zrysYj);
			obj.put("userorder", userOrder);
    	}
    	return obj;
    }
    
    /*
     * 处理用户名称、userorder排序
     */
    private JSONObject initUserInfo(JSONObject obj) {
    	JSONObject userObj = new JSONObject(); 
    	String userCode = obj.getString("usercode");
		// `userorder` is unboxed to `int`, so a missing value throws. The user code must resolve,
		// because the name is read without a null check.
		int userOrder = obj.getInteger("userorder");
		IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(userCode);
		userObj.put("userName", user.getUserName());// 人名
		userObj.put("userorder", userOrder);
		return userObj;
    }

	@Override
	public JSONArray initIdeaArrByNodeInts(List<NodeInstance> nodeInstances)
    {
        JSONArray ideaArr = new JSONArray();
            for (NodeInstance nodeInstance : nodeInstances) {
                // Only nodes in state "N" or "P" produce rows. The label is the in-progress text
                // for "N" and the deferred text for "P".
                if ("N".equals(nodeInstance.getNodeState())|| "P".equals(nodeInstance.getNodeState())) {
                    List<UserTask> userTasks = viewUserTasks(nodeInstance.getNodeInstId());
                    // A node with no tasks is skipped. The system setting "app.area" chooses the
                    // layout: "lx" gives one row per task user, any other value one merged row per
                    // node.
                    if (userTasks.isEmpty()){
                    	continue;
                    }
                    //初始化处理意见
                    if("lx".equals(CodeRepositoryUtil.getSysConfigValue("app.area"))){
	                    //每个人显示一条
	                    for (UserTask u:userTasks){
	                    	IUserInfo iUserInfo = CodeRepositoryUtil.getUserInfoByCode(u.getUserCode());
	                    	if(iUserInfo == null){
	                    		continue;
	                    	}
	                        JSONObject json = new JSONObject();
	                        json.put("nodeName", userTasks.get(0).getNodeName());
	                        json.put("unitName", CodeRepositoryUtil.getUnitName(iUserInfo.getPrimaryUnit()));
	                        json.put("userName", iUserInfo.getUserName());
	                        // The role code has every "U(" and ")" removed, so "U(leader)" becomes
	                        // "leader". In this layout each row also carries the user code.
	                        json.put("roleCode", u.getRoleCode().replaceAll("U\\(","").replaceAll("\\)",""));
	                        json.put("transDate", "");
							json.put("transIdea", "N".equals(nodeInstance.getNodeState()) ? "办理中" : "已暂缓");
	                        json.put("userCode", u.getUserCode());
	                        ideaArr.add(json);
	                    }
                    }else{
	                    // Builds one row per node: names of the users that resolve are joined with
	                    // commas, and the unit comes from the last user that resolved. For
	                    // example, users A in unit X and B in unit Y give "A,B" with the unit name
	                    // of Y. Tasks whose user code does not resolve are left out.
	                    String userName = "";
	                    String unitCode = "";
	                    for (UserTask u:userTasks){
	                    	IUserInfo iUserInfo = CodeRepositoryUtil.getUserInfoByCode(u.getUserCode());
	                    	if(iUserInfo == null){
	                    		continue;
	                    	}
	                        unitCode = iUserInfo.getPrimaryUnit();
	                        if(StringUtils.isBlank(userName)){
	                            userName+=iUserInfo.getUserName();
	                        }else{
	                            userName+=","+iUserInfo.getUserName();
	                        }
	                    }
	                    if(userTasks != null && userTasks.size() > 0){
	                        JSONObject json = new JSONObject();
	                        json.put("nodeName",userTasks.get(0).getNodeName());
	                        json.put("unitName",CodeRepositoryUtil.getUnitName(unitCode));
	                        json.put("userName",userName);
	                        // The role code is taken from the first task as stored, without the
	                        // stripping done in the per-user layout.
	                        json.put("roleCode",userTasks.get(0).getRoleCode());
	                        json.put("transDate","");
	                        json.put("transIdea","N".equals(nodeInstance.getNodeState())?"办理中":"已暂缓");
	                        ideaArr.add(json);
	                    }
                    }
                }
            }
        return ideaArr;
    }

    @Override
    public Map<String, String> loadNodeInfo(long nodeInstId) {
	    Map<String, String> map = new HashMap<>();
        // Returns an empty map when the node instance is missing. Otherwise the node definition
        // supplies the name, description and option parameter.
        NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
        if(nodeInstance != null){

            NodeInfo nodeInfo = flowDefine.getNodeInfoById(nodeInstance.getNodeId());
            String nodeName = nodeInfo.getNodeName();
            map.put("nodeName",nodeName);
            map.put("nodeDesc",nodeInfo.getNodeDesc());
            map.put("nodeParam",nodeInfo.getOptParam());
            // Unlike the three-argument `loadNodeInfo`, the acting user here is always the holder,
            // never the grantor, and no state or user filter applies.
            String optUserCode = nodeInstance.getUserCode();
            map.putAll(getUserCodeNameMap("optUserCode","optUserName",optUserCode));
            map.put("nodeState",nodeInstance.getNodeState());
            String grantor = nodeInstance.getGrantor();
            map.putAll(getUserCodeNameMap("grantor","grantorName",grantor));
        }
	    return map;
    }

    /**
     * Returns an empty map for a blank code. Otherwise the code key is always set, and the name
     * key only when the user resolves.
     */
    private Map<String,String> getUserCodeNameMap(String codeKey,String nameKey,String userCode){
        Map<String,String> map = new HashMap<>();
        if(StringUtils.isNotBlank(userCode)) {
            IUserInfo userInfo = CodeRepositoryUtil.getUserInfoByCode(userCode);
            if (userInfo != null) {
                map.put(nameKey, userInfo.getUserName());
            }
            map.put(codeKey, userCode);
        }
        return map;
    }

    @Override
    public List<TemplateFile> listTemplateFilesByIDList(String[] fileIds) {
        List<TemplateFile> list = new ArrayList<>();
        // One DAO call per id. Ids that are not found are dropped and the rest keep their input
        // order.
        for (int i =0; i < fileIds.length ;i++){
            TemplateFile templateFile;
            try {
                // A `NullPointerException` from the DAO lookup is treated the same as a missing
                // file.
                templateFile = templateFileDao.getObjectWithBodyById(fileIds[i]);
            }catch (NullPointerException e){
                templateFile = null;
            }
            if(templateFile != null){
                list.add(templateFile);
            }
        }
        return list;
    }
}
