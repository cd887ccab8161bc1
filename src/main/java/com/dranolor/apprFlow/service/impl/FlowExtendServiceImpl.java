/*
 * Spring service for workflow task lists and flow maintenance. Most methods pass a filter map and
 * a page descriptor straight to a DAO and return its JSONArray, and most list methods run in
 * read-only transactions. resetFlowToThisNode first reads the node instance, then has the flow
 * manager reset the flow to it, then stores the manager's opinion against that node.
 * queryDynamicDoctransTask runs one DAO query for each unit the user belongs to and joins the
 * results.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.apprFlow.dao.FlowExtendDao;
import com.dranolor.apprFlow.dao.OptIdeaInfoDao;
import com.dranolor.apprFlow.dao.OptProcAttentionDao;
import com.dranolor.apprFlow.po.FlowTaskMove;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.apprFlow.service.FlowExtendService;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.model.basedata.IUserUnit;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.workflow.dao.ActionTaskDao;
import com.dranolor.workflow.dao.FlowInstanceDao;
import com.dranolor.workflow.dao.FlowWorkTeamDao;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;
import com.dranolor.workflow.service.FlowManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FlowExtendServiceImpl implements FlowExtendService{
    @Resource
    private OptProcAttentionDao optProcAttentionDao;
    @Resource
	private FlowExtendDao flowExtendDao;

    @Resource
    private OptIdeaInfoDao optIdeaInfoDao;
    
    @Resource
    private FlowInstanceDao flowInstanceDao;
    
    @Resource
    private FlowEngine flowEngine;
    
    @Resource
    private FlowDefine flowDefine;
    
    @Resource
    private FlowManager flowManager;
    
    @Resource
    private FlowWorkTeamDao flowTeamDao;
    
    @Resource
    private ActionTaskDao actionTaskDao;
	
	@Override
	@Transactional(readOnly = true)
	public JSONArray listUserAttentionByFilter(Map<String, Object> filter, PageDesc pageDesc) {
		return optProcAttentionDao.listUserAttentionByFilter(filter, pageDesc);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listRetrieveBjByFilter(Map<String, Object> filter, PageDesc pageDesc) {
		return flowExtendDao.listRetrieveBjByFilter(filter, pageDesc);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listPfNodeInstance(Map<String, Object> filter,
			PageDesc pageDesc) {
		return flowExtendDao.listPfNodeInstance(filter, pageDesc);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listTaskDelegates(Map<String, Object> filter,
			PageDesc pageDesc) {
		return flowExtendDao.listTaskDelegates(filter,pageDesc);
	}
	
	@Override
	@Transactional
	public void resetFlowToThisNode(Long nodeInstId, String opinion, String mngUserCode) {
		// The node instance is read first so that an unknown id returns quietly before the engine
		// is touched, and so that its flow id and node name can be copied into the opinion record.
		NodeInstance nodeInstance = flowEngine.getNodeInstById(nodeInstId);
		if(nodeInstance==null)
			return;
		// The reset and the opinion insert both run inside this method's writable transaction, and
		// the reset comes first.
		flowManager.resetFlowToThisNode(nodeInstId, mngUserCode);
		// The opinion record stores the manager's text as transContent, stamped with the current
		// time and the name of the node that was reset to.
		OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
		optIdeaInfo.setUserCode(mngUserCode);
		optIdeaInfo.setNodeInstId(nodeInstId);
		optIdeaInfo.setFlowInstId(nodeInstance.getFlowInstId());
		optIdeaInfo.setTransContent(opinion);
		optIdeaInfo.setTransDate(new Date());
		optIdeaInfo.setNodeName(nodeInstance.getNode().getNodeName());
		optIdeaInfoDao.saveOptIdeaInfo(optIdeaInfo);
	}

	@Override
	@Transactional(readOnly = true)
	public String getFormIdByNodeInstId(String nodeInstId){
		return flowExtendDao.getFormIdByNodeInstId(nodeInstId);
	}

	@Override
	@Transactional
	public void updateFlowInstance(FlowInstance flowInstance) {
		// Unlike the list methods here, this runs in a writable transaction, since mergeObject
		// writes the given flow instance through the DAO.
		flowInstanceDao.mergeObject(flowInstance);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listUserSuspendTask(Map<String, Object> filter, PageDesc pageDesc) {
		return flowExtendDao.listUserSuspendTask(filter,pageDesc);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listMyDoTask(Map<String, Object> filter, PageDesc pageDesc) {
		return flowExtendDao.listMyDoTask(filter,pageDesc);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listAllTask(Map<String, Object> filter, PageDesc pageDesc) {
		return flowExtendDao.listAllTask(filter,pageDesc);
	}

	public void saveMoveTask(FlowTaskMove taskMove) {

	}

	@Override
	public JSONArray queryDynamicDoctransTask(Map<String, Object> searchColumn, PageDesc pageDesc) {
		// The result starts empty, so a user with no units, or with a null unit list, gets an
		// empty array rather than null.
		JSONArray taskList = new JSONArray();
		// The userCode entry must be a String, or the cast throws a ClassCastException.
		List<? extends IUserUnit> iUserUnits = CodeRepositoryUtil.listUserUnits((String)searchColumn.get("userCode"));
		if (iUserUnits == null || iUserUnits.size() == 0)
			return taskList;
		// Each pass overwrites unitCode and userStation in the caller's own map, so after the call
		// it holds the last unit's values. The same pageDesc is used for every query, so each unit
		// gets its own page: a user in 2 units with a page size of 10 can get up to 20 rows.
		for(IUserUnit userUnit:iUserUnits){
			searchColumn.put("unitCode",userUnit.getUnitCode());
			searchColumn.put("userStation",userUnit.getUserStation());
			JSONArray dynamicTask = flowExtendDao.queryDynamicDoctransTask(searchColumn, pageDesc);
			taskList.addAll(dynamicTask);
		}
		return taskList;
	}

	@Override
	public JSONArray listDispatchUserTasksByFilter(Map<String, Object> filterMap, PageDesc pageDesc) {
		return flowExtendDao.listDispatchUserTaskByFilter(filterMap, pageDesc);
	}

	@Override
	public JSONArray listIncomeUserTasksByFilter(Map<String, Object> filterMap, PageDesc pageDesc) {
		return flowExtendDao.listIncomeUserTaskByFilter(filterMap, pageDesc);
	}

	/**
	 * This passes the map with no page descriptor, so any limit on rows is left to the DAO.
	 */
	@Override
	public JSONArray queryArrayBySql(Map<String, Object> searchColumn) {
		return flowExtendDao.queryArrayBySql(searchColumn);
	}

	@Override
	@Transactional(readOnly = true)
	public JSONArray listUserHasDoTasks(Map<String, Object> searchColumn, PageDesc pageDesc) {
		return flowExtendDao.listUserHasDoTasks(searchColumn, pageDesc);
	}


}
