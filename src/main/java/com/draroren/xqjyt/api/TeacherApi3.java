/*
 * Wraps the school server's leave, approval, website-list, attendance and health endpoints as
 * asynchronous OkHttpUtils POST calls that deliver the response to the caller's Callback. Most
 * calls start from buildBaseParams. It reads the teacher id, password, nursery id and class id
 * from static fields that are filled lazily from LoginPrefs.prefs and then reused, so clearCache
 * must run after the stored login changes or later requests keep sending the old values. The two
 * Dywebsite calls send no login values. Some calls log their parameters through Logger, using
 * withoutPassword where the map holds the password.
 */
package com.draroren.xqjyt.api;

import com.draroren.xqjyt.prefs.LoginPrefs;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class TeacherApi3 {
    /**
     * Each cached value is null until its getter first reads LoginPrefs.prefs, and the stored copy
     * is returned after that until clearCache sets it back to null. The fields are static, so
     * every TeacherApi3 instance and the static methods share them.
     */
    private static String teacherId = null;
    private static String teacherPwd = null;
    private static String nurseryId = null;
    private static String classId = null;

    /**
     * A missing "teacherid" preference yields "", and that empty string is cached like any other
     * value, so the preference is not read again before clearCache.
     */
    public static String getTeacherId() {
        if (teacherId == null) {
            teacherId = LoginPrefs.prefs.getString("teacherid", "");
        }
        return teacherId;
    }

    public static String getTeacherPwd() {
        if (teacherPwd == null) {
            teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
        }
        return teacherPwd;
    }

    public static String getNurseryId() {
        if (nurseryId == null) {
            nurseryId = LoginPrefs.prefs.getString("nurseryid", "");
        }
        return nurseryId;
    }

    public static String getClassId() {
        if (classId == null) {
            // classid is stored as an int, so it is read with getInt and appended to "" to become
            // text: a stored 15 gives "15", and a missing entry gives "0".
            classId = LoginPrefs.prefs.getInt("classid", 0) + "";
        }
        return classId;
    }

    public static void clearCache() {
        teacherId = null;
        teacherPwd = null;
        nurseryId = null;
        classId = null;
        // Also calls VideoQuestionApi.clearCache, so one call here resets both classes.
        VideoQuestionApi.clearCache();
    }

    /**
     * Returns a fresh map on each call, so a request method can add or overwrite keys without
     * affecting another request; the four values come through the lazy getters above.
     */
    public static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherid", getTeacherId());
        params.put("teacherpwd", getTeacherPwd());
        params.put("nurseryid", getNurseryId());
        params.put("classid", getClassId());
        return params;
    }

    // Copy of the request parameters without the password, for logging
    private static HashMap<String, String> withoutPassword(HashMap<String, String> params) {
        HashMap<String, String> copy = new HashMap<>(params);
        copy.remove("teacherpwd");
        return copy;
    }

    public void loadLeaveList(String time, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("month", time);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/leavelist")
                .params(params)
                .build()
                .execute(callback);
    }


    public void loadLeaveDetail(String leaveId, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("leave_id", leaveId);
        // Logs the copy from withoutPassword, so the log shows leave_id and the base ids but not
        // teacherpwd, while the request itself still sends the full map.
        Logger.d(withoutPassword(params));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/leave_detail")
                .params(params)
                .build()
                .execute(callback);
    }

    public void loadLeaveTypes(Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/typelist")
                .params(params)
                .build()
                .execute(callback);
    }

    public void addLeave(HashMap params, Callback callback) {
        HashMap<String, String> allParams = buildBaseParams();
        // putAll runs after the base values, so any base key in the caller's map, such as classid,
        // replaces the cached one; the parameter is a raw HashMap, so its entries are copied
        // without a type check.
        allParams.putAll(params);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/addleave")
                .params(allParams)
                .build()
                .execute(callback);
    }

    public void revokeLeave(String leaveId, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("leave_id", leaveId);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/revoke_leave")
                .params(params)
                .build()
                .execute(callback);
    }


    public void updateSickStatus(String leaveId, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("leave_id", leaveId);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/update_sick_status")
                .params(params)
                .build()
                .execute(callback);
    }

    public void loadApproveList(String time, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("month", time);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/approve_list")
                .params(params)
                .build()
                .execute(callback);
    }

    public void loadApproveDetail(String leaveId, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("leave_id", leaveId);
        Logger.d(withoutPassword(params));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/approve_detail")
                .params(params)
                .build()
                .execute(callback);
    }

    public void updateApproveStatus(String leaveId, boolean pass, Callback callback) {
        String status;
        // pass true sends apply_status "2" and false sends "3"; no other status can be sent from
        // here.
        if (pass) {
            status = "2";
        } else {
            status = "3";
        }
        HashMap<String, String> params = buildBaseParams();
        params.put("leave_id", leaveId);
        params.put("apply_status", status);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Leave/update_approve_status")
                .params(params)
                .build()
                .execute(callback);
    }

    /**
     * Sends a POST with no form parameters at all, not even the base login values.
     */
    public void loadDyWebsiteTypes(Callback callback) {
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Dywebsite/type_list")
                .build()
                .execute(callback);
    }

    /**
     * Builds its own map without login values. The page size is fixed at 20, and minid is added
     * only when a varargs value is given, taking the first and ignoring any others.
     */
    public void loadWebsiteList(String typeId, Callback callback, String... minId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("size", "20");
        params.put("typeid", typeId);
        if (minId.length > 0) {
            params.put("minid", minId[0]);
        }
        Logger.d(params);
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Dywebsite/website_list")
                .params(params)
                .build()
                .execute(callback);
    }

    public void loadChildList(Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        // The log line is the password-free parameters followed by the endpoint URL on a new line.
        Logger.d(withoutPassword(params) + "\nhttp://school.example/tmobile.php?s=/Attendance/childlist");
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Attendance/childlist")
                .params(params)
                .build()
                .execute(callback);
    }


    public void loadChild(String childid, long time, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("childid", childid);
        // time is sent as decimal text, so 1700 becomes "1700".
        params.put("time", String.valueOf(time));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Attendance/Child")
                .params(params)
                .build()
                .execute(callback);
    }

    /***
     * 获取班级所有小朋友列表信息（健康）
     */
    public static void loadClazzChildrenList(Callback callback) {
        // Static, unlike the leave and attendance calls, so callers need no TeacherApi3 instance;
        // only the four base values are sent.
        HashMap<String, String> params = buildBaseParams();
        Logger.d(withoutPassword(params));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Health/GetClazzChildrenList")
                .params(params)
                .build()
                .execute(callback);
    }

    /***
     * 添加小朋友体温(健康)
     */
    public static void addChildTemp(String temp,String childid, String time, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        params.put("temp", temp);
        params.put("childid", childid);
        // time is already a String, so String.valueOf returns it unchanged, or the text "null" if
        // it is null.
        params.put("time", String.valueOf(time));
        Logger.d(withoutPassword(params));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Health/AddChildTemp")
                .params(params)
                .build()
                .execute(callback);
    }

    /***
     * 添加小朋友身高和体重(健康)
     */
    public static  void addChildHeightWeight(String h1,String w, String childid, String time, Callback callback) {
        HashMap<String, String> params = buildBaseParams();
        // Height and weight pass through as the caller's text, with no parsing or unit change
        // here.
        params.put("height", h1);
        params.put("weight", w);
        params.put("childid", childid);
        params.put("time", String.valueOf(time));
        OkHttpUtils.post()
                .url("http://school.example/tmobile.php?s=/Health/AddChildHW")
                .params(params)
                .build()
                .execute(callback);
    }

}
