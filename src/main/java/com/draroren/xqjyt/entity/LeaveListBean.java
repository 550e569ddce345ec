/*
 * Wraps the teacher's own leave requests under a data field. Each entry gives an id, type name,
 * colour, status, teacher name and apply time.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 我的请假列表（Leave/leavelist） */
public class LeaveListBean {

    private List<Leave> data;

    public List<Leave> getData() {
        return data;
    }

    /**
     * Every field is a String, so status and id comparisons need equals. There are no setters, so
     * values are only read after filling.
     */
    public static class Leave {
        private String id;
        private String type_name;
        private String type_bgcolor;
        private String apply_status;
        private String teachername;
        private String apply_time;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getType_bgcolor() {
            return type_bgcolor;
        }

        public String getApply_status() {
            return apply_status;
        }

        public String getTeachername() {
            return teachername;
        }

        public String getApply_time() {
            return apply_time;
        }
    }
}
