/*
 * Wraps the detail of one work item under a data field: its name, content, category name and id,
 * and a path. All values are Strings.
 */
package com.draroren.xqjyt.entity;

/** 我的工作详情 */
public class AssessTaskDetailBean {

    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }

    /**
     * No setters exist, so values reach these fields only by direct field filling. After that they
     * are read-only.
     */
    public static class TaskDetail {
        private String mywork_name;
        private String content;
        private String class_name;
        private String class_id;
        private String mywork_path;

        public String getMywork_name() {
            return mywork_name;
        }

        public String getContent() {
            return content;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getMywork_path() {
            return mywork_path;
        }
    }
}
