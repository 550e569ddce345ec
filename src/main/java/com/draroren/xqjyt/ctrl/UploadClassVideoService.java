/*
 * Uploads one video post in the background: the video file and its cover image are Base64-encoded
 * and sent with a text and a label in one request. onStartCommand reads the extras, and
 * startUpload shows the progress view and starts a worker thread that encodes both files and calls
 * DynamicApi.addDynamic with a callback. The callback turns the outcome into a code and posts it
 * to the main-thread handler. The codes are 1 for success, 0 when the server reports failure, -1
 * for an unparsable reply and -2 for no reply or a transport error. The handler hides the progress
 * view, shows a toast, asks ClassNoteActivity to refresh on success and stops the service.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.draroren.xqjyt.activity.ClassNoteActivity;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级资料上传视频
 */
public class UploadClassVideoService extends Service {

    private String videoPath;
    private String videoPic;
    private String videoText;
    /**
     * Arrives as a string extra and is turned into an int with Integer.parseInt only when the
     * request is built.
     */
    private String label;
    private DynamicApi apiClient;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apiClient = new DynamicApi(getLanguage());
        videoPath = intent.getStringExtra("videoPath");
        videoPic = intent.getStringExtra("videoPic");
        label = intent.getStringExtra("label");
        videoText=intent.getStringExtra("videoText");
        startUpload();
        // Not restarted after the process dies: the upload's data came only with this intent
        return START_NOT_STICKY;
    }

    private void startUpload() {
        // Progress is shown only when both static views exist. The count view is hidden, since a
        // single video has no count to show.
        if (ClassNoteActivity.uploadProgressLayout != null && ClassNoteActivity.uploadNumView != null) {
            ClassNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
            ClassNoteActivity.uploadNumView.setVisibility(View.INVISIBLE);
        }
        new UploadVideoThread().start();
    }

    class UploadVideoThread extends Thread {


        @Override
        public void run() {

            // Cover image first; it is null when the cover cannot be decoded (see
            // encodeImageToBase64).
            String pic = encodeImageToBase64(videoPic);
            File file = new File(videoPath);
            FileInputStream in;
            try {
                in = new FileInputStream(file);

                // The buffer is the file length plus 100 bytes. Only the bytes the read returned
                // are encoded, through the offset and length overload.
                byte[] buffers = new byte[(int) file.length() + 100];
                int length = in.read(buffers);
                String data = Base64.encodeToString(buffers, 0, length,
                        Base64.DEFAULT);
                // Credentials, nursery and class come from LoginPrefs. The outcome arrives only
                // through the callback below, which posts a result code to handler.
                apiClient.addDynamic(LoginPrefs.prefs.getString("teacherid", ""),
                        LoginPrefs.prefs.getString("teacherpwd", ""),
                        LoginPrefs.prefs.getString("nurseryid",""),
                        null,
                        Integer.parseInt(label),
                        LoginPrefs.prefs.getInt("classid", 0),
                        null,
                        videoText,
                        pic,
                        data,
                        new StringCallback() {
                            // A transport error is reported as no response (-2).
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                handler.obtainMessage(1,-2).sendToTarget();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                handleResponse(response,id);
                            }

                            // Maps a null reply to -2, status "success" to 1 and any other status
                            // to 0. Malformed JSON, or JSON without "status", makes getString
                            // throw and yields -1.
                            public void handleResponse(String result, int flag) {

                                if (result == null)
                                    handler.obtainMessage(1,-2).sendToTarget();
                                else {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        if (status.equals("success"))
                                            handler.obtainMessage(1,1).sendToTarget();
                                        else
                                            handler.obtainMessage(1,0).sendToTarget();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        handler.obtainMessage(1,-1).sendToTarget();
                                    }
                                }
                            }
                        }
                );

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Decodes the image at full size, re-encodes it as a quality-100 JPEG and returns Base64 with
     * CRLF line ends. A null or empty path, or a file that does not decode, leaves bitmap null, so
     * compress throws inside the try and the method returns null.
     */
    public static String encodeImageToBase64(String imgPath) {
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = decodeBitmap(imgPath);
        }

        ByteArrayOutputStream out = null;
        String base64 = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
            // after this.
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            base64 = Base64.encodeToString(imgBytes, Base64.CRLF);
        } catch (Exception e) {
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }

    /**
     * Returns null when decoding fails; BitmapFactory.decodeFile also returns null for a file it
     * cannot decode.
     */
    private static Bitmap decodeBitmap(String imgPath) {
        Bitmap returnBitMap = null;
        try {
            returnBitMap = BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
        }
        return returnBitMap;
    }

    /**
     * Main-thread handler created in a field initializer; msg.obj carries the Integer result code
     * from the callback.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                // The progress view is hidden for every code before the toast.
                ClassNoteActivity.uploadProgressLayout.setVisibility(View.GONE);
                    int result=(Integer)msg.obj;
                switch (result){
                    case -2:
                        Toast.makeText(ClassNoteActivity.instance, "网络不稳定，上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(ClassNoteActivity.instance,"上传失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(ClassNoteActivity.instance,"上传失败",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Only a successful upload makes the class list refresh.
                        ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                        Toast.makeText(ClassNoteActivity.instance,"上传成功",Toast.LENGTH_SHORT).show();
                        break;

                }
                // the upload is over: the service ends itself
                stopSelf();
                break;
            }
        };
    };

    /**
     * The system language, as the other requests send it.
     */
    protected String getLanguage() {
        // Two-letter language code of the current configuration, for example "en".
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }
}
