/*
 * Mutable data holder for one question: id, title, the asking parent's name and avatar, a numeric
 * date, the answerer's name, voice and picture paths, category and question-class ids, and a URL.
 * Each accessor only reads or writes its own field.
 */
package com.draroren.xqjyt.entity;

public class QuestionBean {
    private int id;// 留言id
    private String title;// 标题
    /**
     * Two fields are declared on this line. The existing comment names only parentName;
     * parentsAvatar has its own getParentsAvatar and setParentsAvatar.
     */
    private String parentName, parentsAvatar;// 家长姓名
    /**
     * Stored as a long number rather than a string, and 0 until set, because primitive fields
     * default to zero.
     */
    private long date;// 留言时间

    private String answerName;// 回答用户姓名
    private String voicePath;
    private String picPath;
    /**
     * cateId and questionClass are separate int ids with separate accessors; both read 0 when
     * never set.
     */
    private int cateId;

    private int questionClass;// 问题分类id

    private String url;


    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getParentsAvatar() {
        return parentsAvatar;
    }

    public void setParentsAvatar(String parentsAvatar) {
        this.parentsAvatar = parentsAvatar;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getQuestionClass() {
        return questionClass;
    }

    public void setQuestionClass(int questionClass) {
        this.questionClass = questionClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
