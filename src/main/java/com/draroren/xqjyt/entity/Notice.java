/*
 * Mutable data holder for one message between a parent and a teacher: both participants' ids,
 * names and avatars, the message text, its date string, a read value, a display flag and a type
 * code. It has no logic; each getter returns what its setter stored, and the boxed fields stay
 * null until set.
 */
package com.draroren.xqjyt.entity;

public class Notice {
    private String parentsId;// 家长id
    private String teacherId;// 老师id
    private String teacherName;// 老师姓名
    private String teacherAvatar;// 老师头像
    private String parentsName;// 家长姓名
    private String parentsAvatar;// 家长头像
    private String noticeDetail;// 留言内容
    /**
     * Kept as a String, so this class does no date parsing or ordering.
     */
    private String noticeDate;// 留言时间
    private String noticeId;// 留言id
    /**
     * Boxed Integer, so it is null until setIsReaded is called; callers must check for null before
     * unboxing it.
     */
    private Integer isReaded;// 留言是否被读取
    /**
     * The field name starts with a capital letter, and getIsShowDate and setIsShowDate map to it.
     * As a Boolean it is null, not false, when never set.
     */
    private Boolean IsShowDate;// 是否显示留言时间

    private Integer noticetype;// 留言类型

    public Boolean getIsShowDate() {
        return IsShowDate;
    }

    public void setIsShowDate(Boolean isShowDate) {
        IsShowDate = isShowDate;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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

    public String getParentsName() {
        return parentsName;
    }

    public void setParentsName(String parentsName) {
        this.parentsName = parentsName;
    }

    public String getParentsAvatar() {
        return parentsAvatar;
    }

    public void setParentsAvatar(String parentsAvatar) {
        this.parentsAvatar = parentsAvatar;
    }

    public String getNoticeDetail() {
        return noticeDetail;
    }

    public void setNoticeDetail(String noticeDetail) {
        this.noticeDetail = noticeDetail;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public Integer getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Integer isReaded) {
        this.isReaded = isReaded;
    }

    public Integer getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(Integer noticetype) {
        this.noticetype = noticetype;
    }

    public String getParentsId() {
        return parentsId;
    }

    public void setParentsId(String parentsId) {
        this.parentsId = parentsId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

}
