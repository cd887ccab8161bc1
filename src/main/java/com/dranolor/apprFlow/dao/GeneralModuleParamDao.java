/*
 * Data access for GeneralModuleParam rows with String keys; all behaviour comes from BaseDaoImpl,
 * with no filter fields declared.
 */
package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.GeneralModuleParam;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class GeneralModuleParamDao extends BaseDaoImpl<GeneralModuleParam, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

}
