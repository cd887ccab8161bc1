/*
 * Data access for attachment records in opt_stuff_info, each linked to a node instance, a flow
 * instance and a stored file by file_id. Attachments are saved either by merge, with a
 * sequence-drawn stuffId when none is set, or by plain insert. The save and key methods need a
 * transaction already open, through MANDATORY propagation. Reads fetch the newest file of a node,
 * all files of a node or of a flow, or one comma-joined list of a flow's file ids. That list is
 * built with the aggregate function of the configured database driver. One method deletes by node
 * and file.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.OptStuffInfo;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OptStuffInfoDao extends BaseDaoImpl<OptStuffInfo, String> {
    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public long getNextId() {
        return DatabaseOptUtils.getSequenceNextValue(this, "S_OPTSTUFFINFO");
    }

    /**
     * 保存附件信息
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public void saveOptStuffInfo(OptStuffInfo optStuffInfo) {
        // A blank stuffId is filled from S_OPTSTUFFINFO; merge then inserts or updates by that
        // key.
        if (optStuffInfo != null && (StringUtils.isBlank(optStuffInfo.getStuffId()))) {
            optStuffInfo.setStuffId(String.valueOf(getNextId()));
        }
        super.mergeObject(optStuffInfo);
    }

    /**
     * 保存附件信息
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public void saveOptStuffInfoForFlow(OptStuffInfo optStuffInfo) {
        // Inserts the object as given. No key is generated here, so stuffId must already be set.
        super.saveNewObject(optStuffInfo);
    }

    /**
     * 根据节点实例ID获取附件，取最近保存的一条
     */
    public String getFileIdByNodeInstId(long nodeInstId) {
        // Rows are sorted newest create_time first, so the first row is the latest attachment of
        // the node.
        String sql = "select t.file_id as fileId from opt_stuff_info t where t.node_inst_id=? order by t.create_time desc";
        JSONArray jsonArray = DatabaseOptUtils.listObjectsBySqlAsJson(this, sql, new Object[]{nodeInstId});
        if (jsonArray != null && jsonArray.size() > 0) {
            return ((JSONObject) jsonArray.get(0)).getString("fileId");
        }
        return null;
    }

    /**
     * 根据节点实例ID获取附件ID和主表的ID
     */
    public JSONArray getListByNodeInstId(long nodeInstId) {
        // Returns every attachment of the node, unsorted, as JSON rows with fileId and stuffId.
        String sql = "select t.file_id as fileId,STUFF_ID as stuffId from opt_stuff_info t " +
                "where t.node_inst_id=?";
        return DatabaseOptUtils.listObjectsBySqlAsJson(this, sql, new Object[]{nodeInstId});
    }

    /**
     * 删除附件信息
     */
    public boolean deleteObjectByRecordId(long nodeInstId, String fileId) {
        // True only when at least one row matched both nodeInstId and fileId. A
        // DataAccessException is printed and thrown on to the caller.
        boolean result = false;
        String sql = " DELETE FROM opt_stuff_info T WHERE T.node_inst_id = ? and T.file_id = ? ";
        try {
            // Both the node instance and the file id must match, so the same file attached to
            // another node is left in place.
            int count = DatabaseOptUtils.doExecuteSql(this, sql, new Object[]{nodeInstId, fileId});
            if (count > 0) {
                result = true;
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * 根据流程实例ID获取附件
     */
    public String getFileIdByFlowInstId(long flowInstId) {
        String sql = "";
        // The aggregate is chosen from the jdbc.driver setting. Oracle uses wm_concat, MySQL uses
        // GROUP_CONCAT, and PostgreSQL uses string_agg sorted by file_id. For example, files A1
        // and B2 on PostgreSQL give "A1,B2".
        if ("oracle.jdbc.driver.OracleDriver".equals(
                CodeRepositoryUtil.getSysConfigValue("jdbc.driver"))) {
            sql = "select wm_concat(t.file_id) as fileIds from opt_stuff_info t where t" +
                    ".FLOW_INST_ID=?";
        } else if ("com.mysql.jdbc.Driver".equals(
                CodeRepositoryUtil.getSysConfigValue("jdbc.driver"))) {
            sql = "select GROUP_CONCAT(t.file_id) as fileIds from opt_stuff_info t where t" +
                    ".FLOW_INST_ID=?";
        } else if ("org.postgresql.Driver".equals(
                CodeRepositoryUtil.getSysConfigValue("jdbc.driver"))) {
            sql = "select string_agg(t.file_id,',' ORDER BY t.file_id) as fileIds from opt_stuff_info t where t" +
                    ".FLOW_INST_ID=?";
        }

        // The flow instance id is bound as its string form here, while getListByFlowInstId binds
        // the long.
        JSONArray jsonArray = DatabaseOptUtils.listObjectsBySqlAsJson(this,
                sql, new Object[]{String.valueOf(flowInstId)});
        if (jsonArray != null && jsonArray.size() > 0) {
            JSONObject obj = (JSONObject) jsonArray.get(0);
            String fileIds = (String) obj.get("fileIds");

            // An aggregate over no rows still returns one row holding null, and the blank check
            // turns that into a null result.
            if (StringUtils.isNotBlank(fileIds)) {
                return fileIds;
            }
        }
        return null;
    }

    /**
     * 根据流程实例ID获取附件
     */
    public JSONArray getListByFlowInstId(long flowInstId) {
        // Lists every attachment of the flow with its node instance and creation time, unsorted.
        String sql = "select t.file_id as fileId,STUFF_ID as stuffId,t.node_inst_id as nodeInstId," +
                "t.create_time as createTime from opt_stuff_info t where t.FLOW_INST_ID=?";
        return DatabaseOptUtils.listObjectsBySqlAsJson(this, sql, new Object[]{flowInstId});
    }
}
