package com.dranolor.support.serialno.po;

import java.util.Date;

/** Stand-in for the framework's serial-number record: the current number of an owner and type in a year. */
public class OptFlowNoInfo {
    private Date codeDate;
    private long curNo;
    private Date lastCodeDate;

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

    public void setLastCodeDate(Date lastCodeDate) {
        this.lastCodeDate = lastCodeDate;
    }
}
