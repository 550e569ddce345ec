/*
 * Plain holder for a class entry with its id, name, type, a Drawable avatar, a child avatar string
 * and two come and go flags, all exposed through accessors without checks.
 */
package com.draroren.xqjyt.entity;

import android.graphics.drawable.Drawable;

public class Kindergarten {
    private int classId;
    private String className;
    /**
     * The class avatar is held as a Drawable but childeavatar as a String, and the two are set and
     * read independently.
     */
    private Drawable classAvatar;
    private String childeavatar;
    /**
     * is_come and is_go are boxed Booleans, so they can be null as well as true or false. They
     * start null, and auto-unboxing an unset one throws NullPointerException.
     */
    private Boolean is_come;
    private Boolean is_go;
    private String classType;

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public Boolean getIs_go() {
        return is_go;
    }

    public void setIs_go(Boolean is_go) {
        this.is_go = is_go;
    }

    public Boolean getIs_come() {
        return is_come;
    }

    public void setIs_come(Boolean is_come) {
        this.is_come = is_come;
    }

    public String getChildeavatar() {
        return childeavatar;
    }

    public void setChildeavatar(String childeavatar) {
        this.childeavatar = childeavatar;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getClassAvatar() {
        return classAvatar;
    }

    public void setClassAvatar(Drawable classAvatar) {
        this.classAvatar = classAvatar;
    }
}
