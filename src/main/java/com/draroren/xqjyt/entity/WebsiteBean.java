/*
 * Article-list reply: a status string and the Website entries under data, read through getters.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 学校网站文章列表应答 {status, data} */
public class WebsiteBean {
    private String status;
    private List<Website> data;

    public String getStatus() {
        return status;
    }

    public List<Website> getData() {
        return data;
    }
}
