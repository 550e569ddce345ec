/*
 * Wraps the story-list and activity endpoints: each method packs its arguments into a fresh
 * HashMap, adds the language given to the constructor, and hands the map and a fixed URL to
 * NetworkUtils.sendRequest, returning its String result unchanged. The object holds no state
 * besides that language, so one instance can serve any teacher or class, and every call carries
 * the teacher id and password itself.
 */
package com.draroren.xqjyt.api;

import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.HashMap;

public class ActivityApi {

    /**
     * Sent as the "language" parameter on every request and fixed for the life of the instance.
     */
    private String language;

    public ActivityApi(String lang){
        language = lang;
    }

    public String getStoryList(String teacherId, String teacherpwd, String classId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("classid", classId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Storylist/storylist", parp);
    }

    /**
     * Same parameters as getStoryList plus "id", which is formatted as a decimal string, so id 57
     * is sent as "57".
     */
    public String getStoryListMore(String teacherId, String teacherpwd, String classId,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("classid", classId);
        parp.put("id", ""+id);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Storylist/storylistloadmore", parp);
    }

    public String deleteStory(String teacherId, String teacherpwd, String classId,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("classid", classId);
        parp.put("id", ""+id);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Storylist/deletestory", parp);
    }

    /**
     * Scoped by nursery id rather than class id, unlike the story methods.
     */
    public String getActivityList(String teacherId, String teacherpwd, String nurseryid){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("nurseryid", nurseryid);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Activity/activitylist", parp);
    }

    public String getActivityListMore(String teacherId, String teacherpwd, String nurseryid,int id){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("nurseryid", nurseryid);
        parp.put("id", ""+id);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Activity/activitylistloadmore", parp);
    }

    /**
     * Here id is the int activity id; nurseryid+"" and tid+"" send the text "null" when those
     * arguments are null, whereas a null phone goes into the map as a null value.
     */
    public String signUpActivity(String teacherId, String teacherpwd, int id,String nurseryid,String tid,String phone){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("id", id+"");
        parp.put("nurseryid", nurseryid+"");
        parp.put("tid", tid+"");
        parp.put("phone", phone);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Activity/baoming", parp);
    }
}
