/*
 * Holds one teacher evaluation with its id, teacher name, text, date, avatar and picture
 * addresses. It is Serializable so it can travel in an Intent or Bundle. The picture list is final
 * and created once, and getPicList hands out that same list for callers to add to.
 */
package com.draroren.xqjyt.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A teacher's evaluation of a child, with its pictures. */
public class Comment implements Serializable {

    /**
     * Fixed at 1 so that serialized instances keep matching while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String teacherName;
    private String detail;
    /** Text of Unix seconds. */
    private String date;
    private String avatar;
    /** Picture addresses; never null, the list parser adds to it. */
    private final ArrayList<String> picList = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Returns the raw seconds text. Turning it into a millisecond time means parsing it to long
     * and multiplying by 1000, so "1500000000" becomes 1500000000000.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the live list rather than a copy, so additions by the caller become part of this
     * comment.
     */
    public ArrayList<String> getPicList() {
        return picList;
    }
}
