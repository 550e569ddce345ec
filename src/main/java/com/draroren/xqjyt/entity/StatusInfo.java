/*
 * Mutable pair of a server reply's status and info strings, with a getter and setter for each;
 * both start as null.
 */
package com.draroren.xqjyt.entity;

/** 服务器应答的状态和提示 */
public class StatusInfo {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
