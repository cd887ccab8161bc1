/*
 * Data access for process state records in OptProcInfo. Both methods require an open transaction
 * through MANDATORY propagation. Keys come from the S_OPTPROCINFO sequence through getNextId.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.OptProcInfo;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OptProcInfoDao extends BaseDaoImpl<OptProcInfo, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public long getNextId() {
        return DatabaseOptUtils.getSequenceNextValue(this, "S_OPTPROCINFO");
    }

    /**
     * 保存流程处理状态
     *
     * @param optProcInfo OptProcInfo 流程处理状态
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public void saveOptProcInfo(OptProcInfo optProcInfo) {
        // Merges rather than inserts, so the same call updates a record whose key already exists.
        // No key is assigned here, so the caller sets it, for instance from getNextId.
        super.mergeObject(optProcInfo);
    }
}
