/*
 * Category-list reply of the school website: a status string and a list of nested TypeBean
 * entries. Each entry carries an id and a class_name string, all read-only through getters.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 学校网站分类应答 {status, data} */
public class WebsiteTypeBean {
    private String status;
    private List<TypeBean> data;

    public String getStatus() {
        return status;
    }

    public List<TypeBean> getData() {
        return data;
    }

    public static class TypeBean {
        private String id;
        private String class_name;

        public String getId() {
            return id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
