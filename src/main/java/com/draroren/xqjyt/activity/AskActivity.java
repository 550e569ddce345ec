/*
 * Lets the user compose a question from typed text, an optional voice recording and an optional
 * gallery picture, pick a category, and upload it. onCreate reads the intent extras, builds the
 * views and the recording dialog, and starts CategoryLoadTask, which fills the parallel
 * categories/categoryNames that the category picker needs. Recording runs from startRecording
 * until the dialog's button calls stopRecording, while timerHandler ticks once a second as long as
 * recordState is 1. The commit button checks the text and categoryId, then UploadTask
 * Base64-encodes the recording file and the scaled picture, sends them with the stored login
 * values, and closes the screen on a "success" status.
 */
package com.draroren.xqjyt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.audio.AudioRecorder;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.entity.QuestionCateBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;
import com.draroren.xqjyt.utility.ImageLoader;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问页面
 */
public class AskActivity extends BaseActivity {
    /**
     * The activity itself, used as the Context for dialogs, views and the network checks in both
     * tasks.
     */
    private Context context;
    private TextView backText;
    private TextView rightText;
    private TextView titleText;
    private TextView categoryView;
    private EditText commentInput;
    private Button addPicButton;
    private Button recordButton;
    private FrameLayout picLayout;
    private FrameLayout recordLayout;
    private ImageView picView;
    /**
     * Name of the current recording inside AppConfig.audioDir; playback and upload both read this
     * name, and discarding a recording replaces it.
     */
    private String audioFileName;
    private ImageView recordIcon;
    private ImageView recordCancelIcon;
    private ImageView picCancelIcon;
    private TextView timerView;
    /**
     * 1 while recording, 0 otherwise; timerHandler only counts and reschedules while this is 1.
     */
    private int recordState = 0;  //录音的状态
    private AudioRecorder recorder;
    /**
     * Seconds shown in the recording dialog; incremented by timerHandler and reset to 0 by
     * stopRecording.
     */
    private int elapsedSeconds = 0;  //用于统计计时的时差
    private AlertDialog.Builder recordDialog;
    private String picPath;
    private MediaPlayer player;
    /**
     * Toggled by taps on recordIcon to choose between playing and stopping; stopPlayback always
     * clears it.
     */
    private boolean playing = false;
    /**
     * From the "type" extra, -1 when absent; only types 1 and 2 make the category chooser visible.
     */
    private int questionType;
    private VideoQuestionApi apiService;
    /**
     * May arrive preset from the "question_class" extra, otherwise set by the picker; the upload
     * is refused while it is null or empty.
     */
    private String categoryId;
    private String content;
    private UploadTask uploadTask;
    private String newsId;
    private String expertId = null;
    /**
     * categories and categoryNames are parallel: index i of the picker list is entry i here, so a
     * picked index maps straight back to its id.
     */
    private List<QuestionCateBean> categories = new ArrayList<>();
    private String[] categoryNames;
    private String audioBase64;
    private byte[] audioBytes;
    private String picBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        apiService = new VideoQuestionApi(getLocaleLanguage());
        setContentView(R.layout.question_ask);
        questionType = getIntent().getIntExtra("type", -1);  //question类型
        categoryId = getIntent().getStringExtra("question_class");  //问题分类id
        newsId = getIntent().getStringExtra("news_id");  //新闻id
        expertId = getIntent().getStringExtra("expertId");
        initViews();
        initListeners();
        // Categories are fetched at once so the picker is usually ready before the user opens it.
        new AskActivity.CategoryLoadTask().execute();
    }

    private void initViews() {
        backText = findViewById(R.id.tv_back);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        backText.setCompoundDrawables(null, null, null, null);
        backText.setText(R.string.cancel);
        rightText.setText(R.string.commit);
        titleText.setText("提问");
        commentInput = findViewById(R.id.et_comment);
        picLayout = findViewById(R.id.fl_pic);
        recordLayout = findViewById(R.id.fl_record);
        recordIcon = findViewById(R.id.iv_record);
        picView = findViewById(R.id.iv_pic);
        recordCancelIcon = findViewById(R.id.iv_record_cancel);
        picCancelIcon = findViewById(R.id.iv_pic_cancel);
        addPicButton = findViewById(R.id.btn_add_pic);
        recordButton = findViewById(R.id.btn_record);
        categoryView = findViewById(R.id.btn_choose_cate);
        //问题分类的显示
        if (questionType == 1 || questionType == 2) {
            categoryView.setVisibility(View.VISIBLE);
        }
        // The recorder writes inside AppConfig.audioDir, so the directory must exist before the
        // recorder is pointed at a file in it.
        boolean exists = new File(AppConfig.audioDir).exists();
        if (!exists) {
            new File(AppConfig.audioDir).mkdirs();
        }

        // Playback and upload build the path as AppConfig.audioDir + audioFileName with no
        // separator added, so audioDir is expected to end with one.
        audioFileName = SystemClock.currentThreadTimeMillis() + ".mp3";
        // The recorder is created ahead of time, pointed at the timestamped file name, and only
        // started when the record button is tapped.
        recorder = new AudioRecorder(new File(AppConfig.audioDir, audioFileName));

        ProgressBar progressBar = new ProgressBar(context);
        recorder.setProgressBar(progressBar);
        timerView = new TextView(context);
        timerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timerView.setTextSize(getResources().getDimension(R.dimen.text_size_big));
        timerView.setGravity(Gravity.CENTER);

        // The dialog cannot be cancelled, so its single button is the only way to end a recording:
        // it stops the recorder and timer, then reveals recordLayout so the clip can be played
        // back or discarded.
        recordDialog = new AlertDialog.Builder(context).setView(timerView).setTitle("录音中")
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRecording();
                        dialog.dismiss();
                        recordLayout.setVisibility(View.VISIBLE);
                    }
                }).setCancelable(false);
    }

    private void initListeners() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording();
            }
        });

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only once categories have loaded; otherwise another fetch is
                // started, and a later tap opens the picker after it returns.
                if (categories.size() != 0) {
                    new AlertDialog.Builder(context).setItems(categoryNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, the same index in categories and
                            // categoryNames.
                            categoryId = "" + categories.get(which).getId();
                            categoryView.setText(categoryNames[which]);
                        }
                    }).show();
                } else {
                    AskActivity.this.showToast("分类重新获取中....");
                    new CategoryLoadTask().execute();
                }
            }
        });
        recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stopPlayback();
                    playing = false;
                } else {
                    playRecording();
                    playing = true;
                }
            }
        });
        addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start the same kind of image pick with request code 1, which
                // onActivityResult matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1);
                }
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = commentInput.getText().toString();
                // Checks run in order: empty text first, then a missing or empty category; only
                // when both pass is an upload started.
                if (TextUtils.isEmpty(content)) {
                    AskActivity.this.showToast("请填写提问内容!");
                } else if (categoryId == null) {
                    AskActivity.this.showToast("请选择分类!");
                } else if (categoryId.equals("")) {
                    AskActivity.this.showToast("请选择分类!");
                } else {
                    // Any earlier upload is cancelled first so only the latest task can deliver a
                    // result; a cancelled AsyncTask does not reach onPostExecute.
                    if (uploadTask != null) {
                        uploadTask.cancel(true);
                        uploadTask = null;
                    }
                    uploadTask = new AskActivity.UploadTask();
                    uploadTask.execute();
                }
            }
        });
        recordCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding hides the player and points a fresh recorder at a new file name;
                // until something is recorded under that name, the upload finds no file and sends
                // no voice.
                recordLayout.setVisibility(View.GONE);
                audioFileName = SystemClock.currentThreadTimeMillis() + ".mp3";
                recorder = new AudioRecorder(new File(AppConfig.audioDir, audioFileName));
            }
        });
        picCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picLayout.setVisibility(View.GONE);
                // With picPath null, submitQuestion sends no picture.
                picPath = null;

            }
        });
    }

    /**
     * 用系统method选择一图片后返回
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {  //得到的是uri格式的path
            String path;
            if (data != null) {
                Uri uri = data.getData();
                // The picked content Uri is turned into a file path because both ImageLoader and
                // the compressor read by path.
                path = ActivityUtil.getPathFromUri(context, uri);
                picPath = path;
                picLayout.setVisibility(View.VISIBLE);
                try {
                    //显示图片
                    ImageLoader.getInstance(context).display(picView, path, R.drawable.default_pic, 100, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startRecording() {
        try {
            // An IOException from start is only logged; the dialog and timer still start.
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordState = 1;
        recordDialog.show();
        // The first tick is sent immediately, so the dialog shows 00:01 at once: elapsedSeconds
        // goes 0 to 1, then every following second adds one.
        timerHandler.sendEmptyMessage(0);
    }

    private void stopRecording() {
        // Pending ticks are removed before the recorder stops, so the dialog's counter cannot
        // advance after the recording ends.
        timerHandler.removeMessages(0);
        recorder.stop();
        recordState = 0;
        elapsedSeconds = 0;
    }

    /**
     * 录音播放
     */
    public void playRecording() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // An existing player is reset to its idle state so a new data source can be set on it;
        // after stopPlayback it is null and a new one is built.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Any failure from here on (no file, prepare error) is swallowed, and nothing plays.
            player.setDataSource(AppConfig.audioDir + audioFileName);
            //准备播放
            player.prepare();
            //监听音频播放完
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the clip ends, the player is released and playing cleared, so the next
                    // tap plays it again from the start.
                    stopPlayback();
                }
            });
            player.start();
            playing = true;
        } catch (Exception e) {
        }
    }

    /**
     * Stops and releases the player, nulling it so playRecording builds a new one; it is safe to
     * call when nothing is playing.
     */
    public void stopPlayback() {
        playing = false;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Formats elapsedSeconds as mm:ss with zero padding, e.g. 9 gives "00:09", 75 gives "01:15"
     * (75/60 = 1, 75%60 = 15), 600 gives "10:00"; minutes are not capped, so 6000 gives "100:00".
     */
    private String formatElapsed() {
        String text;
        if (elapsedSeconds >= 60) {
            int m = elapsedSeconds / 60;
            text = m > 9 ? "" + m : "0" + m;
            int s = elapsedSeconds % 60;
            text = text + ":" + (s > 9 ? "" + s : "0" + s);
        } else {
            text = "00:" + (elapsedSeconds > 9 ? elapsedSeconds + "" : "0" + elapsedSeconds);
        }
        return text;
    }

    /**
     * Created on the thread that builds the activity; each tick posts the next one with what 0,
     * which is exactly what stopRecording removes.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recordState == 1) {
                super.handleMessage(msg);
                elapsedSeconds = elapsedSeconds + 1;
                timerView.setText(formatElapsed());
                timerHandler.sendMessageDelayed(timerHandler.obtainMessage(0), 1000);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases any playback.
        stopPlayback();
    }

    /**
     * Runs the upload: the network check and progress dialog on the UI thread, the encoding and
     * request in the background, then the result handling back on the UI thread.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (NetworkUtils.getNetworkType(context) == 0) {
                showToastById(R.string.network_connection_error);
                // Cancelling in onPreExecute keeps doInBackground from running, so no request is
                // made and no progress dialog is shown.
                UploadTask.this.cancel(true);
            } else {
                showProgress(context, R.string.uploading);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return submitQuestion(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSubmitResult(result);
        }

        /**
         * 上传任务
         */
        protected String submitQuestion(String... params) {
            //首先进行录音的base64编码
            try {
                //获得录音文件的字节数据
                audioBytes = readFileBytes(AppConfig.audioDir + audioFileName, context);
                if (audioBytes == null) {
                    audioBase64 = null;
                } else {
                    //字节数据Base64编码
                    audioBase64 = Base64Util.encode(audioBytes);
                }
            } catch (Exception e) {
                // A missing or unreadable recording (e.g. one that was discarded) is only logged;
                // the upload still goes ahead, without a voice.
                e.printStackTrace();
                audioBase64 = null;
            }
            //进行图片的压缩
            if (picPath == null) {
                picBase64 = null;
            } else {
                ImageCompressor compressor = new ImageCompressor();
                // The picture is decoded at a reduced size through decodeScaled with 896 and 672
                // before compressing, which keeps the upload smaller than the original file.
                Bitmap bitmap = compressor.decodeScaled(picPath, 896, 672);
                //压缩后为字节数据
                byte[] bytes = compressor.toBytes(bitmap);
                //字节Base64编码
                picBase64 = Base64Util.encode(bytes);
            }
            // The "teacherid" value is passed in two argument positions, and expertId + "" turns
            // an absent expert id into the text "null".
            return apiService.addVideoComment(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("realname", ""),
                    categoryId,
                    LoginPrefs.prefs.getString("teacheravatar", ""),
                    newsId,
                    content,
                    audioBase64,
                    picBase64,
                    expertId + "");
        }

        /**
         * Finishes the screen only when the reply's status is "success"; a null reply, any other
         * status or unparsable JSON just closes the progress dialog and leaves the question in
         * place.
         */
        protected void onSubmitResult(String result) {
            dismissProgress();
            if (result != null) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object.optString("status").equals("success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取文件
     *
     * @param filename 文件名
     */
    public static byte[] readFileBytes(String filename, Context context) throws Exception {
        FileInputStream instream = new FileInputStream(filename);

        int readbyte = -1;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        while ((readbyte = instream.read(buffer)) != -1) {
            outstream.write(buffer, 0, readbyte);
        }
        byte[] data = outstream.toByteArray();
        outstream.close();
        instream.close();
        return data;
    }

    /**
     * Fetches the question categories for the stored login; with no network it cancels before any
     * request.
     */
    class CategoryLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (NetworkUtils.getNetworkType(context) == 0) {
                AskActivity.this.showToastById(R.string.network_connection_error);
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onCategoriesFetched(result);
        }

        protected String fetchCategories(String... params) {
            return apiService.getQuestionClasses(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""));
        }

        /**
         * A null reply shows a network error, a reply without "question_class" shows an
         * empty-category message, and otherwise each element becomes a QuestionCateBean.
         */
        protected void onCategoriesFetched(String result) {
            if (result == null) {
                showToastById(R.string.network_connection_error);
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    JSONArray array = object.optJSONArray("question_class");
                    if (array == null) {
                        showToast("暂无分类内容");
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            // Entries are appended, not replaced; a refetch only starts from the
                            // picker while the list is still empty.
                            categories.add(QuestionCateBean.fromQuestionClass(array.getJSONObject(i)));
                        }
                        //生成分类名栏目的数组
                        if (categories.size() != 0) {
                            // Names are built only when at least one category arrived, e.g. three
                            // entries give a three-element array; with none, categoryNames stays
                            // unset and the picker keeps refetching.
                            categoryNames = new String[categories.size()];
                            for (int i = 0; i < categories.size(); i++) {
                                categoryNames[i] = categories.get(i).getClassName();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
