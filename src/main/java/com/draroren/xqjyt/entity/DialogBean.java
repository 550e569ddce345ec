/*
 * Pairs an image resource id with a text resource id as two public fields, both 0 until assigned.
 */
package com.draroren.xqjyt.entity;

public class DialogBean {
    public int imageResId;
    public int textResId;
}
