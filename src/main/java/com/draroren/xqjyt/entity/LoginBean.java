/*
 * Login response with public fields: status and message text, the teacher's id, token and profile
 * text, the nursery and its logo, and the list of the teacher's classes.
 */
package com.draroren.xqjyt.entity;

import java.util.List;

/** 登录应答（/Login/login/）；失败时 id 为 null */
public class LoginBean {
    public String status;
    public String info;
    public String id;
    public String token;
    public String teachername;
    public String teacheravatar;
    public String jobname;
    public String nurseryid;
    public String nurseryname;
    public String index_logo;
    /** 教师的班级；以 Gson 存入 prefs "other_class" */
    public List<ClassInfo> classid;

    /**
     * One of the teacher's classes, with id, name and type as text.
     */
    public static class ClassInfo {
        public String id;
        public String classname;
        public String classtype;
    }
}
