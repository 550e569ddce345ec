/*
 * Wraps the available leave types under a data field. Each type has an id and a display name as
 * text.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 请假类型（Leave/typelist） */
public class LeaveTypeListBean {

    private List<LeaveType> data;

    public List<LeaveType> getData() {
        return data;
    }

    public static class LeaveType {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
