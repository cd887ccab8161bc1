/*
 * Data access for workflow module records. It adds one lookup that reads a module's operation code
 * straight from WF_MODULE by module code.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.FlowModule;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class FlowModuleDao extends BaseDaoImpl<FlowModule, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取模块的操作代码
     */
    public String getOptCodeByModuleCode(String moduleCode) {

        String sql = "select t.opt_code from WF_MODULE t where t.module_code = ?";
        JSONArray dataList = DatabaseOptUtils.listObjectsBySqlAsJson(this,
            sql, new Object[]{moduleCode});

        // Only a unique match yields a code: no row and several rows both give null. The value is
        // read under the camel-case key optCode that the JSON row carries for the opt_code column.
        if (dataList.size() == 1) {
            return ((JSONObject) dataList.get(0)).getString("optCode");
        }
        return null;
    }
}
