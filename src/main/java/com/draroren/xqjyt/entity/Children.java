/*
 * Plain holder for a child's id, class id, name and an avatar Drawable, set and read through
 * accessors.
 */
package com.draroren.xqjyt.entity;

import android.graphics.drawable.Drawable;

public class Children {

    /**
     * childID and classId are boxed Integers, so they start as null rather than 0, and unboxing an
     * unset one into an int throws NullPointerException.
     */
    private Integer childID;
    private Integer classId;
    private String childName;
    private Drawable childAvatar;

    public Integer getChildID() {
        return childID;
    }

    public void setChildID(Integer childID) {
        this.childID = childID;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Drawable getChildAvatar() {
        return childAvatar;
    }

    public void setChildAvatar(Drawable childAvatar) {
        this.childAvatar = childAvatar;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
