/*
 * Wraps the list of assessment tasks under a data field. Each task has numeric ids plus a name and
 * start and end times as text, which the task adapter shows joined by " ~ ".
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 考核任务列表 */
public class AssessTaskListBean {

    private List<AssessTaskBean> data;

    public List<AssessTaskBean> getData() {
        return data;
    }

    public static class AssessTaskBean {
        private int id;
        private int assessid;
        private String name;
        /**
         * The times are kept as the received strings, not parsed into dates.
         */
        private String start_time;
        private String end_time;

        public int getId() {
            return id;
        }

        public int getAssessid() {
            return assessid;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
