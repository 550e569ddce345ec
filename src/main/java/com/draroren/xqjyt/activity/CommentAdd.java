/*
 * Lets a teacher write a comment of up to 150 characters about one child, attach up to nine photos
 * from the album or camera, and upload both. picPaths feeds the photo grid adapter and normally
 * ends with the "camera_default" add tile. The album, camera and removal paths take that tile off
 * and put it back around their work, and the upload loop skips the last entry. Dictation either
 * drives the platform SpeechRecognizer through a small state machine in speechState or, when the
 * "api" preference is off, launches an external recognizer activity; both routes end in onResults,
 * which fills the text box. The upload runs in SubmitTask, which reads commentText and picPaths on
 * a worker thread and ends in handleResult.
 */
package com.draroren.xqjyt.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.AppUtilsKt;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.GrowthPicAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.FullyGridLayoutManager;
import com.draroren.xqjyt.widget.dialog.ActionDialog;
import com.draroren.xqjyt.widget.dialog.OnDialogItemClickListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdd extends BaseActivity implements   RecognitionListener {
    private RecyclerView picRecycler;
    private GrowthPicAdapter picAdapter;
    private EditText commentEdit;
    private ImageView recordButton;
    private TextView submitText;
    private TextView countText,titleText;
    /**
     * Set from the edit box on submit and read by SubmitTask.doInBackground, so the text uploaded
     * is the same text that passed the length check.
     */
    private String commentText = "";
    private String childId;
    private String childName;
    private TeacherApi2 commentService;

    private ImageCompressor imageCompressor;
    /**
     * Photo file paths shown by the grid, with the "camera_default" add tile as the last entry
     * whenever no picker or camera is open. The adapter holds this same list object until
     * onActivityResult replaces it after the album picker and passes the new one through setPaths.
     */
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Millisecond time string that names the camera output file crop<timestamp>.jpg. It is saved
     * across re-creation so the path can be rebuilt when the camera returns.
     */
    private String cropTimestamp;
    private FullyGridLayoutManager gridLayoutManager;
    /*
    语音识别
     */
    private SpeechRecognizer speechRecognizer;

    // 识别状态：0 空闲，2 等待就绪，3 就绪，4 说话中，5 识别中
    private int speechState = 0;

    /**
     * Time of the last end of speech, or -1 when none has been reported since startListening;
     * onResults subtracts it from the current time.
     */
    private long speechStartTime = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment);
        // The child id is sent with the upload and passed on by viewCommentListener.
        childId = getIntent().getStringExtra("childid");
        childName = getIntent().getStringExtra("childname");
        commentService = new TeacherApi2(getLocaleLanguage());
        imageCompressor = new ImageCompressor();
        initViews();
        bindListeners();
        titleText.setText(R.string.title_comment_add);
        // the recognizer the "api" preference listens with; released in onDestroy
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        // a camera shot or album choice that was under way when the screen was re-created
        if (savedInstanceState != null) {
            cropTimestamp = savedInstanceState.getString("cropTimestamp");
            picPaths.clear();
            // Replaces the lone tile added by initViews with the saved list, which already carries
            // its own tile if it was saved outside a picker or camera round trip. clear and addAll
            // keep the list object the adapter holds.
            picPaths.addAll(savedInstanceState.getStringArrayList("picPaths"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // openCamera keeps the output file name only in this field, so without it a re-created
        // activity could not match the camera result to its file.
        outState.putString("cropTimestamp", cropTimestamp);
        outState.putStringArrayList("picPaths", picPaths);
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer created in onCreate before the activity goes away.
        speechRecognizer.destroy();
        super.onDestroy();
    }

    private void initViews() {
        submitText = findViewById(R.id.tv_right);
        submitText.setText("上传");
        submitText.setVisibility(View.VISIBLE);
        countText = findViewById(R.id.tv_text_size_tip);
        setBackButton("");
        commentEdit = findViewById(R.id.et_comment_content);
        recordButton = findViewById(R.id.iv_title_record);
        String commentHint = getResources().getString(R.string.input_comment_hint);
        commentEdit.setHint(commentHint);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            String displayText;
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows no counter and up to 150 characters shows e.g. "42/150". Above
                // that the count turns red, e.g. 151 characters show a red "151" then "/150"; the
                // text itself is not cut, and the submit check rejects it instead.
                int contentSize = s.length();
                if (contentSize <= 150) {
                    if (contentSize == 0) {
                        countText.setText("");
                    } else {
                        displayText = contentSize + "/150";
                        countText.setText(displayText);
                    }
                } else {
                    displayText = "<font color='#ff0000'>" + contentSize + "</font>/150";
                    countText.setText(Html.fromHtml(displayText));
                }
            }
        });
        titleText = findViewById(R.id.tv_title);
        picRecycler = findViewById(R.id.gv_comment_pic);
        ViewUtils.setViewScale(context, picRecycler, 0.76f);
        // Four photo tiles per row.
        gridLayoutManager = new FullyGridLayoutManager(context, 4);
        picRecycler.setLayoutManager(gridLayoutManager);
        // The adapter is given picPaths itself, so adds and removes on this list appear after
        // notifyDataSetChanged.
        picAdapter = new GrowthPicAdapter(this, picPaths);
        picRecycler.setAdapter(picAdapter);
        // Added after the adapter exists, so the grid starts as just the add tile.
        picPaths.add("camera_default");
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        submitText.setOnClickListener(submitListener);
        picAdapter.setOnItemClickListener(picClickListener);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every tap, so a change to the preference takes effect on the next press.
                boolean api = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("api", false);
                if (api) {
                    // With the in-process recognizer, one button toggles. Idle (0) starts
                    // listening and waits (2); waiting, ready (3) or recognizing (5) cancels back
                    // to 0; while the user speaks (4) a tap ends input and waits for results (5).
                    // States 3, 4 and 5 are set by the listener callbacks.
                    switch (speechState) {
                        case 0:
                        {
                            startRecognition();
                            speechState = 2;
                        }
                        break;
                        case 2:
                        {
                            cancelRecognition();
                            speechState = 0;
                        }
                        break;
                        case 3:
                        {
                            cancelRecognition();
                            speechState = 0;
                        }
                        break;
                        case 4:
                        {
                            stopRecognition();
                            speechState = 5;
                        }
                        break;
                        case 5:
                        {
                            cancelRecognition();
                            speechState = 0;
                        }
                        break;
                        default:break;
                    }
                } else {
                    // The external recognizer answers through onActivityResult with request code
                    // 1, and speechState is left untouched.
                    startRecognition();
                }
            }
        });
    }

    /**
     * 返回
     */
    public View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * 确定
     */
    public View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            commentText = commentEdit.getText().toString();
            // Empty text is refused even when photos are attached; the 150 limit matches the
            // counter.
            if (commentText.equals("")) {
                showToastById(R.string.have_not_comment);
            } else if (commentText.length() > 150) {
                showToastById(R.string.too_large);
            } else {
                // Disabled to block a second upload while this one runs. onPreExecute turns it
                // back on when there is no network, handleResult when the reply comes.
                submitText.setEnabled(false);
                new SubmitTask().execute();
            }
        }
    };
    /**
     * 查看点评
     */
    public View.OnClickListener viewCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CommentAdd.this, CommentActivity.class);
            intent.putExtra("childid", childId);
            startActivity(intent);
        }
    };

    /**
     * 提交点评
     */
    public class SubmitTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // A network type of 0 is taken as no connection. The task is cancelled before its work
            // starts, so AsyncTask calls onCancelled instead of onPostExecute; the button is
            // re-enabled here because handleResult will not run.
            int network = NetworkUtils.getNetworkType(context);
            if (network == 0) {
                showToastById(R.string.network_connection_error);
                submitText.setEnabled(true);
                cancel(true);
            } else {
                showProgress(context, R.string.submitting);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String childPic = "";
            // The bound size() - 1 leaves out the last entry, which is the add tile. With only the
            // tile the loop runs zero times and childPic stays empty; null is sent only when the
            // list is empty.
            if (picPaths.size() > 0) {
                for (int i = 0; i < picPaths.size() - 1; i++) {
                    // Each photo is decoded with the limits 1024 and 768, turned into bytes and
                    // Base64 text, and tagged with its file's last-modified time in seconds.
                    Bitmap bitmap = imageCompressor.decodeScaled(picPaths.get(i), 1024, 768);
                    byte[] buffer = imageCompressor.toBytes(bitmap);
                    String pic = Base64Util.encode(buffer);
                    long picTime = new File(picPaths.get(i)).lastModified() / 1000;
                    // Each photo becomes its data, "<=(@_@)=>" and its time, with "<=(*_*)=>"
                    // between photos. For example, photos A and B with times 100 and 200 give
                    // A<=(@_@)=>100<=(*_*)=>B<=(@_@)=>200.
                    if (i == 0) {
                        childPic = pic + "<=(@_@)=>" + picTime;
                    } else {
                        childPic += "<=(*_*)=>" + pic + "<=(@_@)=>" + picTime;
                    }
                }
                // The account id and password come from LoginPrefs, with "" when either is absent.
                result = commentService.addComment(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), childId, commentText, childPic);
            } else {
                result = commentService.addComment(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), childId, commentText, null);
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so handleResult may touch views.
            handleResult(result);
        }

        protected void handleResult(String result) {
            dismissProgress();
            submitText.setEnabled(true);
            // A null reply shows a network error and closes the screen, dropping the typed
            // comment.
            if (result == null) {
                showToastById(R.string.sys_network_error);
                finish();
            } else {
                JSONObject jsonResult;
                try {
                    jsonResult = new JSONObject(result);
                    // Success closes the screen, and the server's info message is shown for either
                    // outcome. A reply that is not JSON only prints the stack trace and leaves the
                    // screen open with the button enabled.
                    if (jsonResult.optString("status").equals("success")) {
                        finish();
                    }
                    showToast(jsonResult.optString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private GrowthPicAdapter.OnItemClickListener picClickListener = new GrowthPicAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The last position is the add tile. A tap on any other position removes that photo at
            // once, with no confirmation.
            if (position == picPaths.size() - 1) {

                // Ten entries means nine photos plus the tile, the most allowed, which is the 9
                // put into the message.
                if (picPaths.size() >= 10){
                    String photoNumLimit = getResources().getString(com.draroren.xqjyt.R.string.photo_nums_limit);
                    String sphotoNumLimit = String.format(photoNumLimit, 9);
                    showToast(sphotoNumLimit);
                }
                else {

                    // Dialog rows are 0 album, 1 camera and 2 cancel; cancel only dismisses the
                    // dialog and leaves the tile in place.
                    String[] options={getResources().getString(com.draroren.xqjyt.R.string.album), getResources().getString(com.draroren.xqjyt.R.string.camera), getResources().getString(com.draroren.xqjyt.R.string.cancel)};

                    ActionDialog dialogPlus = ActionDialog.create(context)
                            .setAdapter(new ArrayAdapter(context, R.layout.simple_list_item, options))
                            .setCancelable(true)
                            .setOnItemClickListener(new OnDialogItemClickListener() {
                                @Override
                                public void onItemClick(ActionDialog dialog, Object item, View view, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            // The add tile is removed before launching, so the
                                            // picker preselects only real photos and camera shots
                                            // are appended after them. onActivityResult puts the
                                            // tile back on both success and cancel, openPhotoPicker
                                            // when the permission is refused.
                                            if (picPaths.size() != 0) {
                                                picPaths.remove(picPaths.size() - 1);
                                            }
                                            openPhotoPicker();
                                            break;

                                        case 1:
                                            // The same tile removal as the album branch, so the
                                            // new shot lands before the tile that onActivityResult
                                            // appends.
                                            if (picPaths.size() != 0) {
                                                picPaths.remove(picPaths.size() - 1);
                                            }
                                            openCamera();
                                            break;

                                        default:
                                            break;
                                    }

                                }
                            })
                            .build();
                    dialogPlus.show();
                }
            }else{
                picPaths.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 打开相机
     */
    public void openCamera() {
        cropTimestamp=System.currentTimeMillis()+"";
        File dir = new File(AppConfig.imageDir);
        if (!dir.exists()) dir.mkdirs();
        // The timestamp gives each shot its own file name; onActivityResult rebuilds the same name
        // from cropTimestamp.
        File cropFile = new File(dir,  "/crop"+cropTimestamp + ".jpg");
        Uri cropUri = AppUtilsKt.getFileUri(this, cropFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("orientation", 0);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 8 is what onActivityResult treats as a camera result.
        startActivityForResult(intent, 8);
    }

    /**
     * 打开相册
     */
    public void openPhotoPicker() {

        requestPermissionsWithDialog("相机、存储", Manifest.permission.CAMERA, Manifest
                .permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The picker allows nine picks and is seeded with the current paths,
                            // so earlier choices stay checked; its result replaces the list
                            // wholesale.
                            PhotoPicker.builder().setPhotoCount(9).setSelected(picPaths).setShowCamera(false).setGridColumnCount(3).start(activity);
                        } else {
                            // no picker opens: the add tile taken off for it comes back
                            picPaths.add("camera_default");
                            picAdapter.notifyDataSetChanged();
                            alertDialog.show();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result with any other request code, such as the external
        // recognizer started with code 1, carries recognition results and is passed to onResults.
        if (resultCode == RESULT_OK && requestCode != 8 && requestCode != 9 && requestCode != PhotoPicker.REQUEST_CODE) {
            onResults(data.getExtras());
        }
        // On cancel the tile comes back for camera and album requests, or whenever the list was
        // left empty. Other cancelled requests, such as the recognizer's code 1, leave the list
        // alone.
        if (resultCode != RESULT_OK) {
            // 取消拍照或选图时恢复添加图片的占位项
            if (picPaths.size() == 0 || requestCode == 8 || requestCode == PhotoPicker.REQUEST_CODE) {
                picPaths.add("camera_default");
                picAdapter.notifyDataSetChanged();
            }
        } else {
            switch (requestCode) {
                //拍照
                case 8: {
                    // Rebuilt from the same directory and timestamp that openCamera used, then
                    // scanned into the media store so the gallery sees the new picture.
                    String picPath = AppConfig.imageDir + "/crop"+cropTimestamp + ".jpg";
                    ActivityUtil.scanMediaFile(this, picPath);
                    // The shot goes in before a new tile, which keeps the tile last.
                    picPaths.add(picPath);
                    picPaths.add("camera_default");
                    picAdapter.setPaths(picPaths);
                    picAdapter.notifyDataSetChanged();
                    break;
                }
                case PhotoPicker.REQUEST_CODE: {
                    // The picker's list becomes picPaths as a new object, so setPaths must hand it
                    // to the adapter. The tile is appended because it was removed before launch.
                    picPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    picPaths.add("camera_default");
                    picAdapter.setPaths(picPaths);
                    picAdapter.notifyDataSetChanged();
                    break;

                }
                default:
                    break;
            }
        }
    }

    private void startRecognition() {
        Intent intent = new Intent();
        putSpeechParams(intent);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The "args" preference is passed through as an extra, defaulting to an empty string.
        String args = sp.getString("args", "");
        if (args != null) {
            intent.putExtra("args", args);
        }
        boolean api = sp.getBoolean("api", false);
        if (api) {
            // Reset so that onResults can tell no end of speech has been reported yet.
            speechStartTime = -1;
            speechRecognizer.startListening(intent);

        } else {
            intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
            startActivityForResult(intent, 1);
        }
    }

    private void cancelRecognition() {
        // This already sets the state to 0, so callers that set 0 again change nothing.
        speechRecognizer.cancel();
        speechState = 0;
    }

    private void stopRecognition() {
        // Ends audio input only; unlike cancel, results still arrive through onResults.
        speechRecognizer.stopListening();
    }
    /**
     * 读取参数存储在intent中
     */
    public void putSpeechParams(Intent intent) {
        // Copies recognizer options from the default preferences into intent extras. Each list
        // value keeps only its text before the first comma, trimmed, so "abc, def" becomes "abc",
        // and empty values are skipped. sample and prop go through Integer.parseInt, which throws
        // NumberFormatException when that text is not a whole number.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Prompt sounds are on unless "tips_sound" has been turned off.
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
        if (sp.contains("prop")) {
            String tmp = sp.getString("prop", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("prop", Integer.parseInt(tmp));
            }
        }

    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // The callbacks move speechState through 3 (ready), 4 (speaking) and 5 (recognizing), and
        // the record button's switch reads these values.
        speechState = 3;
    }

    @Override
    public void onBeginningOfSpeech() {
        speechState = 4;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        // Marks when input ended; onResults uses it to measure the wait.
        speechStartTime = System.currentTimeMillis();
        speechState = 5;
    }

    @Override
    public void onError(int error) {
        // Any error returns the state to idle, so the next tap starts afresh.
        speechState = 0;
        StringBuilder sb = new StringBuilder();
        // Builds a label for the error code followed by a colon and the numeric code; an unknown
        // code gets only the colon and the number.
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            default:
                break;
        }
        sb.append(":" + error);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        switch (eventType) {
            case 11:
                String logId = params.get("reason")+"";
                break;
            case 12:
                int engineType = params.getInt("engine_type");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> nbest = partialResults
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (nbest.size() > 0) {
        }
    }

    @Override
    public void onResults(Bundle results) {
        // While speechStartTime is still -1, as with results from the external activity, the
        // difference is the whole current time. That is far above the 60 000 ms check, so no wait
        // text is formed.
        long end2finish = System.currentTimeMillis() - speechStartTime;
        speechState = 0;
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Logs every candidate, then origin_result pretty-printed with an indent of 4, or logs it
        // raw with a warning when it is not valid JSON.
        com.orhanobut.logger.Logger.d("识别成功：", Arrays.toString(nbest.toArray(new String[nbest.size()])));

        String json_res = results.getString("origin_result");
        try {
            com.orhanobut.logger.Logger.d("origin_result=\n", new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            com.orhanobut.logger.Logger.d("origin_result=[warning: bad json]\n", json_res);
        }
        String strEnd2Finish = "";
        if (end2finish < 60 * 1000) {
            strEnd2Finish = "(waited " + end2finish + "ms)";
        }
        // The first candidate replaces the whole text box rather than being appended; an empty
        // first candidate leaves the text as it was.
        if(!nbest.get(0).equals("")){
            commentEdit.setText(nbest.get(0));
        }
    }
}
