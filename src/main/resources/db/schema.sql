-- PostgreSQL schema of the project's own tables and sequences (safe to run again).

CREATE TABLE IF NOT EXISTS c_form_def (
    ID varchar(64) PRIMARY KEY,
    OPT_FORM_ID varchar(64),
    OPT_FORM_URL varchar(1000),
    IS_EDIT varchar(255),
    OPT_SUBMIT_URL varchar(1000)
);

CREATE TABLE IF NOT EXISTS c_general_module_param (
    MODULE_CODE varchar(64) PRIMARY KEY,
    MODULE_NAME varchar(255),
    TEMPLATE_LIST text,
    HAS_FORM varchar(255),
    FORM_ID varchar(64),
    FORM_POSTION varchar(255),
    HAS_IDEA varchar(255),
    IDEA_LABEL varchar(255),
    IDEA_CATALOG varchar(255),
    IDEA_CONTENT text,
    need_Flow_Var varchar(255),
    opt_Flow_Var_Processer varchar(1000),
    IS_OPT_VAR varchar(255),
    HAS_ORGROLE varchar(255),
    HAS_TEMPLATE varchar(255),
    COULD_EDIT varchar(255),
    XB_ORGROLE_CODE varchar(255),
    XB_ORGROLE_NAME varchar(255),
    XB_ORGROLE_FILTER varchar(1000),
    ZB_ORGROLE_CODE varchar(255),
    ZB_ORGROLE_NAME varchar(255),
    ZB_ORGROLE_FILTER varchar(1000),
    ASSIGN_TEAMROLE varchar(255),
    TEAMROLE_CODE varchar(255),
    TEAMROLE_NAME varchar(255),
    TEAMROLE_FILTER varchar(1000),
    TEAMROLE_CHECK varchar(255),
    ASSIGN_ENGINEROLE varchar(255),
    ENGINEROLE_CODE varchar(255),
    ENGINEROLE_NAME varchar(255),
    ENGINEROLE_FILTER varchar(1000),
    HAS_ATTENTION varchar(255),
    ATTENTION_LABEL varchar(255),
    ATTENTION_FILTER varchar(1000),
    HAS_STUFF varchar(255),
    SEND_SMS varchar(255),
    HAS_DOCUMENT varchar(255),
    DOCUMENT_LABEL varchar(255),
    DOCUMENT_URL varchar(1000),
    CAN_DEFER varchar(255),
    CAN_ROLLBACK varchar(255),
    CAN_CLOSE varchar(255),
    DOC_READONLY varchar(255),
    QUICK_CONTENT text,
    QUICK_CONTENT_RESULT text,
    REMARK varchar(1000),
    LAST_UPDATE_TIME timestamp
);

CREATE TABLE IF NOT EXISTS opt_proc_attention (
    ATTENT_ID varchar(64) PRIMARY KEY,
    NODE_INST_ID bigint,
    USER_CODE varchar(64),
    ATT_SET_TIME timestamp,
    FLOW_INST_ID bigint,
    FORM_ID varchar(64),
    ATT_SET_USER varchar(64),
    IS_ATT varchar(255),
    ATT_TYPE varchar(255),
    CONTENT text,
    READ_DATE timestamp
);

CREATE TABLE IF NOT EXISTS M_OUTWAY (
    outwayno varchar(64) PRIMARY KEY,
    bj_type varchar(255),
    bj_no varchar(255),
    process_no varchar(255),
    calc_no varchar(255),
    org_id varchar(255),
    internal_no varchar(255),
    item_id varchar(255),
    monitor_style varchar(255),
    monitor_type varchar(255),
    monitor_logo varchar(1000),
    intime timestamp,
    outtime timestamp,
    outperson varchar(255),
    update_date timestamp,
    read_date timestamp,
    sync_sign varchar(255),
    error_desc varchar(1000),
    warning_code varchar(255),
    outwaystate varchar(255),
    monitor_source varchar(255),
    monitor_desc varchar(1000),
    outwayunit varchar(255),
    outwaynode varchar(255),
    outwaynodename varchar(255),
    inf_date timestamp,
    inf_sign varchar(255),
    inf_desc varchar(1000),
    outwaynodedetail varchar(1000)
);

CREATE TABLE IF NOT EXISTS T_BUSS_DATA (
    buss_code varchar(64) PRIMARY KEY,
    buss_desc varchar(1000),
    list_price numeric,
    price_unit integer,
    product_line varchar(255),
    isvalid varchar(255)
);

CREATE TABLE IF NOT EXISTS T_OFFERS_REQ (
    req_no varchar(64) PRIMARY KEY,
    req_usercode varchar(64),
    req_dept varchar(64),
    req_date timestamp,
    customer_code varchar(64),
    sum numeric,
    customer_name varchar(1000),
    isvalid varchar(255),
    remark varchar(1000)
);

CREATE TABLE IF NOT EXISTS T_OFFERS_REQ_SUB (
    req_subId varchar(64) PRIMARY KEY,
    req_no varchar(64),
    buss_code varchar(64),
    buss_desc varchar(1000),
    product_line varchar(255),
    list_price numeric,
    price_unit integer,
    req_price numeric,
    req_num numeric,
    discount numeric,
    allow_price numeric,
    total numeric,
    isvalid varchar(255)
);

CREATE TABLE IF NOT EXISTS TEMPLATE_BOOKMARKS (
    BOOKMARK_ID varchar(64) PRIMARY KEY,
    RECORD_ID varchar(64),
    BOOKMARK_NAME varchar(255),
    STATICAL varchar(255),
    INSERT_NODE varchar(255),
    INSERT_TIMES varchar(255),
    BOOKMARK_ENGLISH_NAME varchar(255),
    CREATE_TIME timestamp,
    USEFUL varchar(255)
);

CREATE TABLE IF NOT EXISTS OPT_TEMPLATE_FILE (
    RECORD_ID varchar(64) PRIMARY KEY,
    TEMPLATE_ID varchar(64),
    VERSION_ID integer,
    FILE_NAME varchar(255),
    FILE_TYPE varchar(255),
    FILE_BODY bytea,
    USER_NAME varchar(255),
    FLOW_INST_ID bigint,
    IS_USED varchar(255),
    TEMP_TYPE varchar(255),
    ORDER_BY varchar(255),
    FILE_SIZE integer,
    CREATE_TIME timestamp,
    FILE_PATH varchar(1000),
    DE_SCRIPT varchar(1000),
    CODE_CODE varchar(255),
    BOOK_MARK text,
    DATA_URL varchar(1000)
);

CREATE TABLE IF NOT EXISTS opt_stuff_info (
    STUFF_ID varchar(64) PRIMARY KEY,
    FLOW_INST_ID bigint,
    NODE_INST_ID bigint,
    NODE_NAME varchar(255),
    FILE_ID varchar(64),
    FILE_NAME varchar(1000),
    FILE_TYPE varchar(255),
    UPLOAD_USER varchar(64),
    TEMPLATE_ID varchar(64),
    CREATE_TIME timestamp
);

CREATE TABLE IF NOT EXISTS opt_idea_info (
    PROC_ID varchar(64) PRIMARY KEY,
    FLOW_INST_ID bigint,
    NODE_INST_ID bigint,
    NODE_CODE varchar(64),
    NODE_NAME varchar(255),
    FLOW_PHASE varchar(64),
    USER_CODE varchar(64),
    USER_NAME varchar(255),
    UNIT_CODE varchar(64),
    UNIT_NAME varchar(255),
    IDEA_CODE varchar(64),
    TRANS_IDEA text,
    TRANS_CONTENT text,
    TRANS_DATE timestamp
);

CREATE TABLE IF NOT EXISTS OPT_PROC_INFO (
    NODE_INST_ID bigint PRIMARY KEY,
    FLOW_INST_ID bigint,
    USER_CODE varchar(64),
    UNIT_CODE varchar(64),
    IDEA_CODE varchar(64),
    TRANS_IDEA text,
    TRANS_CONTENT text,
    TRANS_DATE timestamp
);

CREATE TABLE IF NOT EXISTS OPT_ZWH (
    FLOW_INST_ID bigint PRIMARY KEY,
    FWH varchar(255),
    IDEA text,
    WJLX varchar(64),
    LSH varchar(64),
    LSHYEAR varchar(64),
    QRSTYLE varchar(64),
    ORG_CODE varchar(64)
);

CREATE TABLE IF NOT EXISTS opt_reserved_zwh (
    REC_ID varchar(64) PRIMARY KEY,
    FWH varchar(255),
    PREFIX_FWH varchar(255),
    WJLX varchar(64),
    UNIT_CODE varchar(64),
    LSH varchar(64),
    LSHYEAR varchar(64),
    ISVALID varchar(255),
    CREATE_TIME timestamp
);

CREATE TABLE IF NOT EXISTS OPT_MSG_LOG (
    MSG_ID varchar(64) PRIMARY KEY,
    MSG_TYPE varchar(64),
    MSG_RECEIVER varchar(1000),
    MSG_CONTENT text,
    RETRYTIMES integer,
    RETURNSTATUS varchar(255),
    REQUESTTIME timestamp
);

CREATE TABLE IF NOT EXISTS WF_MODULE (
    MODULE_CODE varchar(64) PRIMARY KEY,
    OPT_CODE varchar(64)
);

CREATE TABLE IF NOT EXISTS WF_MODULE_INTERFACE (
    INTERFACE_ID varchar(64) PRIMARY KEY,
    MODULE_CODE varchar(64),
    INTERFACE_CODE varchar(255),
    INTERFACE_ADDRESS varchar(1000)
);

CREATE TABLE IF NOT EXISTS wf_interface_parameter (
    PARAMETER_ID varchar(64) PRIMARY KEY,
    INTERFACE_ID varchar(64),
    PARAMETER_CODE varchar(255),
    BUSINESS_CODE varchar(255),
    IS_REQUIRED varchar(255)
);

CREATE TABLE IF NOT EXISTS SEND_FLOW_FLAG (
    FLOW_CODE varchar(64) PRIMARY KEY,
    FLOW_NAME varchar(255),
    SEND_FLAG varchar(255)
);

CREATE TABLE IF NOT EXISTS TASK_MOVE (
    MOVE_NUM varchar(64) PRIMARY KEY,
    OPER_DATE timestamp
);

CREATE SEQUENCE IF NOT EXISTS S_OPTSTUFFINFO;
CREATE SEQUENCE IF NOT EXISTS S_OPTIDEAINFO;
CREATE SEQUENCE IF NOT EXISTS S_OPTPROCINFO;
CREATE SEQUENCE IF NOT EXISTS S_OPTMSGLOG;
CREATE SEQUENCE IF NOT EXISTS S_FLOWMODULEINTERFANCE_ID;
CREATE SEQUENCE IF NOT EXISTS S_FLOW_INTERFANCE_ParamID;
CREATE SEQUENCE IF NOT EXISTS S_REQ;
CREATE SEQUENCE IF NOT EXISTS S_FORMDEF;
