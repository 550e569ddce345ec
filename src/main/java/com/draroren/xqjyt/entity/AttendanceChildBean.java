/*
 * Wraps the class's children for attendance under a data field. Each entry gives a child id and
 * name as text.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 班级幼儿列表（考勤） */
public class AttendanceChildBean {
    private List<AttendanceChild> data;

    public List<AttendanceChild> getData() {
        return data;
    }

    public static class AttendanceChild {
        private String childid;
        private String childname;

        public String getChildid() {
            return childid;
        }

        public String getChildname() {
            return childname;
        }
    }
}
