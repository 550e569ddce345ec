/*
 * Holds one question category from the server: an integer id plus name, picture and info strings.
 * The static factory fills it from one JSON item, and plain getters and setters read and change
 * it.
 */
package com.draroren.xqjyt.entity;

import org.json.JSONObject;

/**
 * 问题分类（视频分类也用它：classInfo 存分类名）
 */
public class QuestionCateBean {
    private int id;
    private String className;
    private String classPic;
    private String classInfo;

    /** /Question/question_class 回复中的一项；缺少的 id 为 0 */
    public static QuestionCateBean fromQuestionClass(JSONObject item) {
        // optInt and optString never throw on a missing key. An absent id becomes 0 and an absent
        // string becomes the empty string, so a partial item still yields a complete bean.
        QuestionCateBean bean = new QuestionCateBean();
        bean.setId(item.optInt("id"));
        bean.setClassName(item.optString("classname"));
        bean.setClassPic(item.optString("classpic"));
        bean.setClassInfo(item.optString("classinfo"));
        return bean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassPic() {
        return classPic;
    }

    public void setClassPic(String classPic) {
        this.classPic = classPic;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }
}
