/*
 * Mutable data holder for one teacher message row: tm_-prefixed message fields, two avatar fields
 * and a read value. The fields tm_msg through tm_type are declared after the methods, which Java
 * allows, and their position does not affect the accessors.
 */
package com.draroren.xqjyt.entity;

public class TeacherView {
    private String tm_id;//留言id
    private String tm_tid;//老师id
    private String tm_pid;//家长id
    private String t_avatar;//老师头像
    private String p_avatar;//父母头像
    private String tm_teacherName;//老师姓名
    /**
     * Primitive int, so it reads 0 until setP_read is called; no range is enforced.
     */
    private int p_read;//是否读取

    public String getT_avatar() {
        return t_avatar;
    }

    public void setT_avatar(String t_avatar) {
        this.t_avatar = t_avatar;
    }

    public String getP_avatar() {
        return p_avatar;
    }

    public String getTm_teacherName() {
        return tm_teacherName;
    }

    public void setTm_teacherName(String tm_teacherName) {
        this.tm_teacherName = tm_teacherName;
    }

    public void setP_avatar(String p_avatar) {
        this.p_avatar = p_avatar;
    }

    public int getP_read() {
        return p_read;
    }

    public void setP_read(int p_read) {
        this.p_read = p_read;
    }

    /**
     * Setters and getters appear in mixed order, but each pair still targets exactly one field.
     */
    public void setTm_pid(String tm_pid) {
        this.tm_pid = tm_pid;
    }

    public String getTm_pid() {
        return tm_pid;
    }

    public String getTm_tid() {
        return tm_tid;
    }

    public String getTm_id() {
        return tm_id;
    }

    public void setTm_id(String tm_id) {
        this.tm_id = tm_id;
    }

    public void setTm_tid(String tm_tid) {
        this.tm_tid = tm_tid;
    }

    public String getTm_msg() {
        return tm_msg;
    }

    public void setTm_msg(String tm_msg) {
        this.tm_msg = tm_msg;
    }

    public String getTm_name() {
        return tm_name;
    }

    public void setTm_name(String tm_name) {
        this.tm_name = tm_name;
    }

    /**
     * tm_time is an int and tm_date is a String; the two are stored independently and neither is
     * derived from the other.
     */
    public int getTm_time() {
        return tm_time;
    }

    public void setTm_time(int tm_time) {
        this.tm_time = tm_time;
    }

    public String getTm_date() {
        return tm_date;
    }

    public void setTm_date(String tm_date) {
        this.tm_date = tm_date;
    }

    /**
     * tm_type is a String here, unlike the Integer noticetype in Notice, so copying a value
     * between the two needs a conversion.
     */
    public String getTm_type() {
        return tm_type;
    }

    public void setTm_type(String tm_type) {
        this.tm_type = tm_type;
    }

    private String tm_msg;//留言信息
    private String tm_name;//名字
    private int tm_time;
    private String tm_date;//时间
    private String tm_type;
}
