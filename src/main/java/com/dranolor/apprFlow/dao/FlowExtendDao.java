/*
 * Builds filtered, mostly paged JSON lists of workflow tasks, flow instances and delegations, and
 * looks up one form id. Most list methods follow the same steps: an SQL template with bracketed
 * optional condition blocks is passed to QueryUtils.translateQuery with the caller's filter map.
 * The query and named parameters that come back are then run through DatabaseOptUtils against
 * formDefDao. Only getFormIdByNodeInstId bypasses that path and uses the JdbcTemplate built from
 * the injected DataSource. The methods share no mutable state beyond that template.
 */
package com.dranolor.apprFlow.dao;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.support.database.utils.PageDesc;
import com.dranolor.support.database.utils.QueryAndNamedParams;
import com.dranolor.support.database.utils.QueryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class FlowExtendDao {

	@Resource
    private FormDefDao formDefDao;

    /**
     * Used only by getFormIdByNodeInstId; stays null until setDataSource has been called.
     */
    private JdbcTemplate jdbcTemplate;

    @Resource
	public void setDataSource(DataSource dataSource) {
        // A template is created only on first injection or when a different DataSource arrives, so
        // re-injecting the same DataSource keeps the existing template.
        if (jdbcTemplate==null || dataSource !=jdbcTemplate.getDataSource())
            this.jdbcTemplate = new JdbcTemplate(dataSource);
	}


	//查询首页退稿
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listRetrieveBjByFilter(Map<String, Object> filter, PageDesc pageDesc) {
        // Returns only rows the view marks with canrollback=1. The optional userCode block narrows
        // them to tasks last updated by that user.
        String sql = "SELECT t.flow_inst_id,t.node_inst_id,t.prev_node_inst_id,t.node_name,t.flow_opt_name,t.unit_code FROM v_user_complete_task t where t.canrollback=1 " +
                "[ :userCode| and t.last_update_user = :userCode] " +
                "[ :(like)flowOptName| and t.FLOW_OPT_NAME like :flowOptName] " +
                "" ;

        // The filter map supplies the values for the named parameters in the bracketed blocks; the
        // translated query and params are then paged by pageDesc.
        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    //查询可返稿至的环节
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listPfNodeInstance(Map<String, Object> filter, PageDesc pageDesc) {
        // Pairs each node instance in state 'C' with each node instance in state 'N' of the same
        // flow instance, so a flow with 2 'C' nodes and 1 'N' node yields 2 rows. Both pfNodeCode
        // blocks use the same value: the 'C' node must have that code and the 'N' node must not.
        String sql = "select   t1.node_inst_id as pfNodeInstId,t1.flow_inst_id flowInstId,t2.node_inst_id nodeInstId,t4.node_name nodeName,t.flow_opt_name flowOptName,t2.unit_code unitCode from wf_flow_instance t left join wf_node_instance t1 on t.flow_inst_id=t1.FLOW_INST_ID and t1.NODE_STATE='C' left join wf_node_instance t2 on t.flow_inst_id=t2.FLOW_INST_ID and t2.NODE_STATE='N' LEFT JOIN wf_node t3 on t1.NODE_ID=t3.NODE_ID LEFT JOIN wf_node t4 on t2.NODE_ID=t4.NODE_ID where 1 = 1 " +
                "[ :pfNodeCode| and t3.NODE_CODE = :pfNodeCode] " +
                "[ :pfNodeCode| and t4.NODE_CODE != :pfNodeCode] " +
                "[ :(like)flowOptName| and t.FLOW_OPT_NAME like :flowOptName] " +
                "" ;

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    //查询首页委托
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listTaskDelegates(Map<String, Object> filter, PageDesc pageDesc) {
        // Reads delegation records from wf_role_relegate; the only optional condition is a like
        // match on FLOW_OPT_NAME.
        String sql = "SELECT t.RELEGATE_NO, t.GRANTOR, t.GRANTEE, t.grant_Desc, t.RELEGATE_TIME, t.EXPIRE_TIME FROM wf_role_relegate t " +
                "where 1 = 1 " +
                "[ :(like)flowOptName| and t.FLOW_OPT_NAME like :flowOptName] " +
                "" ;

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }
    //根据环节实例id查询表单id
    @Transactional(propagation = Propagation.MANDATORY)
    public String getFormIdByNodeInstId(String nodeInstId) {
        // module_code is taken from OPT_PARAM starting at character 12. If that remainder contains
        // no '&', instr returns 0 and substr(x, 1) keeps the whole remainder. Otherwise it stops
        // before the first '&', so a remainder "ABC&x=1" gives "ABC". Because the WHERE tests
        // tt1.NODE_INST_ID, only modules matched by the given node instance contribute rows.
        String sql = "SELECT tt.form_id formId FROM c_general_module_param tt " +
                "LEFT JOIN " +
                "( SELECT t.NODE_INST_ID, " +
                "case " +
                "  when instr(substr(t1.OPT_PARAM,12), '&',-1,1) = 0 then substr(substr(t1.OPT_PARAM,12),instr(substr(t1.OPT_PARAM,12), '&',-1,1) + 1) " +
                "else substr(substr(t1.OPT_PARAM,12), 1, instr(substr(t1.OPT_PARAM,12), '&',1,1)-1) end module_code FROM wf_node_instance t " +
                "LEFT JOIN wf_node t1 ON t.NODE_ID = t1.NODE_ID " +
                ") tt1 ON tt.module_code = tt1.module_code WHERE tt1.NODE_INST_ID = ?" ;

        // Positional binding: the single '?' receives nodeInstId.
        List<String> list = jdbcTemplate.queryForList(sql, new Object[]{nodeInstId}, String.class);
        // No rows gives null. With several matching rows, only the first returned is used, and the
        // query has no ORDER BY.
        return list == null || list.size() == 0 ? null : list.get(0);
    }


    //查询暂存箱
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listUserSuspendTask(Map<String, Object> filter, PageDesc pageDesc) {
        // Lists node instances in state 'P' together with their node name and flow instance
        // details; lastUpdateTime is formatted as a date without time.
        String sql = "select f.flow_opt_name flowOptName,f.flow_opt_tag flowOptTag,n.node_id nodeId,t.node_inst_id nodeInstId, t.flow_inst_id flowInstId," +
                "t.unit_code unitCode,t.last_update_user lastUpdateUser,TO_CHAR(t.last_update_time,'yyyy-MM-dd') lastUpdateTime,n.node_name nodeName from wf_node_instance t " +
                "join wf_node n on t.node_id =  n.node_id " +
                "join wf_flow_instance f on t.flow_inst_id = f.flow_inst_id " +
                "where t.node_state='P' " +
                "[ :userCode| and t.last_update_user = :userCode] " +
                "[ :(like)flowOptName| and f.flow_opt_name like :flowOptName] " +
                "" ;

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    //查询我的在办
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listMyDoTask(Map<String, Object> filter, PageDesc pageDesc) {
        // filter must not be null, because filter.get is called before any query is built.
        String sql = "";
        // Both queries are limited to node instances owned or last updated by the user. With
        // instState "C", createTime comes from last_update_time only; otherwise it falls back to
        // CREATE_TIME.
        if("C".equals(filter.get("instState"))){
            // The "C" branch and the else branch differ only in the createTime expression. Both
            // take stageCodes and taskUserCode as named parameters that are added after
            // translation rather than through bracketed blocks.
            sql = "SELECT to_Char(t.LAST_UPDATE_TIME,'yyyy-MM-dd HH24:mi:ss') as createTime" +
                    ",t.FLOW_INST_ID as flowInstId,t.FLOW_Opt_Name flowOptName,t.FLOW_Opt_Tag flowOptTag,t.UNIT_CODE unitCode" +
                    ",TO_CHAR(t.last_update_time,'yyyy-MM-dd') lastUpdateTime from wf_flow_instance t where EXISTS (select 1 from wf_node_instance n where n.STAGE_CODE in (" +
                    ":stageCodes) " +
                    "and  n.FLOW_INST_ID=t.FLOW_INST_ID AND " +
                    "( n.user_code = :taskUserCode " +
                    " or n.last_update_user= :taskUserCode )) " +
                    " [ :instState| and t.inst_STATE = :instState]  " +
                    " [ :(like)flowOptName| and t.FLOW_Opt_Name like :flowOptName] " +
                    " order by nvl(t.last_update_time,t.CREATE_TIME) desc " ;
        }else{
            sql = "SELECT to_Char(nvl(t.LAST_UPDATE_TIME,t.CREATE_TIME),'yyyy-MM-dd HH24:mi:ss') as createTime" +
                    ",t.FLOW_INST_ID as flowInstId,t.FLOW_Opt_Name flowOptName,t.FLOW_Opt_Tag flowOptTag,t.UNIT_CODE unitCode" +
                    ",TO_CHAR(t.last_update_time,'yyyy-MM-dd') lastUpdateTime from wf_flow_instance t where EXISTS (select 1 from wf_node_instance n where n.STAGE_CODE in (" +
                    ":stageCodes) " +
                    "and  n.FLOW_INST_ID=t.FLOW_INST_ID AND " +
                    "( n.user_code = :taskUserCode " +
                    " or n.last_update_user= :taskUserCode )) " +
                    " [ :instState| and t.inst_STATE = :instState]  " +
                    " [ :(like)flowOptName| and t.FLOW_Opt_Name like :flowOptName] " +
                    " order by nvl(t.last_update_time,t.CREATE_TIME) desc " ;
        }

        // translateQuery runs first, and the two extra parameters are then put into its params
        // map, so they are bound even though they sit outside any bracket block.
        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        // The filter's "stage" value is bound as a list for the IN (:stageCodes) clause; see
        // splitStageCodes for how the text is split.
        queryAndNamedParams.getParams().put("stageCodes", splitStageCodes(filter.get("stage")));
        // A missing userCode is bound as the text "null".
        queryAndNamedParams.getParams().put("taskUserCode", String.valueOf(filter.get("userCode")));
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    /**
     * Splits a comma-separated stage string into single codes, trims each one and unquotes codes
     * wrapped in single quotes. For example "'A', 'B''C',D" becomes A, B'C and D. A null stage
     * becomes the one code "null", and an empty string gives one empty code.
     */
    private static List<String> splitStageCodes(Object stage) {
        List<String> codes = new ArrayList<>();
        for (String code : String.valueOf(stage).split(",")) {
            String c = code.trim();
            // The length check keeps a lone "'" from being treated as both the opening and closing
            // quote; a doubled quote inside the wrapped code collapses to one.
            if (c.length() >= 2 && c.startsWith("'") && c.endsWith("'")) {
                c = c.substring(1, c.length() - 1).replace("''", "'");
            }
            codes.add(c);
        }
        return codes;
    }

    //查询全部任务列表
    @Transactional(propagation = Propagation.MANDATORY)
    public JSONArray listAllTask(Map<String, Object> filter, PageDesc pageDesc) {
        // Returns every view column; rows with no lastupdatetime are ordered by createTime
        // instead, newest first.
        String sql = "select t.* from V_USER_TASK_LIST_ALL t where 1=1 " +
                "[ :userCode| and t.userCode = :userCode] " +
                " [ :(like)flowOptName| and t.flowOptName like :flowOptName] " +
                " order by nvl(t.lastupdatetime,t.createTime) desc " ;

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, filter);
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    /**
     * Template for listDispatchUserTaskByFilter. Besides the common flow, node, user and stage
     * conditions, it offers like matches on text fields, equality on dispatch type fields and an
     * inclusive draft_date range whose bounds are parsed as yyyy-MM-dd strings.
     */
    private static final String dispatchUserTaskBaseSql =
        "select t.* from V_USER_TASK_LIST_DISPATCH t where 1=1 "+
        	"[ :flowInstId| and t.FLOW_INST_ID = :flowInstId] " +
            "[:(like)flowOptName| and t.FLOW_OPT_NAME like :flowOptName] " +
            "[ :userCode| and t.USER_CODE = :userCode] " +
            "[ :nodeCode| and t.NODE_CODE = :nodeCode] " +
            "[ :nodeInstId| and t.NODE_INST_ID = :nodeInstId] " +
            "[ :flowCode| and t.FLOW_CODE = :flowCode] " +
            "[ :stageCode| and t.STAGE_CODE = :stageCode] " +

        // 发文拟文信息
            " [ :(like)dispatchDocTitle| and t.dispatch_doc_title like :dispatchDocTitle] " +
            " [ :(like)draftUserName| and t.draft_user_name like :draftUserName] " +

            " [ :dispatchOpenType| AND t.dispatch_open_type = :dispatchOpenType ] " +
            " [ :dispatchFileType| AND t.dispatch_file_type = :dispatchFileType ] " +
            " [ :dispatchDocType| AND t.dispatch_doc_type = :dispatchDocType ] " +
            " [ :dispatchCanOpen| AND t.dispatch_can_open = :dispatchCanOpen ] " +
            " [ :retentionPeriod| AND t.retention_period = :retentionPeriod ] "+

            " [ :(like)mainNotifyUnit| and t.main_notify_unit like :mainNotifyUnit] " +
            " [ :(like)topicWord| and t.topic_word like :topicWord] " +
            " [ :(like)otherUnits| and t.other_units like :otherUnits] " +

            " [ :draftUnit| AND t.draft_unit = :draftUnit ] " +

            " [ :draftDateBeg| and t.draft_date >= to_date(:draftDateBeg,'yyyy-MM-dd')] " +
            " [ :draftDateEnd| and t.draft_date <= to_date(:draftDateEnd,'yyyy-MM-dd')] " +

            " order by CREATE_TIME desc ";
    
    /**
     * Unlike the methods above, this method and those below it carry no MANDATORY transaction
     * annotation, so they do not require an existing transaction.
     */
    public JSONArray listDispatchUserTaskByFilter(Map<String, Object> filter, PageDesc pageDesc) {

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(dispatchUserTaskBaseSql, filter);

        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
            queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    /**
     * Template for listIncomeUserTaskByFilter. It shares the first seven conditions with the
     * dispatch template but filters received-document columns, with an inclusive doc_create_date
     * range given as yyyy-MM-dd strings.
     */
    private static final String incomeUserTaskBaseSql =
        "select t.* from V_USER_TASK_LIST_INCOME t where 1=1 "+
            "[ :flowInstId| and t.FLOW_INST_ID = :flowInstId] " +
            "[:(like)flowOptName| and t.FLOW_OPT_NAME like :flowOptName] " +
            "[ :userCode| and t.USER_CODE = :userCode] " +
            "[ :nodeCode| and t.NODE_CODE = :nodeCode] " +
            "[ :nodeInstId| and t.NODE_INST_ID = :nodeInstId] " +
            "[ :flowCode| and t.FLOW_CODE = :flowCode] " +
            "[ :stageCode| and t.STAGE_CODE = :stageCode] " +

            // 收文信息
            " [ :(like)title| and t.title like :title] " +
            " [ :(like)incomeDocNo| and t.income_doc_no like :incomeDocNo] " +

            " [ :incomeType| AND t.income_type = :incomeType ] " +
            " [ :isvalid| AND t.isvalid = :isvalid ] " +
            " [ :operateState| AND t.operate_state = :operateState ] " +
            " [ :urgencyDegree| AND t.urgency_degree = :urgencyDegree ] " +

            " [ :(like)leaderDocNo| and t.leader_doc_no like :leaderDocNo] " +
            " [ :(like)incomeDeptName| and t.income_dept_name like :incomeDeptName] " +

            " [ :zbcsCode| AND t.zbcs_code = :zbcsCode ] " +

            " [ :docCreateDateBeg| and t.doc_create_date >= to_date(:docCreateDateBeg,'yyyy-MM-dd')] " +
            " [ :docCreateDateEnd| and t.doc_create_date <= to_date(:docCreateDateEnd,'yyyy-MM-dd')] " +

            " order by CREATE_TIME desc ";

    public JSONArray listIncomeUserTaskByFilter(Map<String, Object> filter, PageDesc pageDesc) {
        
        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(incomeUserTaskBaseSql, filter);

        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
            queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }

    /**
     * Combines the received-document and dispatch conditions over one view. The unitCode block
     * also keeps rows whose unit_code is null, and the dispatchDocTitle value is matched against
     * FLOW_OPT_NAME. Several columns here use camelCase names, unlike the other two templates.
     */
    private static final String dynamicDoctransSql = "select * from v_user_dynamic_task_Doctrans t where 1=1 " +
        "[:(like) dispatchDocTitle| and t.FLOW_OPT_NAME like :dispatchDocTitle] [ :unitCode| and ( t.unit_code = :unitCode or t.unit_code is null )] [ :userStation| and t.role_code = :userStation] [ :stageCode| and t.flowStage = :stageCode] "+
        "[ :flowCode| and t.FLOW_CODE = :flowCode] " +
        "[ :nodeCode| and t.NODE_CODE = :nodeCode] " +
        "[ :nodeInstId| and t.node_inst_id = :nodeInstId] " +
        // 收文信息
            " [ :(like)title| and t.title like :title] " +
            " [ :(like)incomeDocNo| and t.incomeDocNo like :incomeDocNo] " +

            " [ :incomeType| AND t.incomeType = :incomeType ] " +
            " [ :isvalid| AND t.isvalid = :isvalid ] " +
            " [ :operateState| AND t.operateState = :operateState ] " +
            " [ :urgencyDegree| AND t.urgencyDegree = :urgencyDegree ] " +

            " [ :(like)leaderDocNo| and t.leaderDocNo like :leaderDocNo] " +
            " [ :(like)incomeDeptName| and t.incomeDeptName like :incomeDeptName] " +

            " [ :zbcsCode| AND t.zbcsCode = :zbcsCode ] " +

            " [ :docCreateDateBeg| and t.doc_create_date >= to_date(:docCreateDateBeg,'yyyy-MM-dd')] " +
            " [ :docCreateDateEnd| and t.doc_create_date <= to_date(:docCreateDateEnd,'yyyy-MM-dd')] " +
            // 发文拟文信息
            " [ :(like)draftUserName| and t.draftUserName like :draftUserName] " +

            " [ :dispatchOpenType| AND t.dispatchOpenType = :dispatchOpenType ] " +
            " [ :dispatchFileType| AND t.dispatchFileType = :dispatchFileType ] " +
            " [ :dispatchDocType| AND t.dispatchDocType = :dispatchDocType ] " +
            " [ :dispatchCanOpen| AND t.dispatchCanOpen = :dispatchCanOpen ] " +
            " [ :retentionPeriod| AND t.retentionPeriod = :retentionPeriod ] " +

            " [ :(like)mainNotifyUnit| and t.mainNotifyUnit like :mainNotifyUnit] " +
            " [ :(like)topicWord| and t.topicWord like :topicWord] " +
            " [ :(like)otherUnits| and t.otherUnits like :otherUnits] " +

            " [ :draftUnit| AND t.draftUnit = :draftUnit ] " +

            " [ :draftDateBeg| and t.draft_date >= to_date(:draftDateBeg,'yyyy-MM-dd')] " +
            " [ :draftDateEnd| and t.draft_date <= to_date(:draftDateEnd,'yyyy-MM-dd')] " +

            " ORDER by t.create_time desc";

    /**
     * searchColumn plays the same role as the filter map elsewhere; results are paged by pageDesc.
     */
    public JSONArray queryDynamicDoctransTask(Map<String, Object> searchColumn,PageDesc pageDesc){

        QueryAndNamedParams queryAndNamedParams =
            QueryUtils.translateQuery(dynamicDoctransSql, searchColumn);

        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
            queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(), pageDesc);
    }
    //  按流程代码、环节名称统计在办流程数量
    public JSONArray queryArrayBySql(Map<String, Object> searchColumn){
    	

    	// Counts node instances per flow code and node name for flow instances in state 'N'.
    	// flowCount and nodeCount both count the rows in a group, so 3 node instances of flow F at
    	// node Review give F, Review, 3, 3. A null grouping column makes its own count 0.
    	String sql="select f.flow_code as flowCode,n.node_name as nodeName,count(f.flow_code) as flowCount,count(n.node_name) as nodeCount" + 
    			" from wf_node_instance t join wf_flow_instance f on t.flow_inst_id=f.flow_inst_id join wf_node n on n.node_id=t.node_id" + 
    			"  where f.inst_state='N' " + 
    			"[ :flowCode| and f.flow_code = :flowCode]" + 
    			"  group by f.flow_code,n.node_name" ;

        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, searchColumn);

        // This call takes no PageDesc, so the whole grouped result is returned.
        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
            queryAndNamedParams.getQuery(), queryAndNamedParams.getParams());
    	
    }
    
	//  查询用户经办过的流程
	 public JSONArray listUserHasDoTasks(Map<String, Object> searchColumn,PageDesc pageDesc){
		 
		 // The userCode block is the only condition of the inner select. The flowOptName block
		 // comes after the closing parenthesis, so it filters the outer flow-instance rows.
		 String sql="select t.flow_inst_id,t.user_code,t.flow_opt_name,t.unit_code,t.inst_state,t.last_update_time "
			 		+" as last_update_time "
			 		+" from wf_flow_instance t where t.flow_inst_id in (select t.flow_inst_id from wf_node_instance t where 1=1 "
			 		 +"[ :userCode| and t.last_update_user=:userCode])"
			 		 +"[ :(like)flowOptName| and t.flow_Opt_Name like :flowOptName] " 
			 		+" order by t.create_time desc ";
		        // The IN subquery returns each flow instance once, however many of its nodes the
		        // user last updated.
		        QueryAndNamedParams queryAndNamedParams = QueryUtils.translateQuery(sql, searchColumn);
		        return DatabaseOptUtils.listObjectsByNamedSqlAsJson(formDefDao,
		                queryAndNamedParams.getQuery(), queryAndNamedParams.getParams(),pageDesc);
	 }
	 
}
