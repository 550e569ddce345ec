/*
 * Detail of one child's leave request under approval: type name and its background colour, child
 * name, status, start and end time, and the reason. All values are read-only Strings.
 */
package com.draroren.xqjyt.entity;

/** 幼儿请假审批详情（Leave/approve_detail） */
public class LeaveCheckDetailBean {

    private String typename;
    /**
     * The colour is kept as the received text, and nothing here parses or checks it.
     */
    private String type_bgcolor;
    private String childname;
    private String apply_status;
    private String starttime;
    private String endtime;
    private String content;

    public String getTypename() {
        return typename;
    }

    public String getType_bgcolor() {
        return type_bgcolor;
    }

    public String getChildname() {
        return childname;
    }

    public String getApply_status() {
        return apply_status;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getContent() {
        return content;
    }
}
