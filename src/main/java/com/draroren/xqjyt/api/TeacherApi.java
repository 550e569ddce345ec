/*
 * Sends child-list and class-dynamic requests through NetworkUtils.sendRequest, each carrying the
 * teacher credentials and the language fixed at construction, and returns the response string
 * unchanged. addDynamic also calls DynamicApi.dropCachedLists once its request has returned.
 */
package com.draroren.xqjyt.api;

import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.HashMap;

public class TeacherApi {

    private String language;

    public TeacherApi(String lang){
        language = lang;
    }

    public String getChildList(String teacherId,String teacherpwd,String classId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd",teacherpwd);
        parp.put("classid", classId);
        parp.put("language", language);
        // The logged value comes from TeacherApi3.buildBaseParams(), not from parp.
        com.orhanobut.logger.Logger.d(TeacherApi3.buildBaseParams());
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Scancode/childlist/", parp);
    }

    public String getDynamicClassList(String teacherId, String teacherPwd, int classId){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPwd);
        // The int class id is sent as its decimal text, for example 12 becomes "12".
        parp.put("classid", ""+classId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Dynamic/DynamicClassList", parp);
    }

    public String addDynamic(String teacherid, String teacherpwd, String nurseryid, int typeid, int classid, Integer is_open, String childrenid, String diary,String allpic ){
        HashMap<String,Object> parp = new HashMap<>();
        parp.put("teacherid", teacherid);
        parp.put("teacherpwd", teacherpwd);
        parp.put("nurseryid", nurseryid);
        parp.put("typeid", ""+typeid);
        parp.put("classid", ""+classid);
        // A null is_open or childrenid leaves its key out of the form; childrenid is posted under
        // the key "childid".
        if(is_open != null){
            parp.put("is_open", ""+is_open);
        }
        if(childrenid != null){
            parp.put("childid", ""+childrenid);
        }
        parp.put("diary", diary);
        parp.put("allpic", allpic);
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kinder-app.example/tmobile.php?s=/Dynamic/DynamicAdd/", parp);
        // Runs after sendRequest returns, whatever the result string says, and before the result
        // is handed back; if sendRequest throws, this call is skipped.
        DynamicApi.dropCachedLists();
        return result;
    }

}
