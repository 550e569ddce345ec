/*
 * Mutable data holder for a teacher profile: job, names, nursery, status, info, a list of
 * Kindergarten entries, contact details such as phone, email, address, QQ, Weixin and Weibo, plus
 * teachername, teacherpwd and nurseryid. Each accessor reads or writes one field, with no checks
 * or conversion. The two accessor pairs getTeachername/setTeachername and
 * getTeacherName/setTeacherName use the same teachername field, so each pair sees the other's
 * writes.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class Teacher {
    private String jobName;
    /**
     * realName is separate from teachername, so setting one changes neither the other nor what
     * getTeacherName returns.
     */
    private String realName;
    private String nurseryName;
    private String status;
    private String info;
    /**
     * The field and its accessors are spelled kindergarden, while the element type is
     * Kindergarten.
     */
    private List<Kindergarten> kindergarden;

    private String teacherId;// 教师id
    private String teacherAvatar;// 教师头像地址
    private String teacherAddress;// 老师地址
    private String teacherSex;// 老师性别
    private String teacherBirthday;// 老师生日
    private String teacherTelphone;// 老师电话
    private String teacherEmail;// 老师邮箱
    private String teacherEducational;// 老师学历

    private String teacherSummary;// 老师个人信息
    private String teacherWeixin;// 老师微信号

    private String teacherQQ;// 老师QQ号
    private String teacherAlternate;// 老师备用电话
    private String teacherWeibo;// 老师微博

    /**
     * Backs both getTeachername and getTeacherName, so the last setter called wins. For example,
     * setTeachername("A") followed by setTeacherName("B") makes both getters return "B".
     */
    private String teachername;
    /**
     * A plain String field read and written by getTeacherpwd and setTeacherpwd; nothing in this
     * class transforms it.
     */
    private String teacherpwd;
    private String nurseryid;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNurseryName() {
        return nurseryName;
    }

    public void setNurseryName(String nurseryName) {
        this.nurseryName = nurseryName;
    }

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

    /**
     * Returns the same list object that was passed to setKindergarden, so changes made through
     * either reference show up in both places.
     */
    public List<Kindergarten> getKindergarden() {
        return kindergarden;
    }

    /**
     * Stores the caller's reference as it is; null is accepted and then returned by the getter.
     */
    public void setKindergarden(List<Kindergarten> kindergarden) {
        this.kindergarden = kindergarden;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getTeacherpwd() {
        return teacherpwd;
    }

    public void setTeacherpwd(String teacherpwd) {
        this.teacherpwd = teacherpwd;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Reads teachername, the same field as getTeachername; this class has no separate teacherName
     * field.
     */
    public String getTeacherName() {
        return teachername;
    }

    /**
     * Writes teachername, replacing any value set through setTeachername.
     */
    public void setTeacherName(String teacherName) {
        this.teachername = teacherName;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getTeacherSex() {
        return teacherSex;
    }

    public void setTeacherSex(String teacherSex) {
        this.teacherSex = teacherSex;
    }

    public String getTeacherTelphone() {
        return teacherTelphone;
    }

    public void setTeacherTelphone(String teacherTelphone) {
        this.teacherTelphone = teacherTelphone;
    }

    public String getTeacherBirthday() {
        return teacherBirthday;
    }

    public void setTeacherBirthday(String teacherBirthday) {
        this.teacherBirthday = teacherBirthday;
    }

    public String getTeacherSummary() {
        return teacherSummary;
    }

    public void setTeacherSummary(String teacherSummary) {
        this.teacherSummary = teacherSummary;
    }

    public String getTeacherQQ() {
        return teacherQQ;
    }

    public void setTeacherQQ(String teacherQQ) {
        this.teacherQQ = teacherQQ;
    }

    public String getTeacherWeibo() {
        return teacherWeibo;
    }

    public void setTeacherWeibo(String teacherWeibo) {
        this.teacherWeibo = teacherWeibo;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public String getTeacherAddress() {
        return teacherAddress;
    }

    public void setTeacherAddress(String teacherAddress) {
        this.teacherAddress = teacherAddress;
    }

    public String getTeacherWeixin() {
        return teacherWeixin;
    }

    public void setTeacherWeixin(String teacherWeixin) {
        this.teacherWeixin = teacherWeixin;
    }

    public String getTeacherAlternate() {
        return teacherAlternate;
    }

    public void setTeacherAlternate(String teacherAlternate) {
        this.teacherAlternate = teacherAlternate;
    }

    public String getTeacherEducational() {
        return teacherEducational;
    }

    public void setTeacherEducational(String teacherEducational) {
        this.teacherEducational = teacherEducational;
    }

    /**
     * nurseryid is a separate String from nurseryName, and neither accessor derives one from the
     * other.
     */
    public String getNurseryid() {
        return nurseryid;
    }

    public void setNurseryid(String nurseryid) {
        this.nurseryid = nurseryid;
    }
}
