package com.dranolor.framework.components;

import com.dranolor.framework.model.basedata.IDataDictionary;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.framework.model.basedata.IUserUnit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the framework's code repository: users, units, user-unit links and dictionaries
 * read from the platform tables (f_userinfo, f_unitinfo, f_userunit, f_datadictionary), and the
 * settings of system.properties, any of which a JVM system property of the same name overrides.
 */
@Component
public class CodeRepositoryUtil {
    private static final Properties SETTINGS = new Properties();
    private static JdbcTemplate jdbc;

    static {
        try (InputStream in = CodeRepositoryUtil.class.getResourceAsStream("/system.properties")) {
            SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Resource
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    public static String getSysConfigValue(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key));
    }

    /** "A" gives every unit; any other state gives the units whose is_valid is that state. */
    public static List<IUnitInfo> getAllUnits(String state) {
        BeanPropertyRowMapper<UnitInfo> mapper = new BeanPropertyRowMapper<>(UnitInfo.class);
        return new ArrayList<>("A".equals(state) ? jdbc.query("select * from f_unitinfo order by unit_order", mapper)
            : jdbc.query("select * from f_unitinfo where is_valid = ? order by unit_order", mapper, state));
    }

    public static IUnitInfo getUnitInfoByCode(String unitCode) {
        return first(jdbc.query("select * from f_unitinfo where unit_code = ?", new BeanPropertyRowMapper<>(UnitInfo.class), unitCode));
    }

    public static String getUnitName(String unitCode) {
        IUnitInfo unit = getUnitInfoByCode(unitCode);
        return unit == null ? null : unit.getUnitName();
    }

    public static IUserInfo getUserInfoByCode(String userCode) {
        return first(jdbc.query("select * from f_userinfo where user_code = ?", new BeanPropertyRowMapper<>(UserInfo.class), userCode));
    }

    public static IUserInfo getUserInfoByLoginName(String loginName) {
        return first(jdbc.query("select * from f_userinfo where login_name = ?", new BeanPropertyRowMapper<>(UserInfo.class), loginName));
    }

    public static List<IUserUnit> listUserUnits(String userCode) {
        return new ArrayList<>(jdbc.query("select * from f_userunit where user_code = ? order by is_primary desc",
            new BeanPropertyRowMapper<>(UserUnit.class), userCode));
    }

    /** The user-unit links of a unit (used by the filter engines). */
    public static List<IUserUnit> listUnitUsers(String unitCode) {
        return new ArrayList<>(jdbc.query("select * from f_userunit where unit_code = ? order by user_code",
            new BeanPropertyRowMapper<>(UserUnit.class), unitCode));
    }

    public static IUserUnit getUserPrimaryUnit(String userCode) {
        return first(listUserUnits(userCode));
    }

    public static List<IDataDictionary> getDictionary(String catalog) {
        return new ArrayList<>(jdbc.query("select * from f_datadictionary where catalog_code = ? order by data_order, data_code",
            new BeanPropertyRowMapper<>(DataDictionary.class), catalog));
    }

    public static IDataDictionary getDataPiece(String catalog, String key) {
        return first(jdbc.query("select * from f_datadictionary where catalog_code = ? and data_code = ?",
            new BeanPropertyRowMapper<>(DataDictionary.class), catalog, key));
    }

    /** unitCode: the unit's name; userCode: the user's name; userOrder: the user's order; else the dictionary value. */
    public static String getValue(String catalog, String key) {
        if ("unitCode".equals(catalog)) {
            return getUnitName(key);
        }
        if ("userCode".equals(catalog) || "userOrder".equals(catalog)) {
            IUserInfo user = getUserInfoByCode(key);
            Object value = user == null ? null : "userCode".equals(catalog) ? user.getUserName() : user.getUserOrder();
            return value == null ? null : value.toString();
        }
        IDataDictionary data = getDataPiece(catalog, key);
        return data == null ? null : data.getDataValue();
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static class UserInfo implements IUserInfo {
        private String userCode;
        private String userName;
        private String loginName;
        private String primaryUnit;
        private Long userOrder;
        private String regCellPhone;

        public String getUserCode() { return userCode; }
        public void setUserCode(String userCode) { this.userCode = userCode; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getLoginName() { return loginName; }
        public void setLoginName(String loginName) { this.loginName = loginName; }
        public String getPrimaryUnit() { return primaryUnit; }
        public void setPrimaryUnit(String primaryUnit) { this.primaryUnit = primaryUnit; }
        public Long getUserOrder() { return userOrder; }
        public void setUserOrder(Long userOrder) { this.userOrder = userOrder; }
        public String getRegCellPhone() { return regCellPhone; }
        public void setRegCellPhone(String regCellPhone) { this.regCellPhone = regCellPhone; }
    }

    public static class UnitInfo implements IUnitInfo {
        private String unitCode;
        private String unitName;
        private String unitShortName;
        private String parentUnit;
        private Long unitOrder;
        private String isValid;

        public String getUnitCode() { return unitCode; }
        public void setUnitCode(String unitCode) { this.unitCode = unitCode; }
        public String getUnitName() { return unitName; }
        public void setUnitName(String unitName) { this.unitName = unitName; }
        public String getUnitShortName() { return unitShortName; }
        public void setUnitShortName(String unitShortName) { this.unitShortName = unitShortName; }
        public String getParentUnit() { return parentUnit; }
        public void setParentUnit(String parentUnit) { this.parentUnit = parentUnit; }
        public Long getUnitOrder() { return unitOrder; }
        public void setUnitOrder(Long unitOrder) { this.unitOrder = unitOrder; }
        public String getIsValid() { return isValid; }
        public void setIsValid(String isValid) { this.isValid = isValid; }
    }

    public static class UserUnit implements IUserUnit {
        private String userCode;
        private String unitCode;
        private String userStation;

        public String getUserCode() { return userCode; }
        public void setUserCode(String userCode) { this.userCode = userCode; }
        public String getUnitCode() { return unitCode; }
        public void setUnitCode(String unitCode) { this.unitCode = unitCode; }
        public String getUserStation() { return userStation; }
        public void setUserStation(String userStation) { this.userStation = userStation; }
    }

    public static class DataDictionary implements IDataDictionary {
        private String dataCode;
        private String dataValue;
        private String extraCode;
        private String dataDesc;

        public String getDataCode() { return dataCode; }
        public void setDataCode(String dataCode) { this.dataCode = dataCode; }
        public String getDataValue() { return dataValue; }
        public void setDataValue(String dataValue) { this.dataValue = dataValue; }
        public String getExtraCode() { return extraCode; }
        public void setExtraCode(String extraCode) { this.extraCode = extraCode; }
        public String getDataDesc() { return dataDesc; }
        public void setDataDesc(String dataDesc) { this.dataDesc = dataDesc; }
    }
}
