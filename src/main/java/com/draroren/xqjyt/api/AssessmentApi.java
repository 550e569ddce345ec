/*
 * Issues assessment-task and "Mywork" requests as form POSTs through OkHttpUtils: each method
 * copies its arguments into a new String map under fixed key names, posts it to a fixed URL and
 * passes the supplied callback to execute. The methods therefore return nothing, and the outcome
 * reaches the caller only through that callback. No language parameter is added and the class
 * keeps no fields, so calls share no state and may be made in any order. Null arguments go into
 * the map as they are, except where a method checks for null and leaves the key out.
 */
package com.draroren.xqjyt.api;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

public class AssessmentApi {

    /**
     * 请求考核任务列表页
     *
     * @param teacherId
     * @param teacherpwd
     * @param nurseryid
     * @param callback
     */
    public void getTaskList(String teacherId, String teacherpwd, String nurseryid,
                            com.zhy.http.okhttp.callback.Callback callback) {
        // Posts only the three identity fields; the follow-up call getTaskListMore posts the same
        // three plus minid.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/TaskList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherpwd);
        params.put("nurseryid", nurseryid);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }

    /**
     * 请求考核任务列表页
     *
     * @param teacherId
     * @param teacherpwd
     * @param nurseryid
     * @param callback
     */
    public void getTaskListMore(String teacherId,
                                String teacherpwd,
                                String nurseryid,
                                String minid,
                                com.zhy.http.okhttp.callback.Callback callback) {
        // Identical to getTaskList except for "minid", which is always added, so a null minid is
        // put into the map as a null value rather than omitted as in getMyworkList.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/TaskListMore";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherpwd);
        params.put("nurseryid", nurseryid);
        params.put("minid", minid);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取考核项目列表
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param taskId
     * @param assessId
     * @param callback
     */
    public void getAssessList(String teacherId,
                              String teacherPwd,
                              String nurseryId,
                              String taskId,
                              String assessId,
                              String parent,
                              com.zhy.http.okhttp.callback.Callback callback) {
        // Posts taskid, assessid and parent alongside the identity fields; none of them is checked
        // for null, so every value passed in is placed in the form as given.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/jxkh_list";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("taskid", taskId);
        params.put("assessid", assessId);
        params.put("parent", parent);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取考核详情
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param taskId
     * @param zbId
     * @param callback
     */
    public void getAssessInfo(String teacherId,
                              String teacherPwd,
                              String nurseryId,
                              String taskId,
                              String zbId,
                              com.zhy.http.okhttp.callback.Callback callback) {
        // The zbId argument is posted under the lower-case key "zbid", the same key submitScore
        // and the attachment methods use.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/jxkh_info";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("taskid", taskId);
        params.put("zbid", zbId);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 提交评分
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param zbid
     * @param taskId
     * @param touid
     * @param score
     * @param tname
     * @param callback
     */
    public void submitScore(String teacherId,
                            String teacherPwd,
                            String nurseryId,
                            String zbid,
                            String taskId,
                            String touid,
                            String score,
                            String tname,
                            com.zhy.http.okhttp.callback.Callback callback) {
        // score is passed as a String and posted as given, with no range or number check here;
        // touid and tname travel with it under their own names.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/pingfen";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("zbid", zbid);
        params.put("taskid", taskId);
        params.put("touid", touid);
        params.put("score", score);
        params.put("tname", tname);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取老师附件
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param zbid
     * @param taskId
     * @param tid
     * @param callback
     */
    public void listTeacherAttachments(String teacherId,
                                       String teacherPwd,
                                       String nurseryId,
                                       String zbid,
                                       String taskId,
                                       String tid,
                                       com.zhy.http.okhttp.callback.Callback callback) {
        // Posts to the same teacher_fj endpoint as listOwnAttachments, with tid set to the teacher
        // whose attachments are wanted, which may differ from teacherId.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/teacher_fj";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("zbid", zbid);
        params.put("taskid", taskId);
        params.put("tid", tid);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取老师自己的附件（自己的附件列表）
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param zbid
     * @param taskId
     * @param callback
     */
    public void listOwnAttachments(String teacherId,
                                   String teacherPwd,
                                   String nurseryId,
                                   String zbid,
                                   String taskId,
                                   com.zhy.http.okhttp.callback.Callback callback) {
        // Reuses the teacher_fj URL and builds the same six keys as listTeacherAttachments.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/teacher_fj";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        // tid is filled with the caller's own teacherId, so this call posts the same form as
        // listTeacherAttachments(teacherId, teacherPwd, nurseryId, zbid, taskId, teacherId).
        params.put("tid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("zbid", zbid);
        params.put("taskid", taskId);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 删除附件
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param fjid
     * @param callback
     */
    public void deleteAttachment(String teacherId,
                                 String teacherPwd,
                                 String nurseryId,
                                 String fjid,
                                 com.zhy.http.okhttp.callback.Callback callback) {
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/Delete_fj";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        // The posted key is "fj_id" with an underscore, unlike the fjid argument name.
        params.put("fj_id", fjid);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 上传附件
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param taskid
     * @param zbid
     * @param fj_name
     * @param fj_pic
     * @param callback
     */
    public void uploadAttachment(String teacherId,
                                 String teacherPwd,
                                 String nurseryId,
                                 String taskid,
                                 String zbid,
                                 String fj_name,
                                 String fj_pic,
                                 com.zhy.http.okhttp.callback.Callback callback) {
        // fj_name and fj_pic go as plain form fields like the identity values; this request
        // attaches no file part, so fj_pic carries only the string the caller supplies.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/AssessmentTask/jxkh_upload_fj";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("taskid", taskid);
        params.put("zbid", zbid);
        params.put("fj_name", fj_name);
        params.put("fj_pic", fj_pic);
        OkHttpUtils
                .post()
                .url(newUrl)
                .params(params)
                .build()
                .execute(callback);
    }


    /**
     * 获取我的工作班级列表
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param callback
     */
    public void getMyworkClassList(String teacherId,
                                   String teacherPwd,
                                   String nurseryId,
                                   com.zhy.http.okhttp.callback.Callback callback) {
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/MyworkClassList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取我的工作列表
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param minid     分页
     * @param callback
     */
    public void getMyworkList(String teacherId,
                              String teacherPwd,
                              String nurseryId,
                              String minid,
                              com.zhy.http.okhttp.callback.Callback callback) {
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/MyworkList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);

        // minid is optional here: when null the key is left out entirely rather than posted as
        // null, whereas getTaskListMore always adds it.
        if (minid != null) {
            params.put("minid", minid);
        }

        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 获取我的工作列表
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param callback
     */
    public void getMyworkListPaged(String teacherId,
                                   String teacherPwd,
                                   String nurseryId,
                                   String minid,
                                   com.zhy.http.okhttp.callback.Callback callback) {
        // Same URL and the same parameter handling as getMyworkList, including skipping a null
        // minid, so the two methods post identical forms for identical arguments.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/MyworkList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);

        if (minid != null) {
            params.put("minid", minid);
        }

        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 删除工作
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param id
     * @param callback
     */
    public void deleteMywork(String teacherId,
                             String teacherPwd,
                             String nurseryId,
                             String id,
                             com.zhy.http.okhttp.callback.Callback callback) {
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/MyworkDelete";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        // The id is passed through as a String with no null check.
        params.put("id", id);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 保存工作
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param class_id
     * @param mywork_name
     * @param content
     * @param fj_pic
     * @param callback
     */
    public void saveMywork(String teacherId,
                           String teacherPwd,
                           String nurseryId,
                           String class_id,
                           String mywork_name,
                           String content,
                           String fj_pic,
                           String id,
                           com.zhy.http.okhttp.callback.Callback callback) {
        // class_id, mywork_name and content are always added, even when null; only fj_pic and id
        // below are conditional.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/MyworkDo";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("class_id", class_id);
        params.put("mywork_name", mywork_name);
        params.put("content", content);

        // fj_pic and id are added only when non-null, so the same MyworkDo URL receives forms both
        // with and without an "id" key.
        if (fj_pic != null) {
            params.put("fj_pic", fj_pic);
        }

        if (id != null) {
            params.put("id", id);
        }

        // the password is left out of the logged copy
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        // The copy is needed because params itself must still carry teacherpwd when it is posted
        // below; removing the key from params would send the request without it.
        loggedParams.remove("teacherpwd");
        // Logs every other field, including content and fj_pic, at debug level before the request
        // is sent.
        com.orhanobut.logger.Logger.d(loggedParams);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }


    /**
     * 查看我的工作详情
     *
     * @param teacherId
     * @param teacherPwd
     * @param nurseryId
     * @param mywork_id
     * @param callback
     */
    public void getMyworkDetail(String teacherId,
                                String teacherPwd,
                                String nurseryId,
                                String mywork_id,
                                com.zhy.http.okhttp.callback.Callback callback) {
        // The entry id is posted under "mywork_id", not "id" as in deleteMywork and saveMywork.
        String newUrl = "http://kinder-app.example/tmobile.php?s=/Mywork/Mywork_detail";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("teacherid", teacherId);
        params.put("teacherpwd", teacherPwd);
        params.put("nurseryid", nurseryId);
        params.put("mywork_id", mywork_id);
        OkHttpUtils.post().url(newUrl).params(params).build().execute(callback);
    }
}
