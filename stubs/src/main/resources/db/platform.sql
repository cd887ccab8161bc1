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
