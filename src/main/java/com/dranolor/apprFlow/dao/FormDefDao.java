/*
 * Data access for FormDef rows with String keys, built on BaseDaoImpl; it adds key generation from
 * the S_FORMDEF database sequence.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class FormDefDao extends BaseDaoImpl<FormDef, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional
    public long getNextId() {
        // The key comes back as a long, so a caller filling FormDef's String key must convert it.
        return DatabaseOptUtils.getSequenceNextValue(this, "S_FORMDEF");
    }

}
