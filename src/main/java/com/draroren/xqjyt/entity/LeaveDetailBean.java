/*
 * Detail of the teacher's own leave: type and colour, teacher name, sick status, approval status,
 * start and end time, and reason text. All values are read-only Strings.
 */
package com.draroren.xqjyt.entity;

/** 我的请假详情（Leave/leave_detail） */
public class LeaveDetailBean {

    /**
     * These field names use underscores, unlike typename in LeaveCheckDetailBean, so the two
     * detail types are not interchangeable.
     */
    private String type_name;
    private String type_bgcolor;
    private String teacher_name;
    private String sick_status;
    private String apply_status;
    private String start_time;
    private String end_time;
    private String leave_content;

    public String getType_name() {
        return type_name;
    }

    public String getType_bgcolor() {
        return type_bgcolor;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getSick_status() {
        return sick_status;
    }

    public String getApply_status() {
        return apply_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getLeave_content() {
        return leave_content;
    }
}
