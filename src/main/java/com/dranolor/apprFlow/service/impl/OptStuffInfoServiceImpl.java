/*
 * Manages OptStuffInfo document records in an approval flow and fills bookmark values for a
 * document. Saving first copies the node name of the record's node instance onto it. Lookups by
 * node or flow instance go through OptStuffInfoDao. getBookMarks always fills per-node approval
 * bookmarks (onNode). Only when no fileName is present does it also fetch static data over HTTP
 * and map it onto bookmark names (onFirst). Each bookmark helper writes into and returns the same
 * JSONObject, which serves as both request input and result map.
 */
package com.dranolor.apprFlow.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.common.SendMsgUtil;
import com.dranolor.apprFlow.dao.OptIdeaInfoDao;
import com.dranolor.apprFlow.dao.OptStuffInfoDao;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.apprFlow.service.ApprovalService;
import com.dranolor.apprFlow.service.OptStuffInfoService;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.jdbc.service.BaseEntityManagerImpl;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.util.ClientRequestUtil;
import com.dranolor.util.FlowModuleUtil;
import com.dranolor.util.ResponseResult;
import com.dranolor.webOffice.dao.BookMarkDao;
import com.dranolor.webOffice.po.BookMark;
import com.dranolor.workflow.dao.NodeInfoDao;
import com.dranolor.workflow.dao.NodeInstanceDao;
import com.dranolor.workflow.po.FlowInfo;
import com.dranolor.workflow.po.FlowInstance;
import com.dranolor.workflow.po.NodeInfo;
import com.dranolor.workflow.po.NodeInstance;
import com.dranolor.workflow.service.FlowDefine;
import com.dranolor.workflow.service.FlowEngine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OptStuffInfoServiceImpl extends
        BaseEntityManagerImpl<OptStuffInfo, String, OptStuffInfoDao>
        implements OptStuffInfoService {

    @Resource
    private OptStuffInfoDao optStuffInfoDao;
    @Resource
    private NodeInstanceDao nodeInstanceDao;
    @Resource
    private NodeInfoDao nodeInfoDao;
    @Resource
    private FlowEngine flowEngine;
    @Resource
    private FlowDefine flowDefine;
    @Resource
    private BookMarkDao bookMarkDao;
    @Resource
    private ApprovalService approvalService;
    @Resource
    private OptIdeaInfoDao optIdeaInfoDao;

    /**
     * Injected by bean name. It also hands the DAO to setBaseDao, so inherited generic methods use
     * the same DAO as the field, which is itself field-injected.
     */
    @Resource(name="optStuffInfoDao")
    @NotNull
    public void setOptStuffInfoDao(OptStuffInfoDao baseDao) {
        optStuffInfoDao = baseDao;
        setBaseDao(optStuffInfoDao);
    }

    /**
     * 文档保存
     */
    @Override
    @Transactional
    public void saveOptStuffInfo(OptStuffInfo optStuffInfo) {
        // Node instance id 0 means no node is attached, so the name lookup is skipped. A missing
        // node instance, missing node definition or blank name leaves nodeName as it was, and the
        // save below still happens.
        if (optStuffInfo != null && 0 != optStuffInfo.getNodeInstId()) {
            NodeInstance nodeInstance = nodeInstanceDao.getObjectById(optStuffInfo.getNodeInstId());
            if (nodeInstance != null) {
                NodeInfo nodeInfo = nodeInfoDao.getObjectById(nodeInstance.getNodeId());
                if (nodeInfo != null && StringUtils.isNotBlank(nodeInfo.getNodeName())) {
		    optStuffInfo.setNodeName(nodeInfo.getNodeName());
                }
            }
        }
		optStuffInfoDao.saveOptStuffInfoForFlow(optStuffInfo);
    }

    @Override
    @Transactional
    public String getFileIdByNodeInstId(long nodeInstId) {
        // Id 0 is treated as no node instance: null is returned without a query, and
        // getListByNodeInstId applies the same guard.
        if (nodeInstId == 0) {
            return null;
        }
        return optStuffInfoDao.getFileIdByNodeInstId(nodeInstId);
    }

    @Override
    @Transactional
    public JSONArray getListByNodeInstId(long nodeInstId) {
        if (nodeInstId == 0) {
            return null;
        }
        return optStuffInfoDao.getListByNodeInstId(nodeInstId);
    }

    @Override
    @Transactional
    public void deleteObjectByRecordId(Long nodeInstId, String fileId) {
        optStuffInfoDao.deleteObjectByRecordId(nodeInstId, fileId);
    }

    @Override
    public JSONObject getBookMarks(JSONObject jsonObject) {
        // The static bookmark pass runs only when the JSON has no fileName. Its values are added
        // on top of those already written by onNode.
        jsonObject = onNode(jsonObject);
        String fileName = (String)jsonObject.get("fileName");
        if(fileName == null) {
            jsonObject = onFirst(jsonObject);
        }
        return jsonObject;
    }

    private JSONObject onNode(JSONObject jsonObject) {
        return getUnstaticBookMarksResult(jsonObject);
    }

    /**
     * The flow instance leads to the flow definition, whose osId selects the module's bookMarkUrl.
     * The request goes to psUrl + bookMarkUrl + "?bussId=" + flowOptTag. For example, psUrl
     * "/svc", bookMarkUrl "/bm" and tag "42" give "/svc/bm?bussId=42".
     */
    private JSONObject onFirst(JSONObject jsonObject) {
        ResponseResult<JSONObject> result;
        String flowOptTag = (String)jsonObject.get("flowOptTag");
        String flowInstId = (String)jsonObject.get("flowInstId");
        FlowInstance flowInstance = flowEngine.getFlowInstById(Long.parseLong(flowInstId));
        FlowInfo flowInfo = flowDefine.getFlowDefObject(flowInstance.getFlowCode(), flowInstance.getVersion());
        String osId = flowInfo.getOsId();
        String dataStr;
        String bookMarkUrl = FlowModuleUtil.getUrlByModuleCodeAndInfCode(osId, "bookMarkUrl");
        if(bookMarkUrl != null) {
            String psUrl = CodeRepositoryUtil.getSysConfigValue("psUrl");
            dataStr = psUrl + bookMarkUrl + "?bussId=";
            dataStr += flowOptTag;
        } else {
            // With no URL, the empty string is still passed to the request below. Any failure
            // there is caught and replaced with an empty ResponseResult.
            dataStr = "";
            logger.info("书签接口地址获取失败");
        }
        try {
            result = ((ResponseResult<JSONObject>) ClientRequestUtil.getRestTemplate().getForObject(dataStr,
                    ResponseResult.class));
            if (result.getData() != null) {
                logger.info("静态书签数据获取成功");
            } else {
                logger.error("没有静态书签数据");
            }
        } catch (Exception e) {
            logger.error("静态书签数据获取失败");
            // A fresh ResponseResult stands in for a failed call so that result.getData() below
            // can still be read.
            result = new ResponseResult<>();
        }
        // The fetched data is parked under the temporary key "result" so getStaticBookMarksResult
        // can read it from the same JSON. It is removed at the end and never reaches the caller.
        jsonObject.put("result", result.getData());
        try {
            jsonObject = getStaticBookMarksResult(jsonObject);
        } catch (Exception e) {
            // Mapping failures are logged and swallowed, so the caller still gets the approval
            // bookmarks that onNode filled.
            logger.error("静态书签加载失败");
        }
        jsonObject.remove("result");
        return jsonObject;
    }

    /**
     * The template id comes from templateFileId when no fileId is given; otherwise it comes from
     * the stored record with that fileId. agreeCode "2T" replays the flow's recorded ideas, up to
     * 100 ordered by TRANS_DATE. Any other code fills bookmarks for the current node only.
     */
    private JSONObject getUnstaticBookMarksResult(JSONObject jsonObject) {
        String agreeCode = (String)jsonObject.get("agreeCode");  //审核意见的编码
        Map<String,Object> qMap = new HashMap<>();
        qMap.put("fileId",jsonObject.get("fileId"));
        String templateId = jsonObject.get("fileId") == null ? jsonObject.getString("templateFileId"): optStuffInfoDao.getObjectByProperties(qMap).getTemplateId();
        List<BookMark> bookMarkList =  bookMarkDao.getUnstaticBookMarksByFileId(templateId);
        if(agreeCode.equals("2T")) {
            Map<String,Object> filterMap = new HashMap<>();
            filterMap.put("flowInstId", jsonObject.get("flowInstId"));
            filterMap.put("ORDER_BY","TRANS_DATE");
            PageDesc pageDesc = new PageDesc();
            pageDesc.setPageSize(100); pageDesc.setPageNo(1);
            JSONArray optIdeaInfoList = optIdeaInfoDao.listObjectsAsJson(filterMap, pageDesc);
            for(Object object: optIdeaInfoList) {
                JSONObject idea = (JSONObject) object;
                // When a node has several ideas, later ones in TRANS_DATE order overwrite earlier
                // ones under the same bookmark name.
                for (BookMark bookMark: bookMarkList) {
                    if(((String)idea.get("nodeName")).equals(bookMark.getInsertNode())) {
                        if(idea.get("ideaCode").equals("T")) {
                            jsonObject.put(bookMark.getBookMarkName(),"同意");
                        }else {
                            jsonObject.put(bookMark.getBookMarkName(),"驳回");
                        }
                    }
                }
            }
        } else {
            String userName = CodeRepositoryUtil.getUserInfoByCode((String)jsonObject.get("userCode")).getUserName();  //获取审核人员的名称
            long nodeInstId = Long.parseLong((String)jsonObject.get("nodeInstId"));  //传入nodeInstId，获取节点名称
            Map<String, String> map = approvalService.loadNodeInfo(nodeInstId);
            for (int i = 0; i < bookMarkList.size(); i++) {
                BookMark bookMark = bookMarkList.get(i);
                if (map.get("nodeName").equals(bookMark.getInsertNode())) {
                    // insertTimes sets how many numbered copies to fill. For bookmark X审核意见 with
                    // 3, the names are X审核意见, X审核意见1 and X审核意见2.
                    int times = Integer.parseInt(bookMark.getInsertTimes());
                    for (int j = 0; j < times; j++) {
                        String name = bookMark.getBookMarkName();
                        // The last four characters choose the value. 审核意见 gets 同意 only for
                        // agreeCode "T" and 驳回 otherwise. 审核时间 gets today's date as yyyy年MM月dd日.
                        // Anything else gets the approver's user name.
                        String content = bookMark.getBookMarkName().substring(name.length() - 4, name.length());
                        if (j > 0) {
                            name += j;
                        }
                        switch (content) {
                            case "审核意见":
                                jsonObject.put(name, agreeCode.equals("T")?"同意": "驳回");
                                break;
                            case "审核时间":
                                jsonObject.put(name, new SimpleDateFormat("yyyy年MM月dd日").format(new Date()).trim());
                                break;
                            default:
                                jsonObject.put(name, userName);
                        }
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Each data key left after SendMsgUtil.clearNullValue is matched against the English names of
     * the template's useful bookmarks. For example, data {"title": v} and a bookmark with English
     * name "title" and name N write N = v.
     */
    private JSONObject getStaticBookMarksResult(JSONObject jsonObject) {
        Map<String, Object> result = (Map)jsonObject.get("result");
        Map<String, Object> data = SendMsgUtil.clearNullValue(result);
        String recordId = (String)jsonObject.get("templateFileId");
        List<BookMark> bookMarkList = bookMarkDao.getUsefulObjectList(recordId);
        Set<Map.Entry<String, Object>> entries = data.entrySet();
        for (Map.Entry<String, Object> entry: entries) {
            for(BookMark bookmark: bookMarkList) {
                if(bookmark.getBookMarkEnglishName().equals(entry.getKey()))
                    jsonObject.put(bookmark.getBookMarkName(), entry.getValue());
            }
        }
        return jsonObject;
    }

	@Override
	@Transactional
	public OptStuffInfo getOptStuffInfoByFlowInstId(long flowInstId) {
		// This lookup runs before the 0 check, so a query is issued even for 0. A flow with no
		// stored record gives null.
		String storedFileId = optStuffInfoDao.getFileIdByFlowInstId(flowInstId);
		if(flowInstId == 0 || storedFileId == null) {
			return null;
		}
		String fileId;
		// Stored fileIds shorter than 33 characters are used as they are. Longer ones are replaced
		// by the fileId of the node instance whose record in this flow has the latest createTime.
		if (storedFileId.length() < 33) {
			fileId = storedFileId;
		} else {
			// Starting at the epoch lets any later record win, and ties keep the first one because
			// before is strict. If no record is later, latestNodeInstId stays 0.
			Date latestCreateTime = new Date(0);
			long latestNodeInstId = 0;
            //取该流程实例下最近创建的记录所在节点的fileId
            JSONArray jsonArray = optStuffInfoDao.getListByFlowInstId(flowInstId);
            for (int i = 0; i < jsonArray.size(); i++) {
				OptStuffInfo optStuffInfo = jsonArray.getObject(i,OptStuffInfo.class);
				if (latestCreateTime.before(optStuffInfo.getCreateTime())) {
					latestCreateTime = optStuffInfo.getCreateTime();
					latestNodeInstId = optStuffInfo.getNodeInstId();
				}
			}
			fileId = optStuffInfoDao.getFileIdByNodeInstId(latestNodeInstId);
		}
		List<OptStuffInfo> list = optStuffInfoDao.listObjectsByProperty("fileId", fileId);
		// Several records can share a fileId; only the first in DAO order is returned.
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
