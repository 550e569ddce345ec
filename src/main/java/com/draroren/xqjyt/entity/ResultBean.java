/*
 * Carries a server reply's status and info strings through getters only; nothing in this class
 * assigns them.
 */
package com.draroren.xqjyt.entity;

/** 服务器应答 {status, info} */
public class ResultBean {
    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
