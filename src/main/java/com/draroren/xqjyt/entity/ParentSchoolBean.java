package com.draroren.xqjyt.entity;

/**
 * Fields are public with no accessors. The int fields read 0 until they are assigned.
 */
public class ParentSchoolBean {
    public int id;
    public int cateId;
    public String videoTitle;
    public String videoContent;
    public String videoPicUrl;
    public String videoUrl;
    public int clicks; //看过次数
}
