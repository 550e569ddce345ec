/*
 * Holds the list of per-teacher scores under one indicator. Each entry carries an int id, the
 * teacher's name and the score as text.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 一个指标下各教师的评分 */
public class AssessCheckListBean {

    private List<CheckBean> data;

    public List<CheckBean> getData() {
        return data;
    }

    public static class CheckBean {
        private int id;
        private String teachername;
        private String teacherscore;

        public int getId() {
            return id;
        }

        public String getTeachername() {
            return teachername;
        }

        public String getTeacherscore() {
            return teacherscore;
        }

        /**
         * The score is the only field with a setter, so it is the one value that can change after
         * parsing.
         */
        public void setTeacherscore(String teacherscore) {
            this.teacherscore = teacherscore;
        }
    }
}
