package com.draroren.xqjyt.entity;

import java.io.Serializable;

/** One picture of a growth record or class album: its id, address, size and delete mark. */
public class PictureBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /** Full address of the picture. */
    private String isrc;
    private int picwidth;
    private int picheight;
    /** Creation time (text of Unix seconds), shown under the photo. */
    private String albid;
    /** Class name shown under the photo. */
    private String classid;
    /** Marked for deletion in the picture grid's select mode. */
    private boolean delete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public void setPicwidth(int picwidth) {
        this.picwidth = picwidth;
    }

    public void setPicheight(int picheight) {
        this.picheight = picheight;
    }

    public String getAlbid() {
        return albid;
    }

    public String getClassid() {
        return classid;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
