/*
 * One school-website article whose five fields, id and date included, are all strings. It has
 * getters only, and nothing in this class assigns the fields.
 */
package com.draroren.xqjyt.entity;

/** 学校网站的一篇文章 */
public class Website {
    private String id;
    private String title;
    private String date;
    private String picurl;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }
}
