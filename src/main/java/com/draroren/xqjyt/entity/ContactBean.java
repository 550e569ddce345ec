/*
 * One entry of the contact list: a parent with their child and class. It holds int ids, names, an
 * avatar address, contact text and a last-action value as a long. Accessors are plain, with no
 * checks or conversion, so every value stays as set.
 */
package com.draroren.xqjyt.entity;

/** 通讯录中的一位家长（及其孩子） */
public class ContactBean {
    private int teacherId;
    private int parentsId;
    private int childId;
    private String childName;
    /**
     * A long value that nothing here formats or compares.
     */
    private long lastaction;
    private String parentsAvatar;
    private String className;
    /**
     * Kept as text, so leading zeros and a leading '+' survive.
     */
    private String parentsTel;
    private String parentsWeixin;
    private String parentsEmail;
    private String parentsName;
    private String parentsSex;

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setParentsId(int parentsId) {
        this.parentsId = parentsId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public long getLastaction() {
        return lastaction;
    }

    public void setLastaction(long lastaction) {
        this.lastaction = lastaction;
    }

    public String getParentsAvatar() {
        return parentsAvatar;
    }

    public void setParentsAvatar(String parentsAvatar) {
        this.parentsAvatar = parentsAvatar;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Sets the class name shown with the child in the list.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentsTel() {
        return parentsTel;
    }

    public void setParentsTel(String parentsTel) {
        this.parentsTel = parentsTel;
    }

    public String getParentsWeixin() {
        return parentsWeixin;
    }

    /**
     * Text as received; nothing here checks its format.
     */
    public String getParentsEmail() {
        return parentsEmail;
    }

    public void setParentsEmail(String parentsEmail) {
        this.parentsEmail = parentsEmail;
    }

    public String getParentsName() {
        return parentsName;
    }

    public void setParentsName(String parentsName) {
        this.parentsName = parentsName;
    }

    public void setParentsSex(String parentsSex) {
        this.parentsSex = parentsSex;
    }
}
