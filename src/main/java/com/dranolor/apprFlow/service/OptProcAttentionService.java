/*
 * Extends the generic entity manager for OptProcAttention records, whose key is the composite
 * OptProcAttentionTeamId, adding a lookup by that key.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.OptProcAttention;
import com.dranolor.apprFlow.po.OptProcAttentionTeamId;
import com.dranolor.framework.jdbc.service.BaseEntityManager;

public interface OptProcAttentionService extends BaseEntityManager<OptProcAttention, OptProcAttentionTeamId> {


    /**
     * 根据主表联合主键获取对应数据
     * @param optProcAttentionTeamId
     * @return
     */
    public OptProcAttention getOptProcAttention(OptProcAttentionTeamId optProcAttentionTeamId);

    @Override
    void updateObject(OptProcAttention optProcAttention);


}
