/*
 * Stores and reads approval opinion records, building on a generic entity manager whose base DAO
 * is set through setOptIdeaInfoDao. saveOptIdeaForAutoSubmit builds a record from a map of loose
 * values and inserts it. saveOptIdeaInfo looks up the node name and fills in a default date and
 * idea text before saving. saveOptIdeaInfoAsGiven saves the record exactly as passed.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.OptIdeaInfoDao;
import com.dranolor.apprFlow.po.OptIdeaInfo;
import com.dranolor.apprFlow.service.OptIdeaInfoService;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;
import com.dranolor.workflow.dao.NodeInfoDao;
import com.dranolor.workflow.dao.NodeInstanceDao;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OptIdeaInfoServiceImpl extends BaseEntityManagerImpl<OptIdeaInfo, String, OptIdeaInfoDao>
		implements OptIdeaInfoService {

	/**
	 * This is set only by the setter below, which also gives the same DAO to the superclass.
	 */
	private OptIdeaInfoDao optIdeaInfoDao;
	@Resource
	private NodeInstanceDao nodeInstanceDao;
	@Resource
	private NodeInfoDao nodeInfoDao;

	@Resource(name = "optIdeaInfoDao")
	@NotNull
	public void setOptIdeaInfoDao(OptIdeaInfoDao baseDao) {
		this.optIdeaInfoDao = baseDao;

		super.setBaseDao(baseDao);
	}
	
	@Override
	@Transactional
	public void saveOptIdeaForAutoSubmit(Map<String, Object> paraMap) {
		OptIdeaInfo optIdeaInfo = new OptIdeaInfo();
		// For each key, a missing value, or one that is the same reference as the literal "",
		// falls back to "" for strings and null for nodeInstId, flowInstId and transDate. Any
		// other value is cast, so nodeInstId and flowInstId must be Long and transDate a Date, or
		// a ClassCastException is thrown.
		optIdeaInfo.setProcId(paraMap.get("procId")!=null&&paraMap.get("procId")!=""?(String) paraMap.get("procId"):"");
		optIdeaInfo.setNodeInstId(paraMap.get("nodeInstId")!=null&&paraMap.get("nodeInstId")!=""?(Long) paraMap.get("nodeInstId"):null);
		optIdeaInfo.setFlowInstId(paraMap.get("flowInstId")!=null&&paraMap.get("flowInstId")!=""?(Long) paraMap.get("flowInstId"):null);
		optIdeaInfo.setUnitCode(paraMap.get("unitCode")!=null&&paraMap.get("unitCode")!=""?(String) paraMap.get("unitCode"):"");
		optIdeaInfo.setUnitName(paraMap.get("unitName")!=null&&paraMap.get("unitName")!=""?(String) paraMap.get("unitName"):"");
		optIdeaInfo.setUserCode(paraMap.get("userCode")!=null&&paraMap.get("userCode")!=""?(String) paraMap.get("userCode"):"");
		optIdeaInfo.setUserName(paraMap.get("userName")!=null&&paraMap.get("userName")!=""?(String) paraMap.get("userName"):"");
		optIdeaInfo.setTransDate(paraMap.get("transDate")!=null&&paraMap.get("transDate")!=""?(Date) paraMap.get("transDate"):null);
		optIdeaInfo.setIdeaCode(paraMap.get("ideaCode")!=null&&paraMap.get("ideaCode")!=""?(String) paraMap.get("ideaCode"):"");
		optIdeaInfo.setTransIdea(paraMap.get("transIdea")!=null&&paraMap.get("transIdea")!=""?(String) paraMap.get("transIdea"):"");		
		optIdeaInfo.setFlowPhase(paraMap.get("flowPhase")!=null&&paraMap.get("flowPhase")!=""?(String) paraMap.get("flowPhase"):"");
		optIdeaInfo.setNodeCode(paraMap.get("nodeCode")!=null&&paraMap.get("nodeCode")!=""?(String) paraMap.get("nodeCode"):"");
		// saveNewObject inserts the record as built, with no node name lookup and no default date
		// or idea text.
		optIdeaInfoDao.saveNewObject(optIdeaInfo);

	}
	@Override
	@Transactional
	public void saveOptIdeaInfo(OptIdeaInfo optIdeaInfo) {
		// A null record is logged and ignored.
		if (optIdeaInfo == null) {
			logger.info("optIdeaInfo is null");
			return;
		}
		
		// A node instance id of 0 skips the lookup. Otherwise the name comes from two reads, node
		// instance to nodeId and nodeId to node info. It is set only when it is not blank, so a
		// name the caller already gave is kept whenever the lookup finds nothing usable.
		if (!(0L == optIdeaInfo.getNodeInstId())) {
			//根据实例id获nodeInstance
			NodeInstance nodeInstance = nodeInstanceDao.getObjectById(optIdeaInfo.getNodeInstId());
			if (nodeInstance != null) {
				//根据nodeinstance的nodeId获节点信息
				NodeInfo nodeInfo = this.nodeInfoDao.getObjectById(nodeInstance.getNodeId());
				if (nodeInfo != null && StringUtils.isNotBlank(nodeInfo.getNodeName())) {
					//设置意见关联的节点名称
					optIdeaInfo.setNodeName(nodeInfo.getNodeName());
				}
			}
		}
		
		// Date and idea text left blank by the caller are the time of saving and "同意".
		if (optIdeaInfo.getTransDate() == null) {
			optIdeaInfo.setTransDate(new Date());
		}
		// isBlank also treats an idea text of only spaces as missing.
		if (StringUtils.isBlank(optIdeaInfo.getTransIdea())) {
			optIdeaInfo.setTransIdea("同意");
		}
		//执行保存动作
		optIdeaInfoDao.saveOptIdeaInfo(optIdeaInfo);
	}

	@Override
	@Transactional
	public List<OptIdeaInfo> getOptIdeaInfoByNodeInstId(String nodeInstId) {
		return optIdeaInfoDao.getOptIdeaInfoByNodeInstId(nodeInstId);
	}

	@Override
	@Transactional
	public void saveOptIdeaInfoAsGiven(OptIdeaInfo optIdeaInfo) {
		// Unlike saveOptIdeaInfo, this does no node name lookup and applies no default date or
		// idea text.
		optIdeaInfoDao.saveOptIdeaInfo(optIdeaInfo);
		
	}

}
