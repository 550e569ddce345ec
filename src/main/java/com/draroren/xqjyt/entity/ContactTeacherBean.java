/*
 * Plain holder for one teacher contact: a dean flag, a long id, name, avatar, email, Weixin id,
 * phone, nursery name and an int user type, through accessors that do no checking.
 */
package com.draroren.xqjyt.entity;

public class ContactTeacherBean {

    /**
     * The field is named isDean, but its accessors are isDean() and setDean(). Tools that work
     * from accessor names see a property called dean, while field-based tools such as Gson see
     * isDean.
     */
    private boolean isDean;
    /**
     * id is a long and defaults to 0 when never set.
     */
    private long id;
    private String teacherName;
    private String teacherAvatar;
    private String teacherEmail;
    private String teacherWeixin;
    private String teacherTel;
    private String nurseryName;
    /**
     * userType is a raw int with no range check, so any value is stored as given.
     */
    private int userType;

    public boolean isDean() {
        return isDean;
    }

    public void setDean(boolean isDean) {
        this.isDean = isDean;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public String getTeacherWeixin() {
        return teacherWeixin;
    }

    public void setTeacherWeixin(String teacherWeixin) {
        this.teacherWeixin = teacherWeixin;
    }

    public String getTeacherTel() {
        return teacherTel;
    }

    public void setTeacherTel(String teacherTel) {
        this.teacherTel = teacherTel;
    }

    public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
