/*
 * Wraps a list of personal task records under data; each PersonalTask holds its id, name, add
 * time, introduction, class name and date as text through plain getters and setters.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class AssessPersonalTaskBean {

    private List<PersonalTask> data;

    public List<PersonalTask> getData() {
        return data;
    }

    public void setData(List<PersonalTask> data) {
        this.data = data;
    }

    /**
     * Static nested, so a PersonalTask can be created on its own with new
     * AssessPersonalTaskBean.PersonalTask(), unlike the inner classes of AssessAttachBean and
     * AssessIndexListBean.
     */
    public static class PersonalTask {

        /**
         * Every field, even id and the time values, is a String, so no number or date parsing
         * happens here and callers get the text exactly as set.
         */
        private String id;
        private String mywork_name;
        private String add_time;
        private String introduction;
        private String class_name;
        private String mywork_date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMywork_name() {
            return mywork_name;
        }

        public void setMywork_name(String mywork_name) {
            this.mywork_name = mywork_name;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getMywork_date() {
            return mywork_date;
        }

        public void setMywork_date(String mywork_date) {
            this.mywork_date = mywork_date;
        }
    }
}
