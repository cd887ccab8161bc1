package com.dranolor.apprFlow.dao;

import com.dranolor.apprFlow.po.OutWay;
import com.dranolor.framework.jdbc.dao.BaseDaoImpl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Repository;

@Repository
public class OutWayDao extends BaseDaoImpl<OutWay, String> {

    public static final Log log = LogFactory.getLog(OutWayDao.class);

    /**
     * Built once on the first call and kept in the inherited filterField, so later calls return
     * the same map. Each key is a query parameter name, and its value is either a match operator
     * or an SQL fragment.
     */
    @Override
	public Map<String, String> getFilterField() {
		if (filterField == null) {
			filterField = new HashMap<String, String>();
			filterField.put("outwayno", "EQUAL");
			filterField.put("bjtype", "EQUAL");
			filterField.put("bjno", "EQUAL");
			filterField.put("processno", "EQUAL");
			filterField.put("calcno", "EQUAL");
			// orgid is the only key matched with IN; every other plain key uses EQUAL.
			filterField.put("orgid", "IN");
			filterField.put("internalno", "EQUAL");
			filterField.put("itemid", "EQUAL");
			filterField.put("monitorstyle", "EQUAL");
			filterField.put("monitortype", "EQUAL");
			filterField.put("monitorlogo", "EQUAL");
			// Date bounds bind a string parameter of the same name, parsed with the 'yyyy-mm-dd'
			// pattern, and both bounds are inclusive of whole days: a Beg bound matches rows from
			// the start of that day, an End bound rows before the start of the next day. The same
			// holds for every Beg/End pair below.
			filterField.put("intimeBeg", "intime >= to_date(:intimeBeg,'yyyy-mm-dd')");
            filterField.put("intimeEnd", "intime < to_date(:intimeEnd,'yyyy-mm-dd') + 1");
			filterField.put("outtimeBeg", "outtime >= to_date(:outtimeBeg,'yyyy-mm-dd')");
            filterField.put("outtimeEnd", "outtime < to_date(:outtimeEnd,'yyyy-mm-dd') + 1");
			filterField.put("outperson", "EQUAL");
			filterField.put("outreason", "EQUAL");
			filterField.put("updatedateBeg", "update_date >= to_date(:updatedateBeg,'yyyy-mm-dd')");
            filterField.put("updatedateEnd", "update_date < to_date(:updatedateEnd,'yyyy-mm-dd') + 1");
			filterField.put("readdateBeg", "read_date >= to_date(:readdateBeg,'yyyy-mm-dd')");
            filterField.put("readdateEnd", "read_date < to_date(:readdateEnd,'yyyy-mm-dd') + 1");
			filterField.put("syncsign", "EQUAL");
			filterField.put("errordesc", "EQUAL");
			filterField.put("warningcode", "EQUAL");
			filterField.put("outwaystate", "EQUAL");
			filterField.put("monitorsource", "EQUAL");
			filterField.put("monitordesc", "EQUAL");
			filterField.put("outwayunit", "EQUAL");
			filterField.put("outwaynode", "EQUAL");
			filterField.put("outwaynodename", "EQUAL");
			filterField.put("infdateBeg", "inf_date >= to_date(:infdateBeg,'yyyy-mm-dd')");
            filterField.put("infdateEnd", "inf_date < to_date(:infdateEnd,'yyyy-mm-dd') + 1");
			filterField.put("infsign", "EQUAL");
			filterField.put("infdesc", "EQUAL");
			filterField.put("outwaynodedetail", "EQUAL");
		}
		return filterField;
	}

}
