/*
 * Wraps the server's dynamic-feed and diary endpoints. Each method puts the teacher credentials,
 * its own arguments and the instance's language into a fresh parameter map and posts it. Methods
 * that return a String block on NetworkUtils.sendRequest and hand back the raw reply text. Methods
 * that take a Callback post through OkHttpUtils and report to that callback instead.
 * getDynamicList alone reads through the shared DiskCache, and each method that changes server
 * data (delete, release, add, like, comment) calls dropCachedLists so the next list load goes back
 * to the server, while paging and comment reads leave the cache as it is.
 */
package com.draroren.xqjyt.api;

import android.text.TextUtils;
import android.util.Log;

import com.draroren.xqjyt.UerbTApplication;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.DiskCache;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class DynamicApi {
    /**
     * Sent as the language parameter on every request built in this class; it is fixed for the
     * life of the instance.
     */
    private String language;

    public DynamicApi(String language) {
        this.language = language;
    }

    /**
     * Removes pictures from one entry. childid and picid are put only when non-null, so a null
     * argument leaves the key out of the request rather than sending it empty. The cached lists
     * are dropped after the blocking call returns, whatever the reply says.
     */
    public String deleteDynamicPics(String teacherId, String teacherpwd, int dynamicid, String childId, String pics) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        // The int id is sent as decimal text, so 42 becomes "42".
        parp.put("dynamicid", "" + dynamicid);
        if (childId != null) {
            parp.put("childid", "" + childId);
        }
        if (pics != null) {
            parp.put("picid", pics);
        }
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicDeletePic/", parp);
        dropCachedLists();
        return result;
    }

    /**
     * Same shape as deleteDynamicPics without the picture list: childid is optional, and the cache
     * is dropped after the reply whether or not it reports success.
     */
    public String deleteDynamic(String teachersId, String teachersPWD, int dynamicid, String childid) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teachersId);
        parp.put("teacherpwd", teachersPWD);
        parp.put("dynamicid", "" + dynamicid);
        if (childid != null) {
            parp.put("childid", "" + childid);
        }
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicDelete/", parp);
        dropCachedLists();
        return result;
    }


    /**
     * Posts class-wide diary text. releaseChildDiary uses the same endpoint, and the two requests
     * differ only by its childid key.
     */
    public String releaseDiary(String teacherId, String teacherpwd, int classId, String diary, int recordSortId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("classid", "" + classId);
        parp.put("diary", diary);
        parp.put("recordsortid", "" + recordSortId);
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Diary/diaryrelease", parp);
        dropCachedLists();
        return result;
    }

    /**
     * Child variant of releaseDiary; childid is put even when null, unlike the optional childid in
     * the delete calls.
     */
    public String releaseChildDiary(String teacherId, String teacherpwd, String childId, int classId, String diary, int recordSortId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("classid", "" + classId);
        parp.put("childid", childId);
        parp.put("diary", diary);
        parp.put("recordsortid", "" + recordSortId);
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Diary/diaryrelease", parp);
        dropCachedLists();
        return result;
    }

    /**
     * Posts diary text with an audio reference; diary and classaudio are put even when null, and
     * how a null value is encoded is left to NetworkUtils.
     */
    public String releaseClassAudio(String teacherId, String teacherpwd, int classId, String diary, String audio, int recordSortId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("classid", "" + classId);
        parp.put("diary", diary);
        parp.put("classaudio", audio);
        parp.put("recordsortid", "" + recordSortId);
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Diary/classaudio", parp);
        dropCachedLists();
        return result;
    }

    /**
     * Child variant of releaseClassAudio: the same endpoint and keys plus childid.
     */
    public String releaseChildClassAudio(String teacherId, String teacherpwd, String childId, int classId, String diary, String audio, int recordSortId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("childid", childId);
        parp.put("classid", "" + classId);
        parp.put("diary", diary);
        parp.put("classaudio", audio);
        parp.put("recordsortid", "" + recordSortId);
        parp.put("language", language);
        String result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Diary/classaudio", parp);
        dropCachedLists();
        return result;
    }


    /**
     * Loads the first page of the feed, filtered by whichever of classid, typeId and childId are
     * non-null. A null filter is left out of the request but still appears in the cache key as the
     * text "null".
     */
    public String getDynamicList(String teacherId, String teacherpwd, Integer classid, Integer typeId, String childId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        if (classid != null) {
            parp.put("classid", "" + classid);
        }
        if (typeId != null) {
            parp.put("typeid", "" + typeId);
        }
        if (childId != null) {
            parp.put("childid", "" + childId);
        }
        // The nursery id comes from the login preferences and falls back to an empty string when
        // none was stored.
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        // Only a copy gets the password replaced by ***, so the map that is actually sent keeps
        // the real value.
        HashMap<String, Object> logParams = new HashMap<>(parp);
        logParams.put("teacherpwd", "***");
        com.orhanobut.logger.Logger.d(logParams.toString());

        // Serve the list from a 15-minute cache when an entry exists; a change drops it
        DiskCache aCache = DiskCache.get(UerbTApplication.getContext());
        // The three filters are joined as text: classid 3 with typeId and childId null gives
        // DYNAMIC3nullnull, so each filter combination has its own entry.
        String key = "DYNAMIC" + classid + typeId + childId;

        String result;
        // An absent or empty cached string counts as a miss and leads to a request.
        if (TextUtils.isEmpty(aCache.getAsString(key))) {
            com.orhanobut.logger.Logger.d("没有缓存，发起请求" + key);
            result = NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicList/", parp);
            // Only a successful reply is kept: after a failure the next load asks again
            if (isSuccess(result)) {
                // 60 * 15 = 900 is the lifetime handed to DiskCache.put.
                aCache.put(key, result, 60 * 15);
            }
        } else {
            // Cache hit: the stored reply text is returned as it is, without contacting the
            // server.
            result = aCache.getAsString("DYNAMIC" + classid + typeId + childId);
            com.orhanobut.logger.Logger.d("存在缓存：" + key + "  内容：" + result);
        }

        return result;
    }

    /**
     * True only when the reply parses as a JSON object whose status field is exactly "success". A
     * missing status yields optString's empty string and so false, and text that is not a JSON
     * object throws JSONException, which is caught and also gives false.
     */
    private static boolean isSuccess(String result) {
        try {
            return "success".equals(new JSONObject(result).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    /** The disk cache holds only the cached lists: an add, delete, like or comment drops them all. */
    static void dropCachedLists() {
        // Clears through clearLoginData on the shared DiskCache instance. Being static and
        // package-private, it can be called from other classes in this package without an
        // instance.
        DiskCache.get(UerbTApplication.getContext()).clearLoginData();
    }

    /**
     * Next page of the feed after minId, with the same optional filters as getDynamicList. These
     * pages are not cached, so only the first page can come from DiskCache.
     */
    public String getDynamicListMore(String teacherId, String teacherpwd, Integer classid, Integer typeId, String childId, int minId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        if (classid != null) {
            parp.put("classid", "" + classid);
        }
        if (typeId != null) {
            parp.put("typeid", "" + typeId);
        }
        if (childId != null) {
            parp.put("childid", "" + childId);
        }
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("minid", "" + minId);
        parp.put("language", language);
        HashMap<String, Object> logParams = new HashMap<>(parp);
        logParams.put("teacherpwd", "***");
        com.orhanobut.logger.Logger.d(logParams);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicListMore/", parp);
    }

    /**
     * Publishes a new entry asynchronously, and the reply arrives in callback. The map holds
     * Strings because OkHttpUtils params takes strings, which is why typeId and classId are turned
     * into text.
     */
    public void addDynamic(String teacherId, String teacherPWD, String nurseryId, String childId, int typeId, int classId, String isOpen, String diary, String videoPic, String videoPath, Callback callback) {
        HashMap<String, String> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("nurseryid", nurseryId);
        if (isOpen != null) {
            parp.put("is_open", "" + isOpen);
        }
        if (childId != null) {
            parp.put("childid", "" + childId);
        }
        parp.put("typeid", "" + typeId);
        parp.put("classid", "" + classId);
        parp.put("diary", diary);
        parp.put("video_pic", videoPic);
        parp.put("video_path", videoPath);
        parp.put("language", language);
        // Dropped before the post is sent, so the cache is cleared even if the request later
        // fails.
        dropCachedLists();
        OkHttpUtils.post()
                .url("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicAdd/")
                .params(parp)
                .build()
                .execute(callback);
    }

    /**
     * Sends a like for one entry asynchronously. It logs the URL and the masked parameters at
     * error level under the tag DiaryAudioNetApi, and drops the cached lists before posting.
     */
    public void likeDynamic(String teacherId, String teacherPWD, int dynamicid, Callback callback) {
        HashMap<String, String> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("dynamicid", "" + dynamicid);
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        HashMap<String, String> logParams = new HashMap<>(parp);
        logParams.put("teacherpwd", "***");
        Log.e("DiaryAudioNetApi", "url: http://kindergarten.example/tmobile.php?s=/Dynamic/dynamiclikes   " + logParams.toString());
        dropCachedLists();
        OkHttpUtils.post().url("http://kindergarten.example/tmobile.php?s=/Dynamic/dynamiclikes").params(parp).build().execute(callback);
    }

    /**
     * Loads the comments of one entry through callback. minid is sent only when minId is non-null,
     * and reading comments leaves the cache alone.
     */
    public void getDynamicComments(String teacherId, String teacherPWD, int dynamicid, String minId, Callback callback) {
        HashMap<String, String> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("dynamicid", "" + dynamicid);
        if (minId != null) {
            parp.put("minid", minId);
        }
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        OkHttpUtils.post().url("http://kindergarten.example/tmobile.php?s=/Dynamic/DynamicCommentList").params(parp).build().execute(callback);
    }

    /**
     * Posts a comment in which each key is optional. A dynamicid of -1 leaves dynamicid out, and
     * content and comment_id are sent only when non-null, so one method can send any combination
     * of the three. The cache is dropped before the asynchronous post.
     */
    public void commentDynamic(String teacherId, String teacherPWD, int dynamicid, String content, String commentId, Callback callback) {
        HashMap<String, String> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        if (dynamicid != -1) {
            parp.put("dynamicid", "" + dynamicid);
        }
        if (content != null) {
            parp.put("content", content);
        }
        if (commentId != null) {
            parp.put("comment_id", commentId);
        }
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        dropCachedLists();
        OkHttpUtils.post().url("http://kindergarten.example/tmobile.php?s=/Dynamic/dynamic_comment").params(parp).build().execute(callback);
    }
}
