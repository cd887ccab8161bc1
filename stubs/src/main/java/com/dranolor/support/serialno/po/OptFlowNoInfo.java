package com.dranolor.support.serialno.po;

import java.util.Date;

/** Stand-in for the framework's serial-number record: the current number of an owner and type in a year. */
public class OptFlowNoInfo {
    private String ownerCode;
    private String codeCode;
    private Date codeDate;
    private long curNo;
    private Date lastCodeDate;

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getCodeCode() {
        return codeCode;
    }

    public void setCodeCode(String codeCode) {
        this.codeCode = codeCode;
    }

    public Date getCodeDate() {
        return codeDate;
    }

    public void setCodeDate(Date codeDate) {
        this.codeDate = codeDate;
    }

    public long getCurNo() {
        return curNo;
    }

    public void setCurNo(long curNo) {
        this.curNo = curNo;
    }

    public Date getLastCodeDate() {
        return lastCodeDate;
    }

    public void setLastCodeDate(Date lastCodeDate) {
        this.lastCodeDate = lastCodeDate;
    }
}
