/*
 * Public-field holder for a home info item: its text, an image string, an int id and an int image
 * resource id, with no accessors.
 */
package com.draroren.xqjyt.entity;

public class HomeInfoBean {
    public String infoText;
    public String infoImage;
    public int id;
    public int infoImageRid;
}
