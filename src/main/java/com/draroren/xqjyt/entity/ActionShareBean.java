/*
 * Holds one school activity as received: id, title, picture address, start and end values, a link,
 * and two int flags about sign-up. The accessors are plain, with no checks or conversion, so
 * values stay exactly as set.
 */
package com.draroren.xqjyt.entity;

/** 学校活动 */
public class ActionShareBean {
    private int id;
    private String title;
    private int nurseryid;
    /** 1 = 可以报名 */
    private int is_baoming;
    /**
     * Kept as raw long values; nothing here converts or compares them.
     */
    private long startdate;
    private long enddate;
    private String picurl;
    /** 1 = 已报名 */
    private int cnt;
    private String name;
    private String url;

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

    public void setNurseryid(int nurseryid) {
        this.nurseryid = nurseryid;
    }

    public int getIs_baoming() {
        return is_baoming;
    }

    public void setIs_baoming(int is_baoming) {
        this.is_baoming = is_baoming;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEnddate() {
        return enddate;
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    /**
     * Returns the raw flag. Read together with getIs_baoming, it tells whether sign-up is open and
     * whether it has been done.
     */
    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
