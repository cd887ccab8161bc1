package com.dranolor.workflow.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import java.io.Serializable;
import java.util.Date;

/** Workflow engine stand-in: a delegation of a user's tasks (grantor) to another user (grantee). */
@Entity
@Table(name = "WF_ROLE_RELEGATE")
public class RoleRelegate implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "RELEGATE_NO")
    private Long relegateNo;
    @Column(name = "GRANTOR")
    private String grantor;
    @Column(name = "GRANTEE")
    private String grantee;
    @Column(name = "GRANT_DESC")
    private String grantDesc;
    @Column(name = "RELEGATE_TIME")
    private Date relegateTime;
    @Column(name = "EXPIRE_TIME")
    private Date expireTime;

    public Long getRelegateNo() {
        return relegateNo;
    }

    public void setRelegateNo(Long relegateNo) {
        this.relegateNo = relegateNo;
    }

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
    }

    public String getGrantee() {
        return grantee;
    }

    public void setGrantee(String grantee) {
        this.grantee = grantee;
    }

    public String getGrantDesc() {
        return grantDesc;
    }

    public void setGrantDesc(String grantDesc) {
        this.grantDesc = grantDesc;
    }

    public Date getRelegateTime() {
        return relegateTime;
    }

    public void setRelegateTime(Date relegateTime) {
        this.relegateTime = relegateTime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }
}
