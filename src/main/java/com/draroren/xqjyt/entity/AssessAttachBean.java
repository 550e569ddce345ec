/*
 * Holds a list of attachment records under data, each with an int id, the int fields fj_taskid,
 * fj_zbid and fj_uid, a long fj_time, and the strings fj_name and fj_url, all through plain
 * getters and setters with no checks.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class AssessAttachBean {

    /**
     * data stays null until set, and getData returns the stored list itself, so changes to it show
     * through this bean.
     */
    private List<AttachBean> data;

    public List<AttachBean> getData() {
        return data;
    }

    public void setData(List<AttachBean> data) {
        this.data = data;
    }

    /**
     * AttachBean is an inner, non-static class, so creating one directly in code needs an
     * enclosing instance, as in outer.new AttachBean().
     */
    public class AttachBean {
        private int id;
        private int fj_taskid;
        private int fj_zbid;
        private int fj_uid;
        /**
         * fj_time is the only long field here; the int fields default to 0 when never set.
         */
        private long fj_time;
        private String fj_name;
        private String fj_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getFj_taskid() {
            return fj_taskid;
        }

        public void setFj_taskid(int fj_taskid) {
            this.fj_taskid = fj_taskid;
        }

        public int getFj_zbid() {
            return fj_zbid;
        }

        public void setFj_zbid(int fj_zbid) {
            this.fj_zbid = fj_zbid;
        }

        public int getFj_uid() {
            return fj_uid;
        }

        public void setFj_uid(int fj_uid) {
            this.fj_uid = fj_uid;
        }

        public long getFj_time() {
            return fj_time;
        }

        public void setFj_time(long fj_time) {
            this.fj_time = fj_time;
        }

        public String getFj_name() {
            return fj_name;
        }

        public void setFj_name(String fj_name) {
            this.fj_name = fj_name;
        }

        public String getFj_url() {
            return fj_url;
        }

        public void setFj_url(String fj_url) {
            this.fj_url = fj_url;
        }
    }
}
