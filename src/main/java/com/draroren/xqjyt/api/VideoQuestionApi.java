/*
 * Covers the video library, the question-and-answer section, video comments and expert pages. Each
 * request starts from buildBaseParams, which takes teacher id, password and nursery id from static
 * fields filled lazily from the login preferences. Because those fields are static, every instance
 * shares them until clearCache resets them. Each method then adds its own keys and the instance's
 * language, and returns the raw reply of NetworkUtils.sendRequest.
 */
package com.draroren.xqjyt.api;

import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.HashMap;

public class VideoQuestionApi {
    /**
     * Sent as the language parameter on each request built here.
     */
    private String language;

    // Credentials are read once from the login preferences and then reused, until
    // TeacherApi3.clearCache drops them at a logout, a class change or a password change
    private static String cachedTeacherId = null;
    private static String cachedTeacherPwd = null;
    private static String cachedNurseryId = null;

    public VideoQuestionApi(String language) {
        this.language = language;
    }

    /**
     * Resets all three fields so that the next getter call rereads the preferences. Without this,
     * later requests keep the identity that was loaded first.
     */
    public static void clearCache() {
        cachedTeacherId = null;
        cachedTeacherPwd = null;
        cachedNurseryId = null;
    }

    /**
     * Null means not yet loaded. A missing preference is stored as the empty string, which is not
     * null, so it stays cached and is not reread until clearCache.
     */
    public String getTeacherId() {
        if (cachedTeacherId == null) {
            cachedTeacherId = LoginPrefs.prefs.getString("teacherid", "");
        }
        return cachedTeacherId;
    }

    public String getTeacherPwd() {
        if (cachedTeacherPwd == null) {
            cachedTeacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
        }
        return cachedTeacherPwd;
    }

    public String getNurseryId() {
        if (cachedNurseryId == null) {
            cachedNurseryId = LoginPrefs.prefs.getString("nurseryid", "");
        }
        return cachedNurseryId;
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other requests.
     * The map holds only the three identity keys and no language.
     */
    public HashMap<String, Object> buildBaseParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacherid", getTeacherId());
        params.put("teacherpwd", getTeacherPwd());
        params.put("nurseryid", getNurseryId());
        return params;
    }

    /**
     * Lists the video categories; the request carries only the base identity keys and language.
     */
    public String getVideoClassList(String teacherid, String teacherpwd) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Video/videoclasslist", parp);
    }


    /**
     * Videos of one class, sent under class_id.
     */
    public String getVideoList(String teacherid, String teacherpwd, String class_id) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("class_id", class_id);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Video/videodatalist", parp);
    }

    /**
     * Next page of a class's videos, with video_id added to the same keys as getVideoList.
     */
    public String getVideoListMore(String teacherid, String teacherpwd, String class_id, String video_id) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("class_id", class_id);
        parp.put("video_id", video_id);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Video/videodatalistmore", parp);
    }

    /**
     * One video's data, with its id sent under the plain key id.
     */
    public String getVideoData(String teacherid, String teacherpwd, String videoId) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("id", videoId);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Video/videodata", parp);
    }

    /**
     * Question categories; the request carries only the base identity keys and language.
     */
    public String getQuestionClasses(String teacherid, String teacherpwd) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/question_class", parp);
    }

    /**
     * question_class is optional, and a null value leaves the key out of the request.
     */
    public String getQuestionList(String teacherid, String teacherpwd, String question_class) {
        HashMap<String, Object> parp = buildBaseParams();
        if (question_class != null) {
            parp.put("question_class", question_class);
        }
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/questionlist", parp);
    }

    /**
     * Next page of questions, adding question_id to the keys of getQuestionList.
     */
    public String getQuestionListMore(String teacherid, String teacherpwd, String question_class, String question_id) {
        HashMap<String, Object> parp = buildBaseParams();
        if (question_class != null) {
            parp.put("question_class", question_class);
        }
        parp.put("question_id", question_id);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/questionloadmore", parp);
    }

    /**
     * The current teacher's own questions, identified only by the base params.
     */
    public String getMyQuestionList(String teacherid, String teacherpwd) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/myquestionlist", parp);
    }

    /**
     * Next page of the teacher's own questions, after question_id.
     */
    public String getMyQuestionListMore(String teacherid, String teacherpwd, String question_id) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("question_id", question_id);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/myquestionloadmore", parp);
    }

    /**
     * mid, teachername, teacheravatar, question_class and content are always put, even when null.
     * answer_uid, news_id, audio and pic are added only when non-null.
     */
    public String addVideoComment(String teacherid, String teacherpwd, String mid, String teachername, String question_class, String teacheravatar, String news_id, String content, String audio, String pic, String answer_uid) {
        HashMap<String, Object> parp = buildBaseParams();

        parp.put("mid", mid);
        parp.put("teachername", teachername);
        parp.put("teacheravatar", teacheravatar);
        parp.put("question_class", question_class);

        if (answer_uid != null) {
            parp.put("answer_uid", answer_uid);
        }
        if (news_id != null) {
            parp.put("news_id", news_id);
        }
        parp.put("content", content);
        if (audio != null) {
            parp.put("audio", audio);
        }
        if (pic != null) {
            parp.put("pic", pic);
        }
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/VideoCom/addComment", parp);
    }

    /**
     * First page of comments on one video, keyed videoid.
     */
    public String getVideoComments(String teacherid, String teacherpwd, String videoId) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("videoid", videoId);
        parp.put("language", language);

        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/VideoCom/listComment", parp);
    }

    /**
     * Next page of video comments; this endpoint takes min_id with an underscore, unlike the minid
     * keys in the other API classes.
     */
    public String getMoreVideoComments(String teacherid, String teacherpwd, String videoId, String minId) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("videoid", videoId);
        parp.put("min_id", minId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/VideoCom/moreComment", parp);
    }

    /**
     * Profile of one expert, sent under expertid.
     */
    public String getExpertInfo(String teacherid, String teacherpwd, String expertid) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("expertid", expertid);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/expertinfo", parp);
    }

    /**
     * Next page of an expert's questions, adding question_id to the keys of getExpertInfo.
     */
    public String getExpertInfoMore(String teacherid, String teacherpwd, String expertid, String questionId) {
        HashMap<String, Object> parp = buildBaseParams();
        parp.put("expertid", expertid);
        parp.put("question_id", questionId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Question/expertinfomore", parp);
    }


}
