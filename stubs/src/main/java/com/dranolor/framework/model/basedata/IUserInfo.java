package com.dranolor.framework.model.basedata;

/** Stand-in for the framework's user record. */
public interface IUserInfo {
    String getUserCode();

    String getUserName();

    String getPrimaryUnit();

    Long getUserOrder();

    String getRegCellPhone();
}
