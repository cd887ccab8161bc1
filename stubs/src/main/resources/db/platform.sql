-- Stand-in platform tables (users, units, dictionaries) with a small demo data set, and the two
-- Oracle functions the given SQL calls that PostgreSQL lacks. Safe to run again.
CREATE TABLE IF NOT EXISTS f_unitinfo (unit_code varchar(64) PRIMARY KEY, unit_name varchar(255),
  unit_short_name varchar(255), parent_unit varchar(64), unit_order bigint, is_valid varchar(1));
CREATE TABLE IF NOT EXISTS f_userinfo (user_code varchar(64) PRIMARY KEY, user_name varchar(255),
  login_name varchar(255), primary_unit varchar(64), user_order bigint, reg_cell_phone varchar(32));
CREATE TABLE IF NOT EXISTS f_userunit (user_code varchar(64), unit_code varchar(64), user_station varchar(64),
  is_primary varchar(1), PRIMARY KEY (user_code, unit_code, user_station));
CREATE TABLE IF NOT EXISTS f_datadictionary (catalog_code varchar(64), data_code varchar(64), data_value varchar(1000),
  extra_code varchar(255), data_desc varchar(1000), data_order integer, PRIMARY KEY (catalog_code, data_code));

INSERT INTO f_unitinfo VALUES
  ('10', '总公司', '总公司', '0', 1, 'T'),
  ('1001', '办公室', '办公室', '10', 2, 'T'),
  ('1002', '业务部', '业务部', '10', 3, 'T'),
  ('1003', '旧部门', '旧部门', '10', 4, 'F')
ON CONFLICT DO NOTHING;
INSERT INTO f_userinfo VALUES
  ('10001', '张三', 'zhangsan', '1001', 1, '13800000001'),
  ('10002', '李四', 'lisi', '1002', 2, '13800000002'),
  ('10003', '王五', 'wangwu', '1002', 3, '13800000003')
ON CONFLICT DO NOTHING;
INSERT INTO f_userunit VALUES
  ('10001', '1001', 'KY', 'T'),
  ('10002', '1002', 'KZ', 'T'),
  ('10003', '1002', 'KY', 'T')
ON CONFLICT DO NOTHING;
INSERT INTO f_datadictionary VALUES
  ('SPYJ', 'T', '同意', NULL, NULL, 1),
  ('SPYJ', 'F', '不同意', NULL, NULL, 2)
ON CONFLICT DO NOTHING;

CREATE OR REPLACE FUNCTION nvl(a anyelement, b anyelement) RETURNS anyelement AS $$
  SELECT COALESCE(a, b) $$ LANGUAGE sql IMMUTABLE;
CREATE OR REPLACE FUNCTION nvl(a text, b text) RETURNS text AS $$
  SELECT COALESCE(a, b) $$ LANGUAGE sql IMMUTABLE;

-- Oracle instr: the position of the n-th occurrence of sub in str, searching from start
-- (a negative start counts from the end and searches backwards); 0 when there is none.
CREATE OR REPLACE FUNCTION instr(str text, sub text, start integer, n integer) RETURNS integer AS $$
DECLARE
  pos integer := 0;
  found integer := 0;
  i integer;
BEGIN
  IF str IS NULL OR sub IS NULL OR length(sub) = 0 THEN
    RETURN 0;
  END IF;
  IF start > 0 THEN
    i := start;
    WHILE i <= length(str) - length(sub) + 1 LOOP
      IF substr(str, i, length(sub)) = sub THEN
        found := found + 1;
        IF found = n THEN RETURN i; END IF;
      END IF;
      i := i + 1;
    END LOOP;
  ELSIF start < 0 THEN
    i := length(str) + start + 1;
    WHILE i >= 1 LOOP
      IF substr(str, i, length(sub)) = sub THEN
        found := found + 1;
        IF found = n THEN RETURN i; END IF;
      END IF;
      i := i - 1;
    END LOOP;
  END IF;
  RETURN pos;
END $$ LANGUAGE plpgsql IMMUTABLE;

-- Workflow engine stand-in: definitions, instances, teams, organize roles, variables, attention,
-- delegations, and the to-do views the project's SQL reads.
CREATE SEQUENCE IF NOT EXISTS s_wf_id START 1000;
CREATE TABLE IF NOT EXISTS wf_flow_define (flow_code varchar(64), version bigint, flow_name varchar(255), os_id varchar(64),
  flow_xml_desc text, PRIMARY KEY (flow_code, version));
CREATE TABLE IF NOT EXISTS wf_node (node_id bigint PRIMARY KEY, flow_code varchar(64), version bigint, node_order bigint,
  node_code varchar(64), node_name varchar(255), node_desc varchar(1000), node_type varchar(1), opt_param varchar(1000),
  stage_code varchar(64), os_id varchar(64), is_trunk_line varchar(1), role_type varchar(1), role_code varchar(64),
  unit_code varchar(64), opt_bean varchar(64), send_sms varchar(1));
CREATE TABLE IF NOT EXISTS wf_flow_variable_define (flow_code varchar(64), version bigint, variable_name varchar(64),
  variable_desc varchar(255), PRIMARY KEY (flow_code, version, variable_name));
CREATE TABLE IF NOT EXISTS wf_flow_team_role (flow_code varchar(64), version bigint, role_code varchar(64),
  role_name varchar(255), PRIMARY KEY (flow_code, version, role_code));
CREATE TABLE IF NOT EXISTS wf_flow_stage (stage_id bigint PRIMARY KEY, flow_code varchar(64), version bigint,
  stage_code varchar(64), stage_name varchar(255));
CREATE TABLE IF NOT EXISTS wf_flow_instance (flow_inst_id bigint PRIMARY KEY, flow_code varchar(64), version bigint,
  flow_opt_name varchar(1000), flow_opt_tag varchar(255), user_code varchar(64), unit_code varchar(64), inst_state varchar(1),
  create_time timestamp, last_update_time timestamp, last_update_user varchar(64), is_timer varchar(1),
  time_limit_str varchar(64), promise_time_str varchar(64), is_sub_inst varchar(1), pare_flow_inst_id bigint);
CREATE TABLE IF NOT EXISTS wf_node_instance (node_inst_id bigint PRIMARY KEY, flow_inst_id bigint, node_id bigint,
  node_code varchar(64), node_name varchar(255), stage_code varchar(64), node_state varchar(1), prev_node_inst_id bigint,
  user_code varchar(64), unit_code varchar(64), role_code varchar(64), task_assigned varchar(1), grantor varchar(64),
  run_token varchar(64), create_time timestamp, last_update_time timestamp, last_update_user varchar(64),
  time_limit_str varchar(64), promise_time_str varchar(64));
CREATE TABLE IF NOT EXISTS wf_team (flow_inst_id bigint, role_code varchar(64), user_code varchar(64),
  PRIMARY KEY (flow_inst_id, role_code, user_code));
CREATE TABLE IF NOT EXISTS wf_organize (flow_inst_id bigint, role_code varchar(64), unit_code varchar(64),
  PRIMARY KEY (flow_inst_id, role_code, unit_code));
CREATE TABLE IF NOT EXISTS wf_flow_variable (flow_inst_id bigint, run_token varchar(64), var_name varchar(64),
  var_value varchar(4000), PRIMARY KEY (flow_inst_id, run_token, var_name));
CREATE TABLE IF NOT EXISTS wf_inst_attention (flow_inst_id bigint, user_code varchar(64), att_set_user varchar(64),
  PRIMARY KEY (flow_inst_id, user_code));
CREATE TABLE IF NOT EXISTS wf_role_relegate (relegate_no bigint PRIMARY KEY, grantor varchar(64), grantee varchar(64),
  grant_desc varchar(1000), relegate_time timestamp, expire_time timestamp);

-- One row per open node instance of a running flow and per user who may act on it: the node's
-- user (U, or the grantee of a delegation), the members of its work-team role (T), or the users of its unit and station (D).
CREATE OR REPLACE VIEW wf_v_user_task AS
SELECT ni.flow_inst_id, ni.node_inst_id, ni.node_id, ni.node_code, ni.node_name, ni.stage_code, fi.flow_code,
  fi.flow_opt_name, fi.flow_opt_tag, u.user_code, ni.unit_code, n.role_type || '(' || n.role_code || ')' AS role_code,
  ni.role_code AS user_station, ni.task_assigned,
  '/workflow/appr/getModuleData?' || coalesce(n.opt_param, '') || '&flowInstId=' || ni.flow_inst_id
    || '&nodeInstId=' || ni.node_inst_id || '&flowOptTag=' || coalesce(fi.flow_opt_tag, '') AS node_opt_url,
  ni.create_time, ni.last_update_time, ni.last_update_user
FROM wf_node_instance ni
JOIN wf_flow_instance fi ON fi.flow_inst_id = ni.flow_inst_id
JOIN wf_node n ON n.node_id = ni.node_id
JOIN LATERAL (
  SELECT ni.user_code WHERE n.role_type = 'U'
  UNION SELECT t.user_code FROM wf_team t WHERE n.role_type = 'T' AND t.flow_inst_id = ni.flow_inst_id AND t.role_code = n.role_code
  UNION SELECT uu.user_code FROM f_userunit uu WHERE n.role_type = 'D' AND uu.unit_code = ni.unit_code AND uu.user_station = ni.role_code
) u ON true
WHERE ni.node_state = 'N' AND fi.inst_state = 'N';

CREATE OR REPLACE VIEW v_user_complete_task AS
SELECT ni.flow_inst_id, ni.node_inst_id, ni.prev_node_inst_id, ni.node_name, ni.node_code, fi.flow_opt_name, ni.unit_code,
  ni.last_update_user, ni.last_update_time,
  CASE WHEN fi.inst_state = 'N' AND EXISTS (SELECT 1 FROM wf_node_instance x WHERE x.prev_node_inst_id = ni.node_inst_id
    AND x.node_state = 'N') THEN 1 ELSE 0 END AS canrollback
FROM wf_node_instance ni JOIN wf_flow_instance fi ON fi.flow_inst_id = ni.flow_inst_id
WHERE ni.node_state = 'C';

CREATE OR REPLACE VIEW V_USER_TASK_LIST_ALL AS
SELECT t.flow_inst_id, t.node_inst_id, t.node_name, t.flow_code, t.flow_opt_tag, t.unit_code, t.node_opt_url,
  t.user_code AS userCode, t.flow_opt_name AS flowOptName, t.last_update_time AS lastupdatetime, t.create_time AS createTime
FROM wf_v_user_task t;

-- The dispatch (发文) and income (收文) to-do rows: the tasks at the stages that myDoTask names for
-- each kind. The business-document tables are not held here: the title, the drafting user, unit
-- and date are the flow instance's name, creator, unit and start; the other columns are NULL.
CREATE OR REPLACE VIEW V_USER_TASK_LIST_DISPATCH AS
SELECT t.*, t.flow_opt_name::varchar AS dispatch_doc_title, cu.user_name::varchar AS draft_user_name,
  NULL::varchar AS dispatch_open_type, NULL::varchar AS dispatch_file_type, NULL::varchar AS dispatch_doc_type,
  NULL::varchar AS dispatch_can_open, NULL::varchar AS retention_period, NULL::varchar AS main_notify_unit,
  NULL::varchar AS topic_word, NULL::varchar AS other_units, fi.unit_code::varchar AS draft_unit, fi.create_time AS draft_date
FROM wf_v_user_task t JOIN wf_flow_instance fi ON fi.flow_inst_id = t.flow_inst_id
LEFT JOIN f_userinfo cu ON cu.user_code = fi.user_code
WHERE t.stage_code IN ('fw', 'fwqf', 'fwhg', 'zwh', 'pb', 'gz');

CREATE OR REPLACE VIEW V_USER_TASK_LIST_INCOME AS
SELECT t.*, t.flow_opt_name::varchar AS title, NULL::varchar AS income_doc_no, NULL::varchar AS income_type,
  NULL::varchar AS isvalid, NULL::varchar AS operate_state, NULL::varchar AS urgency_degree, NULL::varchar AS leader_doc_no,
  NULL::varchar AS income_dept_name, NULL::varchar AS zbcs_code, fi.create_time AS doc_create_date
FROM wf_v_user_task t JOIN wf_flow_instance fi ON fi.flow_inst_id = t.flow_inst_id
WHERE t.stage_code IN ('pf', 'sw', 'ys');

-- One row per open dynamic node instance, with the unit and station that do it; the document
-- columns are filled from the flow instance as in the views above.
CREATE OR REPLACE VIEW v_user_dynamic_task_Doctrans AS
SELECT ni.flow_inst_id, ni.node_inst_id, ni.node_name, ni.node_code, fi.flow_code, fi.flow_opt_name, fi.flow_opt_tag,
  ni.unit_code, ni.role_code, ni.stage_code AS flowStage, ni.create_time,
  fi.flow_opt_name::varchar AS title, NULL::varchar AS incomeDocNo, NULL::varchar AS incomeType, NULL::varchar AS isvalid,
  NULL::varchar AS operateState, NULL::varchar AS urgencyDegree, NULL::varchar AS leaderDocNo,
  NULL::varchar AS incomeDeptName, NULL::varchar AS zbcsCode, fi.create_time AS doc_create_date,
  cu.user_name::varchar AS draftUserName, NULL::varchar AS dispatchOpenType, NULL::varchar AS dispatchFileType,
  NULL::varchar AS dispatchDocType, NULL::varchar AS dispatchCanOpen, NULL::varchar AS retentionPeriod,
  NULL::varchar AS mainNotifyUnit, NULL::varchar AS topicWord, NULL::varchar AS otherUnits, fi.unit_code::varchar AS draftUnit,
  fi.create_time AS draft_date
FROM wf_node_instance ni JOIN wf_flow_instance fi ON fi.flow_inst_id = ni.flow_inst_id
LEFT JOIN f_userinfo cu ON cu.user_code = fi.user_code
WHERE ni.task_assigned = 'D' AND ni.node_state = 'N' AND fi.inst_state = 'N';

-- Demo flows: 662 (offer request) and 202 (offer catch) that OffersReqController starts,
-- GA (a general approval, 发文 stages) whose nodes open approval modules, and SW (an incoming
-- document, 收文 stages) whose nodes open the same modules.
INSERT INTO wf_flow_define VALUES
  ('662', 0, '特价申请', 'workflow', NULL),
  ('202', 0, '特价快速审批', 'workflow', NULL),
  ('GA', 0, '通用审批', 'workflow', NULL),
  ('SW', 0, '收文办理', 'workflow', NULL)
ON CONFLICT DO NOTHING;
INSERT INTO wf_node VALUES
  (1, '662', 0, 1, 'sq', '申请', '提出特价申请', 'C', NULL, 'sq', 'workflow', 'T', 'T', 'jbr', NULL, NULL, 'F'),
  (2, '662', 0, 2, 'sh', '部门审核', '部门负责人审核', 'C', NULL, 'sh', 'workflow', 'T', 'U', '10002', NULL, NULL, 'F'),
  (3, '662', 0, 3, 'sp', '审批', '领导审批', 'C', NULL, 'sp', 'workflow', 'T', 'U', '10001', NULL, NULL, 'F'),
  (4, '202', 0, 1, 'sq', '申请', '提出申请', 'C', NULL, 'sq', 'workflow', 'T', 'T', 'jbr', NULL, NULL, 'F'),
  (5, '202', 0, 2, 'sp', '审批', '审批', 'C', NULL, 'sp', 'workflow', 'T', 'U', '10002', NULL, NULL, 'F'),
  (6, 'GA', 0, 1, 'ng', '发起人', '拟稿', 'C', 'moduleCode=GA_NG', 'fw', 'workflow', 'T', 'U', '10001', NULL, NULL, 'F'),
  (7, 'GA', 0, 2, 'sh', '审核', '部门审核', 'C', 'moduleCode=GA_SH&k=v', 'fwhg', 'workflow', 'T', 'U', '10002', NULL, NULL, 'T'),
  (8, 'GA', 0, 3, 'ZWH', '编号', '取文号', 'C', 'moduleCode=GA_ZWH', 'zwh', 'workflow', 'T', 'D', 'KY', '1002', NULL, 'F'),
  (13, 'SW', 0, 1, 'dj', '登记', '收文登记', 'C', 'moduleCode=GA_NG', 'sw', 'workflow', 'T', 'U', '10001', NULL, NULL, 'F'),
  (14, 'SW', 0, 2, 'ps', '批示', '领导批示', 'C', 'moduleCode=GA_SH', 'ys', 'workflow', 'T', 'U', '10002', NULL, NULL, 'F')
ON CONFLICT DO NOTHING;
INSERT INTO wf_flow_variable_define VALUES ('GA', 0, 'csbl', '传阅比例') ON CONFLICT DO NOTHING;
INSERT INTO wf_flow_team_role VALUES ('662', 0, 'jbr', '经办人'), ('202', 0, 'jbr', '经办人') ON CONFLICT DO NOTHING;
INSERT INTO wf_flow_stage VALUES (1, 'GA', 0, 'fw', '发文'), (2, 'SW', 0, 'sw', '收文') ON CONFLICT DO NOTHING;

-- Serial numbers (OptFlowNoInfoManager stand-in): one counter per owner, type and year.
CREATE TABLE IF NOT EXISTS f_opt_flow_no_info (owner_code varchar(64), code_code varchar(64), code_year integer,
  cur_no bigint, last_code_date timestamp, PRIMARY KEY (owner_code, code_code, code_year));

-- What the stand-ins of the other servers received (StandInServerController).
CREATE TABLE IF NOT EXISTS standin_received (id bigserial PRIMARY KEY, server varchar(64), path varchar(1000),
  query varchar(4000), body text, received_time timestamp);

-- Demo approval modules that the GA flow's nodes open, and the dictionaries they read.
INSERT INTO c_general_module_param (module_code, module_name, has_idea, idea_label, idea_catalog, has_attention,
  attention_label, attention_filter, assign_teamrole, teamrole_code, teamrole_name, teamrole_filter, assign_enginerole,
  enginerole_code, enginerole_name, enginerole_filter, has_orgrole, zb_orgrole_code, zb_orgrole_name, zb_orgrole_filter,
  xb_orgrole_code, xb_orgrole_name, xb_orgrole_filter, can_defer, can_rollback, can_close, is_opt_var) VALUES
  ('GA_NG', '拟稿', 'Y', '拟稿意见', 'SPYJ', 'Y', '抄送', 'D(all)', 'Y', 'csbj', '传阅', 'D(U)', 'N', NULL, NULL, NULL,
   'Y', 'zbcs', '主办处室', 'D(10)', 'xbcs', '协办处室', 'D(1002)', 'N', 'N', 'Y', 'Y'),
  ('GA_SH', '审核', 'Y', '审核意见', 'SPYJ', 'Y', '抄送', 'D(1002)', 'N', NULL, NULL, NULL, 'Y', 'nextUser', '下一步办理人',
   'D(1002)', 'N', NULL, NULL, NULL, NULL, NULL, NULL, 'Y', 'Y', 'Y', 'N'),
  ('GA_ZWH', '编号', 'Y', '编号意见', 'SPYJ', 'N', NULL, NULL, 'N', NULL, NULL, NULL, 'N', NULL, NULL, NULL,
   'N', NULL, NULL, NULL, NULL, NULL, NULL, 'N', 'Y', 'N', 'N')
ON CONFLICT DO NOTHING;
INSERT INTO f_datadictionary VALUES
  ('dispatchFileType', 'FW', '发文', NULL, 'FWGZ', 1),
  ('WJLX', 'FW', '发文', NULL, 'FWGZ', 1),
  ('ZWHGZ', 'FWGZ', '%zt%〔%nh%〕%ls%号', '3', '发文编号规则', 1)
ON CONFLICT DO NOTHING;

-- Demo flow LB: its nodes name the project's node-event bean; zd1 and zd2 are automatic.
INSERT INTO wf_flow_define VALUES ('LB', 0, '自动环节演示', 'workflow', NULL) ON CONFLICT DO NOTHING;
INSERT INTO wf_node VALUES
  (9, 'LB', 0, 1, 'qc', '起草', '起草', 'C', NULL, 'qc', 'workflow', 'T', 'U', '10001', NULL, 'localBean', 'F'),
  (10, 'LB', 0, 2, 'zd1', '自动登记', '自动登记', 'A', NULL, 'zd', 'workflow', 'T', 'U', '10001', NULL, 'localBean', 'F'),
  (11, 'LB', 0, 3, 'zd2', '自动复核', '自动复核', 'A', NULL, 'zd', 'workflow', 'T', 'U', '10001', NULL, 'localBean', 'F'),
  (12, 'LB', 0, 4, 'sp', '审批', '审批', 'C', NULL, 'sp', 'workflow', 'T', 'U', '10002', NULL, NULL, 'F')
ON CONFLICT DO NOTHING;

-- The message centre of business system "workflow" (the demo flows' osId): its to-do insert and
-- update addresses on the platform stand-in, and the field names it takes.
INSERT INTO WF_MODULE (module_code, opt_code) VALUES ('workflow', 'WF') ON CONFLICT DO NOTHING;
INSERT INTO WF_MODULE_INTERFACE (interface_id, module_code, interface_code, interface_address) VALUES
  ('IF_INSERT', 'workflow', 'insert.msgUrl', '/msg/insert'),
  ('IF_UPDATE', 'workflow', 'update.msgUrl', '/msg/update')
ON CONFLICT DO NOTHING;
INSERT INTO wf_interface_parameter (parameter_id, interface_id, parameter_code, business_code, is_required) VALUES
  ('P_INS_1', 'IF_INSERT', 'objType', 'msgType', 'Y'),
  ('P_INS_2', 'IF_INSERT', 'nodeOptUrl', 'url', 'Y'),
  ('P_INS_3', 'IF_INSERT', 'nodeInstId', 'businessStep', 'Y'),
  ('P_INS_4', 'IF_INSERT', 'userIds', 'receivers', 'Y'),
  ('P_INS_5', 'IF_INSERT', 'sendSMS', 'sendSms', 'Y'),
  ('P_UPD_1', 'IF_UPDATE', 'flowInstId', 'businessId', 'Y'),
  ('P_UPD_2', 'IF_UPDATE', 'nodeInstId', 'businessStep', 'Y'),
  ('P_UPD_3', 'IF_UPDATE', 'approveStatus', 'status', 'Y'),
  ('P_UPD_4', 'IF_UPDATE', 'approveStatusName', 'statusName', 'Y')
ON CONFLICT DO NOTHING;
INSERT INTO f_datadictionary VALUES ('ptbmxx', 'workflow', '工作流平台', 'LC', NULL, 1) ON CONFLICT DO NOTHING;
