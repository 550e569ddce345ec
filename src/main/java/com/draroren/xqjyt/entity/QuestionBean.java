package com.draroren.xqjyt.entity;

/**
 * The primitive fields default to 0, so an unset id, date, cateId or questionClass looks the same
 * as a real 0.
 */
public class QuestionBean {
    private int id;// 留言id
    private String title;// 标题
    /**
     * parentsAvatar is declared on the same line as parentName. The trailing comment describes
     * only parentName.
     */
    private String parentName, parentsAvatar;// 家长姓名
    /**
     * The time is a long here, while Notice and TeacherView keep their times as Strings.
     */
    private long date;// 留言时间

    private String answerName;// 回答用户姓名
    private String voicePath;
    private String picPath;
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
