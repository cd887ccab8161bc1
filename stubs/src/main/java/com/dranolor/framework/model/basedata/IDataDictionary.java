package com.dranolor.framework.model.basedata;

/** Stand-in for the framework's data-dictionary entry. */
public interface IDataDictionary {
    String getDataCode();

    String getDataValue();

    String getExtraCode();

    String getDataDesc();
}
