/*
 * Holds one class story: an int id and pid, a title, a numeric date, an image, a publisher and a
 * url. Every field is written through a setter, and all but pid are read through a getter.
 */
package com.draroren.xqjyt.entity;

/** 班级故事 */
public class StoryBean {
    private int id;
    private String title;
    private int pid;
    /**
     * A long. The code here never converts it, so its unit is whatever the caller stored.
     */
    private long date;
    private String image;
    private String publisher;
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

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
