package com.dranolor.support.database.utils;

/**
 * Stand-in for the framework's paging descriptor. A pageSize of 0 (the default) means no paging:
 * every row comes back, and totalRows is still filled.
 */
public class PageDesc {
    private int pageNo = 1;
    private int pageSize;
    private int totalRows;

    public PageDesc() {
    }

    public PageDesc(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
