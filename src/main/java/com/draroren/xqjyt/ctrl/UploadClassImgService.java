/*
 * Uploads a class post in the background, made of a diary text and zero or more pictures, where
 * each picture goes in its own request. Pictures are sent one at a time. Each UploadPicThread
 * compresses, Base64-encodes and posts one image, then messages the main-thread handler. The
 * handler either starts the thread for the next index or, after the last picture, hides the
 * progress view, asks ClassNoteActivity to refresh and stops the service. With no pictures, a
 * single SaveDiaryThread posts the text alone. Progress is shown through static views on
 * ClassNoteActivity.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.activity.ClassNoteActivity;
import com.draroren.xqjyt.api.TeacherApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadClassImgService extends Service {

    /**
     * Picture file paths from the "pics" extra, with the "camera_default" placeholder taken out
     * before any upload.
     */
    private List<String> picPaths;
    private ImageCompressor compressor;
    private String diary;
    private TeacherApi apiClient;
    /**
     * Seconds since the epoch, taken once per start, so every picture of one post carries the same
     * value.
     */
    private long timestamp;

    /**
     * Counts picture requests whose JSON status was "success". The handler shows the picture count
     * minus this value as the number still left.
     */
    private int successCount;
    /**
     * Post label from the intent, 5 when the extra is absent.
     */
    private int label;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        picPaths = intent.getStringArrayListExtra("pics");
        label = intent.getIntExtra("label", 5);

        // Drops the camera placeholder so it is not uploaded as a file; List.remove(Object)
        // removes only its first occurrence.
        if (picPaths.contains("camera_default")) {
            picPaths.remove("camera_default");
        }
        diary = intent.getStringExtra("diary");
        successCount = 0;
        apiClient = new TeacherApi(getLanguage());
        timestamp = System.currentTimeMillis() / 1000;
        compressor = new ImageCompressor();
        startUpload();
        // Not restarted after the process dies: the upload's data came only with this intent
        return START_NOT_STICKY;
    }

    private void startUpload() {
        // An empty list means a text-only post, sent by one request with no picture.
        if (picPaths.size() == 0) {
            new SaveDiaryThread().start();
        } else {
            ClassNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
            ClassNoteActivity.uploadNumView.setText(picPaths.size() + "");
            // Starts the chain at index 0. Each next thread is started only from the handler once
            // the previous one has reported, so pictures upload in order and never in parallel.
            new UploadPicThread(0).start();
        }
    }

    class UploadPicThread extends Thread {

        private int picIndex;

        public UploadPicThread(int index) {
            picIndex = index;
        }

        @Override
        public void run() {

            // Decodes the file scaled to the 896 by 672 bounds before turning it into bytes, to
            // keep the request small.
            Bitmap bitmap = compressor.decodeScaled(picPaths.get(picIndex), 896, 672);
            byte[] buffer = compressor.toBytes(bitmap);
            String pic = Base64Util.encode(buffer);
            // 图片数据与时间戳以分隔符拼接
            String childPic = pic + "<=(@_@)=>" + timestamp;

            // Credentials, nursery and class come from LoginPrefs. The diary text is sent with
            // every picture request, and the picture string goes as the last argument.
            String result = apiClient.addDynamic(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("nurseryid", ""),
                    label, LoginPrefs.prefs.getInt("classid", 0),
                    null,
                    null,
                    diary,
                    childPic);
            Logger.d((Object) result);
            Logger.json(result);

            // An empty or unparsable reply only leaves successCount unchanged; the handler message
            // below is still sent, so the chain goes on.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if (status.equals("success")) {
                        successCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Passes this index, boxed as an Integer, to the main thread so the handler can pick
            // the next picture.
            handler.obtainMessage(1, picIndex).sendToTarget();
        }
    }

    class SaveDiaryThread extends Thread {

        @Override
        public void run() {
            // Same request as for a picture, but with null for the picture argument.
            String result = apiClient.addDynamic(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("nurseryid", ""),
                    label, LoginPrefs.prefs.getInt("classid", 0),
                    null,
                    null,
                    diary,
                    null);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if (status.equals("success")) {
                        ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // the upload is over: the service ends itself
            stopSelf();
        }
    }


    /**
     * Created with the no-argument constructor in a field initializer, so it runs on the main
     * thread where the service is built; the UI views are touched there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int index = (Integer) msg.obj;
                    ClassNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
                    // Example: with 3 pictures of which the first succeeded, this shows 2.
                    ClassNoteActivity.uploadNumView.setText((picPaths.size() - successCount) + "");
                    // Example: with 3 pictures, indexes 0 and 1 start the next thread, while index
                    // 2 is the last and ends the upload.
                    if (index < picPaths.size() - 1) {
                        index++;
                        new UploadPicThread(index).start();
                    } else if (index == picPaths.size() - 1) {
                        ClassNoteActivity.uploadProgressLayout.setVisibility(View.GONE);
                        ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                        stopSelf();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The system language, as the other requests send it.
     */
    protected String getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
