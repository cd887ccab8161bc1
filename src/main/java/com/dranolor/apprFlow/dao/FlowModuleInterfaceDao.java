/*
 * Data access for module interface records. It hands out new keys from a sequence, resolves the
 * address of one interface of a module, and lists the required parameters of that interface. Both
 * lookups go by the pair of module code and interface code. The parameter lookup goes through a
 * subquery on the same interface table.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.apprFlow.po.FlowInterfaceParameter;
import com.dranolor.apprFlow.po.FlowModuleInterface;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class FlowModuleInterfaceDao extends BaseDaoImpl<FlowModuleInterface, String> {

    @Override
    public Map<String, String> getFilterField() {
        return null;
    }

    /**
     * 获取下一个可用的序列值（主键）
     */
    @Transactional
    public long getNextId() {
        return DatabaseOptUtils.getSequenceNextValue(this, "S_FLOWMODULEINTERFANCE_ID");
    }

    /**
     * 获取模块接口地址
     */
    public String getUrlByModuleCodeAndInfCode(String moduleCode, String infCode) {
        String sql = "select t.interface_address from WF_MODULE_INTERFACE t where t.module_code = ? and t.interface_code = ?";
        JSONArray dataList = DatabaseOptUtils.listObjectsBySqlAsJson(this,
            sql, new Object[]{moduleCode, infCode});

        // Returns the address only when the pair matches exactly one row; otherwise the result is
        // null.
        if (dataList.size() == 1) {
            return ((JSONObject) dataList.get(0)).getString("interfaceAddress");
        }
        return null;
    }

    /**
     * 获取模块接口的必填参数列表
     */
    public List<FlowInterfaceParameter> getParListByModuleCodeAndInfCode(String moduleCode, String infCode){
        // Only parameters flagged is_required = 'Y' are returned. The subquery is compared with =,
        // so the pair must match at most one interface row, or the database rejects the query.
        String sql = "select " +
            "* from wf_interface_parameter p where p.is_required = 'Y' and p.interface_id = " +
            " (select i.interface_id from wf_module_interface i where i.module_code = ? and i.interface_code = ?)";

        JSONArray dataList = DatabaseOptUtils.listObjectsBySqlAsJson(this,
            sql, new Object[]{moduleCode, infCode});

        // An empty result gives null, not an empty list, so callers must check for null before
        // iterating.
        if (dataList != null && dataList.size() > 0) {
            return dataList.toJavaList(FlowInterfaceParameter.class);
        }
        return null;
    }

}
