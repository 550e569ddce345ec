/*
 * Carries a list of IndexBean entries together with the assessid and taskid they come with. Each
 * entry has its own id, assessid, name and the three int fields zb_pf_ld, zb_end and str_manage,
 * all through plain accessors.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

public class AssessIndexListBean {

    /**
     * data stays null until set, and the getter hands back the stored list itself.
     */
    private List<IndexBean> data;
    private int assessid;
    private int taskid;

    public List<IndexBean> getData() {
        return data;
    }

    public void setData(List<IndexBean> data) {
        this.data = data;
    }

    public int getAssessid() {
        return assessid;
    }

    public void setAssessid(int assessid) {
        this.assessid = assessid;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    /**
     * IndexBean is an inner, non-static class, so building one directly needs an
     * AssessIndexListBean instance, as in outer.new IndexBean().
     */
    public class IndexBean {

        private int id;
        /**
         * This assessid hides the outer field of the same name, so IndexBean.getAssessid returns
         * the entry's own value, which need not match the outer one.
         */
        private int assessid;
        private int zb_pf_ld;
        private int zb_end;
        private int str_manage;
        private String zb_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAssessid() {
            return assessid;
        }

        public void setAssessid(int assessid) {
            this.assessid = assessid;
        }

        public int getZb_pf_ld() {
            return zb_pf_ld;
        }

        public void setZb_pf_ld(int zb_pf_ld) {
            this.zb_pf_ld = zb_pf_ld;
        }

        public int getZb_end() {
            return zb_end;
        }

        public void setZb_end(int zb_end) {
            this.zb_end = zb_end;
        }

        public int getStr_manage() {
            return str_manage;
        }

        public void setStr_manage(int str_manage) {
            this.str_manage = str_manage;
        }

        public String getZb_name() {
            return zb_name;
        }

        public void setZb_name(String zb_name) {
            this.zb_name = zb_name;
        }
    }
}
