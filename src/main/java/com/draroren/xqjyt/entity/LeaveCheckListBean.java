/*
 * Wraps the child leave requests awaiting approval under a data field. Each entry gives an id,
 * type name, colour, status, child name and apply time.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 待审批的幼儿请假列表（Leave/approve_list） */
public class LeaveCheckListBean {

    private List<LeaveCheck> data;

    public List<LeaveCheck> getData() {
        return data;
    }

    public static class LeaveCheck {
        /**
         * All fields, including id and apply_status, are Strings, so comparisons need equals
         * rather than ==.
         */
        private String id;
        private String typename;
        private String type_bgcolor;
        private String apply_status;
        private String childname;
        private String applytime;

        public String getId() {
            return id;
        }

        public String getTypename() {
            return typename;
        }

        public String getType_bgcolor() {
            return type_bgcolor;
        }

        public String getApply_status() {
            return apply_status;
        }

        public String getChildname() {
            return childname;
        }

        public String getApplytime() {
            return applytime;
        }
    }
}
