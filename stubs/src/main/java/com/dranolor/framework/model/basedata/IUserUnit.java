package com.dranolor.framework.model.basedata;

/** Stand-in for the framework's user-in-unit record (with the user's station there). */
public interface IUserUnit {
    String getUserCode();

    String getUnitCode();

    String getUserStation();
}
