/*
 * Public-field holder for one video item: ids, title, content, picture and video URLs, and a click
 * count.
 */
package com.draroren.xqjyt.entity;

public class ParentSchoolBean {
    public int id;
    public int cateId;
    public String videoTitle;
    public String videoContent;
    public String videoPicUrl;
    public String videoUrl;
    public int clicks; //看过次数
}
