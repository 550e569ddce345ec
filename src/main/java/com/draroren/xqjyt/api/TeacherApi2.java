/*
 * Groups teacher-side server calls: app modules, child lists, attendance, comments on children,
 * contact lists and the teacher's own profile. Each method builds a fresh map of teacher
 * credentials, its arguments and the instance's language. All but one send that map through
 * NetworkUtils.sendRequest and return the raw reply text. getClassAttendanceOnDay instead runs a
 * blocking OkHttpUtils call itself and turns the body into text with readStream. No state is
 * shared beyond the language field.
 */
package com.draroren.xqjyt.api;

import android.util.Log;

import com.draroren.xqjyt.utility.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class TeacherApi2 {
    /**
     * Sent as the language parameter on every request built here.
     */
    private String language;

    public TeacherApi2(String language) {
        this.language = language;
    }


    /**
     * Fetches the module list for one nursery, after logging the parameters at error level under
     * the NetApi tag with the password masked as ***.
     */
    public String getAppModules(String teacherId, String teacherpwd, String nurseryId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("nurseryid", nurseryId);
        parp.put("language", language);
        HashMap<String, Object> logParams = new HashMap<>(parp);
        logParams.put("teacherpwd", "***");
        Log.e("NetApi", logParams.toString());
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Login/appmodule", parp);
    }

    /**
     * Children of one class; classId arrives as a String here, while the attendance calls take an
     * int.
     */
    public String getChildList(String teacherId, String teacherpwd, String classId, String nurseryId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("classid", classId);
        parp.put("nurseryid", nurseryId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Scancode/childlist_822/", parp);
    }

    /**
     * Takes the same arguments and sends the same keys as markAttendance, differing only in
     * endpoint; attentStatus is forwarded unchanged as attenstatus.
     */
    public String cancelAttendance(String teacherId, String teacherpwd, String childId, String attentStatus, int classId, String nurseryId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("childid", childId);
        parp.put("attenstatus", attentStatus);
        // The int class id is sent as decimal text.
        parp.put("classid", "" + classId);
        parp.put("nurseryid", nurseryId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Scancode/cancelattendance_822/", parp);
    }

    /**
     * Records an attendance status for one child in a class. The status string is passed through
     * as attenstatus without any check here.
     */
    public String markAttendance(String teacherId, String teacherpwd, String childId, String attentStatus, int classId, String nurseryId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherpwd);
        parp.put("childid", childId);
        parp.put("attenstatus", attentStatus);
        parp.put("classid", "" + classId);
        parp.put("nurseryid", nurseryId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Scancode/attendance_822/", parp);
    }

    /**
     * Adds a comment on a child; detail and commentpic are put even when null.
     */
    public String addComment(String teacherId, String teacherPWD, String childId, String detail, String commentPic) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("childid", childId);
        parp.put("detail", detail);
        parp.put("commentpic", commentPic);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Comment/commentadd_241", parp);
    }

    /**
     * First page of the comments on one child; the result is the unparsed reply text.
     */
    public String getCommentList(String teacherId, String teacherPWD, String childId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("childid", childId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Comment/commentlist_241", parp);
    }

    /**
     * Continues getCommentList, sending minId under the key minid.
     */
    public String loadMoreComments(String teacherId, String teacherPWD, String childId, String minId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("childid", childId);
        parp.put("minid", minId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Comment/commentloadmore", parp);
    }

    /**
     * Teacher contact list; the request carries only credentials and language.
     */
    public String getTeacherList(String teacherId, String teacherPWD) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Addbook/teacherlist/", parp);
    }

    /**
     * Parents of one class, with the int class id sent as text.
     */
    public String getParentsList(String teacherId, String teacherPWD, int classId) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("classid", "" + classId);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Scancode/parentslist/", parp);
    }


    /**
     * Carries the login password as teacherpwd next to the oldpass and newpass pair. Nothing in
     * this class stores the new password.
     */
    public String changePassword(String teacherId, String teacherPWD, String oldPass, String newPass) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("oldpass", oldPass);
        parp.put("newpass", newPass);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Person/modifypassword", parp);
    }


    public String getMemberInfo(String teacherId, String teacherPWD) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Member/MemberInfo", parp);
    }


    /**
     * Every profile field is put even when null, under the server's key names such as card_number
     * and card_type.
     */
    public String editMember(String teacherId, String teacherPWD, String name, String sex, String weixin, String email, String cardNo, String cardType) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("name", name);
        parp.put("sex", sex);
        parp.put("weixin", weixin);
        parp.put("email", email);
        parp.put("card_number", cardNo);
        parp.put("language", language);
        parp.put("card_type", cardType);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Member/EditMember", parp);
    }


    /**
     * Sends the avatar reference together with the nursery id.
     */
    public String editAvatar(String teacherId, String teacherPWD, String nurseryId, String avatar) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("avatar", avatar);
        parp.put("language", language);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Member/EditAvatar", parp);
    }


    /**
     * Blocking request for one class's attendance on the day given by time, which is sent as its
     * decimal text. An IOException from the call or from reading the body passes to the caller.
     * The current time in milliseconds is logged at info level first.
     */
    public String getClassAttendanceOnDay(String teacherId, String teacherPWD, String nurseryId, String classId, long time) throws IOException {
        com.orhanobut.logger.Logger.i("" + System.currentTimeMillis());
        HashMap<String, String> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("classid", classId);
        parp.put("time", "" + time);
        parp.put("language", language);

        // Synchronous request; the caller must not be on the main thread
        RequestCall call = OkHttpUtils.post().url("http://kindergarten.example/tmobile.php?s=/Attendance/ClassListSomeDay").params(parp).build();
        Response response = call.execute();

        // The body is read in full before close is called, since a closed body can no longer be
        // read.
        ResponseBody responseBody = response.body();
        String result = readStream(responseBody.byteStream());
        responseBody.close();
        return result;

    }

    /**
     * Adds a child's attendance on the given day through NetworkUtils and logs the parameters with
     * the password masked.
     */
    public String addChildAttendanceOnDay(String teacherId, String teacherPWD, String nurseryId, String classId, String childId, long time) {
        HashMap<String, Object> parp = new HashMap<>();
        parp.put("teacherid", teacherId);
        parp.put("teacherpwd", teacherPWD);
        parp.put("nurseryid", nurseryId);
        parp.put("classid", classId);
        parp.put("childid", childId);
        parp.put("time", "" + time);
        parp.put("language", language);
        HashMap<String, Object> logParams = new HashMap<>(parp);
        logParams.put("teacherpwd", "***");
        com.orhanobut.logger.Logger.d(logParams);
        return NetworkUtils.sendRequest("http://kindergarten.example/tmobile.php?s=/Attendance/AddChildSomeDay", parp);
    }

    /**
     * Copies the stream in chunks of up to 4096 bytes until read returns -1, then decodes the
     * collected bytes with the platform default charset through ByteArrayOutputStream.toString().
     * A 10,000-byte body needs at least three reads. The stream is not closed here.
     */
    public String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toString();
    }


}
