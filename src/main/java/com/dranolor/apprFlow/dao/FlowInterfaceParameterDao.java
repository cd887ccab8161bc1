/*
 * Data access for interface parameter records keyed by String. It inherits the generic CRUD of
 * BaseDaoImpl and adds a source of new primary keys drawn from a database sequence.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 接口参数配置信息
 */
@Repository
public class FlowInterfaceParameterDao extends BaseDaoImpl<FlowInterfaceParameter, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }
    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional
    public long getNextId() {
        // Runs in a transaction, joining an open one if there is one. Each call draws the next
        // value of the sequence, so values are not reused.
        return DatabaseOptUtils.getSequenceNextValue(this, "S_FLOW_INTERFANCE_ParamID");
    }
}
