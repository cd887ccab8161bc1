package com.dranolor.msgpusher.client.po;

/** Stand-in for the message push service's answer: its status ("0" is accepted). */
public class PushResult {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
