/*
 * Wraps the list of work categories in a response. Each category has an id and a display name,
 * both as text.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 我的工作分类 */
public class AssessTaskCategoryBean {

    private List<Category> data;

    public List<Category> getData() {
        return data;
    }

    public static class Category {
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
