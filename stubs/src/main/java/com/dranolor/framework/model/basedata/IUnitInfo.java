package com.dranolor.framework.model.basedata;

/** Stand-in for the framework's unit record. */
public interface IUnitInfo {
    String getUnitCode();

    String getUnitName();

    String getUnitShortName();

    String getParentUnit();

    Long getUnitOrder();

    String getIsValid();
}
