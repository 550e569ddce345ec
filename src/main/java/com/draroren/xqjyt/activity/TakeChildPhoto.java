/*
 * Lets a user build a growth record for one child, made of picked photos or one recorded short
 * video, plus a diary text of at most 150 characters and an open/closed flag, then hands it to an
 * upload service and closes. The add button opens a four-choice dialog that, once camera, storage
 * and audio permissions are granted, starts the photo picker or the video recorder, or moves on to
 * the text or voice screens. Results come back through onActivityResult: picked paths fill the
 * grid adapter with a trailing "camera_default" tile that reopens the picker, while a recording
 * sets up a MediaPlayer that is prepared only when the preview TextureView reports its surface. On
 * submit, hasVideo and videoPath choose between UploadChildVideoService and UploadChildImgService,
 * and uploadStarted keeps onDestroy from stopping the service just launched.
 */
package com.draroren.xqjyt.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.GrowthPicAdapter;
import com.draroren.xqjyt.ctrl.UploadChildImgService;
import com.draroren.xqjyt.ctrl.UploadChildVideoService;
import com.draroren.xqjyt.utility.SdCardUtil;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.FullyGridLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;

public class TakeChildPhoto extends BaseActivity implements MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Diary text read from the edit box at submit time; it is checked there against the
     * 150-character limit.
     */
    private String diary = "";
    /**
     * Sent to the upload service as "isOpen": 0 while the toggle is checked and 1 otherwise, so 1
     * applies if the toggle is never touched.
     */
    private int openStatus = 1;
    /**
     * Picked image paths shown by the grid. While it holds 1 to 19 photos, the string
     * "camera_default" is appended as a last add tile; at 20 photos no tile is added.
     */
    ArrayList<String> selectedPhotos;
    private RecyclerView photoGrid;
    private EditText diaryEdit;
    private String childId;

    private boolean hasVideo = false;
    // set on submit, when an upload service takes the record over
    private boolean uploadStarted = false;
    /**
     * Read from the "hasOpen" extra (default true) and decides in initViews whether the open
     * toggle is shown.
     */
    private boolean showOpenToggle = true;
    Intent intent;

    private TextView uploadButton, titleView,textSizeTip;
    private ImageView addButton;
    private GrowthPicAdapter photoAdapter;
    private FullyGridLayoutManager gridLayoutManager;

    /**
     * Only a tap on the last grid cell counts. With 5 photos plus the tile (size 6), tapping
     * position 5 removes the tile and reopens the picker with those 5 preselected;
     * onActivityResult puts the tile back on either outcome.
     */
    private GrowthPicAdapter.OnItemClickListener photoClickListener = new GrowthPicAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (selectedPhotos.size() <= 20) {
                if (position == selectedPhotos.size() - 1) {
                    selectedPhotos.remove("camera_default");
                    TakeChildPhoto.this.openPhotoPicker();
                }
            }
        }
    };
    /**
     * Toggle button is the switch on the interface
     */
    private ToggleButton isOpenToggle;
    private FrameLayout previewVideoParent;
    private TextureView previewTexture;
    private MediaPlayer mediaPlayer;
    private ImageView playButton;
    private ImageView previewImage;
    /**
     * Both paths come from the recorder's result extras ("imagePath" and "path"): the image is the
     * preview poster, and the video is the MediaPlayer source and the upload file.
     */
    private String imagePath;
    private String videoPath;

    /**
     * Reports a cancelled result to the caller before closing the screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_takephoto);
        // The caller supplies the child id under "childid"; it is forwarded to every later screen
        // and upload service.
        intent = getIntent();
        childId = intent.getStringExtra("childid");
        showOpenToggle = intent.getBooleanExtra("hasOpen", true);
        selectedPhotos = new ArrayList<>();
        // The adapter is built before initViews because initViews attaches it to the grid, and
        // initListeners must follow initViews since it wires listeners onto the views found there.
        photoAdapter = new GrowthPicAdapter(this, selectedPhotos);
        initViews();
        initListeners();
        titleView.setText(R.string.growth_photo);
        SharedPreferences share = getSharedPreferences("loginok", MODE_PRIVATE);
        String teacherId = share.getString("teacherid", "");
        String teacherPWD = share.getString("teacherpwd", "");
        HashMap<String, String> categoryData = new HashMap<>();
        categoryData.put("teacherid", teacherId);
        categoryData.put("teacherpwd", teacherPWD);
        categoryData.put("recordpsort", "2");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Both upload services are stopped when this screen is left without a submit; an upload
        // that it started runs on after the finish() that follows, and its service ends itself.
        if (!uploadStarted) {
            stopService(new Intent(context, UploadChildImgService.class));
            stopService(new Intent(context, UploadChildVideoService.class));
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void openPhotoPicker() {
        // The current selection is passed as preselected, so the picker returns the full new list
        // rather than additions; the caller must already have removed the "camera_default" tile,
        // as the grid click listener does.
        PhotoPicker.builder().setPhotoCount(20).setSelected(selectedPhotos)
                .setGridColumnCount(3).start(activity);
        // Picking photos clears the video flag, so a later submit takes the image upload route
        // even if a video was recorded before.
        hasVideo = false;
    }

    private void initViews() {
        previewVideoParent = findViewById(R.id.preview_video_parent);
        uploadButton = findViewById(R.id.tv_right);
        uploadButton.setText(R.string.upload);
        this.setBackButton("");

        gridLayoutManager = new FullyGridLayoutManager(context, 4);
        photoGrid = findViewById(R.id.myGrid);
        // The grid is scaled to 0.76 of the screen through ViewUtils and laid out four columns
        // wide.
        ViewUtils.setViewScale(context, photoGrid, 0.76f);
        gridLayoutManager = new FullyGridLayoutManager(context, 4);
        photoGrid.setLayoutManager(gridLayoutManager);
        photoGrid.setAdapter(photoAdapter);

        diaryEdit = findViewById(R.id.disp_txt);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.growth_photo);
        addButton = findViewById(R.id.iv_add);
        // The add button is sized relative to the screen, 0.178 in each direction.
        ViewUtils.setViewSize(context, addButton,
                0.178f,
                0.178f);
        isOpenToggle = findViewById(R.id.tb_is_open);
        if (showOpenToggle) {
            isOpenToggle.setVisibility(View.VISIBLE);
        } else {
            isOpenToggle.setVisibility(View.GONE);
        }
        previewImage = findViewById(R.id.iv_preview);
        textSizeTip = findViewById(R.id.tv_text_size_tip);
    }

    private void initListeners() {
        uploadButton.setOnClickListener(submitClickListener);
        photoAdapter.setOnItemClickListener(photoClickListener);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option index decides the action below: 0 photo album, 1 short video, 2 text,
                // 3 voice.
                String[] options = {"相册", "短视频", "文字", "语音"};
                new AlertDialog.Builder(context)
                        .setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // The same three permissions are requested whichever option was
                                // tapped; a denial shows the inherited alertDialog instead.
                                requestPermissionsWithDialog("相机、存储、录音",
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(@NonNull Boolean granted) throws Exception {
                                                if (granted) {
                                                    Logger.d("已获取权限");
                                                    switch (which) {
                                                        case 0:
                                                            openPhotoPicker();
                                                            break;
                                                        case 1:
                                                            // Recording needs an SD card; without one only a
                                                            // toast is shown and hasVideo stays unchanged.
                                                            if (SdCardUtil.hasSdCard()) {
                                                                Intent videoIntent = new Intent(context, VideoRecordActivity.class);
                                                                startActivityForResult(videoIntent, 3);
                                                                // This is set when the recorder is launched, before
                                                                // any result arrives. openPhotoPicker clears it, and
                                                                // submit uses it, given a recorded path, to pick the
                                                                // upload service.
                                                                hasVideo = true;
                                                            } else {
                                                                showToastById(R.string.no_sd_error);
                                                            }
                                                            break;
                                                        case 2:
                                                            // The text and voice choices hand the child id to
                                                            // another screen under the key "child_id" and close
                                                            // this one.
                                                            startActivity(new Intent(context, Notepad.class).putExtra("child_id", childId));
                                                            finish();
                                                            break;
                                                        case 3:
                                                            startActivity(new Intent(context, MakeAudio.class).putExtra("child_id", childId));
                                                            finish();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } else {
                                                    Logger.d("没有权限");
                                                    alertDialog.show();
                                                }
                                            }
                                        });
                            }
                        })
                        .create().show();
            }
        });
        isOpenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openStatus = 0;
                } else {
                    openStatus = 1;
                }
            }
        });

        diaryEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            String sizeText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows nothing when empty, "42/150" for 42 characters, and from 151
                // on shows the count in red, e.g. "151" in red followed by "/150"; typing past the
                // limit is not blocked here, only at submit.
                int contentSize = s.length();
                if (contentSize <= 150) {
                    if (contentSize == 0) {
                        textSizeTip.setText("");
                    } else {
                        sizeText = contentSize + "/150";
                        textSizeTip.setText(sizeText);
                    }
                } else {
                    sizeText = "<font color='#ff0000'>" + contentSize + "</font>" + "/150";
                    textSizeTip.setText(Html.fromHtml(sizeText));
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Playback is paused when the screen stops, and the play button is hidden along with it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result, from the picker or the recorder, runs the grid refresh below
        // against the current list.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                // The picker's full list replaces the old one, which is why no tile is present
                // until it is appended below.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoAdapter.setPaths(selectedPhotos);
            }
            previewVideoParent.setVisibility(View.GONE);
            // Example: 3 photos come back, the grid is shown and the tile appended (size 4); 20
            // photos show the grid with no tile; 0 photos bring back the add button and hide the
            // grid.
            if (selectedPhotos.size() > 0 && selectedPhotos.size() < 20) {
                addButton.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
                selectedPhotos.add("camera_default");
                photoAdapter.notifyDataSetChanged();
            } else if (selectedPhotos.size() == 0) {
                addButton.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
                photoAdapter.notifyDataSetChanged();
            } else if (selectedPhotos.size() == 20) {
                addButton.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
            }
            // Request code 3 matches the startActivityForResult call for VideoRecordActivity.
            if (requestCode == 3) {
                videoPath = data.getStringExtra("path");
                imagePath = data.getStringExtra("imagePath");
                Log.e("TakeChildPhoto", "video:" + videoPath + "image:" + imagePath + "++++++++++++++++++++++++++");
                // The preview frame is shown only for a recording that returned a path, and it
                // replaces both the add button and the photo grid.
                if (videoPath != null) {
                    previewVideoParent.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.GONE);
                }
                // A new MediaPlayer replaces (and releases) the last one on each recording result.
                // It is only prepared once the TextureView reports its surface.
                initVideo();
            }
        } else if (requestCode == PhotoPicker.REQUEST_CODE && selectedPhotos.size() > 0 && selectedPhotos.size() < 20) {
            // The picker was cancelled: the add tile taken off before it opened comes back.
            selectedPhotos.add("camera_default");
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes the preview views, attaches the texture and click listeners, and creates a fresh
     * MediaPlayer; the video itself is loaded later in prepareVideo.
     */
    private void initVideo() {
        Log.e("TakeChildPhoto", "initVideo ++++++++++++++++++++++++++++++++++");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        previewTexture = findViewById(R.id.preview_video);
        ViewUtils.setViewSize(this, previewTexture, 0.23f, 0.23f);
        ViewUtils.setViewSize(this, previewVideoParent, 0.23f, 0.23f);
        ViewUtils.setViewSize(this, previewImage, 0.23f, 0.23f);
        playButton = findViewById(R.id.previre_play);
        // The play button overlay is sized 0.05, small against the 0.23 preview.
        ViewUtils.setViewSize(this, playButton, 0.05f, 0.05f);

        previewTexture.setSurfaceTextureListener(this);
        previewTexture.setOnClickListener(this);
        playButton.setOnClickListener(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);


    }

    /**
     * Runs on the surface callback: reset clears any earlier state, the recording is prepared
     * synchronously on the given surface and set to loop, and the poster and play button are shown
     * on top of it.
     */
    private void prepareVideo(Surface surface) {
        Log.e("TakeChildPhoto", "prepare ++++++++++++++++++++++++++++++++++");
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // The poster is cut to at least 500 by 500: a 300-pixel-wide view still gets 500, and
            // the decoded full bitmap is recycled by OPTIONS_RECYCLE_INPUT.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, Math.max(500, previewImage.getWidth()), Math.max(500, previewImage.getHeight()), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            previewImage.setImageBitmap(bitmap);
            previewImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("TakeChildPhoto", "onCompletion ++++++++++++++++++++++++++++++++++");
        // Puts the play button back when playback ends so the video can be started again.
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // These ids are only wired up in initVideo, which also creates mediaPlayer, so mediaPlayer
        // is set whenever either click arrives.
        switch (v.getId()) {
            case R.id.preview_video:
                // Tapping the video pauses it and shows the play button; a tap while already
                // paused does nothing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play:
                // The play button starts playback only if it is not running, and hides itself and
                // the poster in either case.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                playButton.setVisibility(View.GONE);
                previewImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("TakeChildPhoto", "surfaceview is ready ++++++++++++++++++++++++++++++++++");
        // The player gets its surface only from this callback, so prepareVideo cannot run before
        // the TextureView is ready.
        prepareVideo(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView that this code, not the view, will release the
        // SurfaceTexture.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * The click listener for submit button
     */

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            diary = diaryEdit.getText().toString();
            // Same 150 limit the counter shows; a longer diary is refused with a toast and nothing
            // is uploaded.
            if (diary.length() > 150) {
                showToastById(R.string.too_large);
                return;
            }
            // The video route needs both the flag set when the recorder was launched and a path it
            // returned; otherwise photos and text are sent.
            if (hasVideo && videoPath != null) {
                Intent intent = new Intent(context, UploadChildVideoService.class);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("videoPic", imagePath);
                intent.putExtra("videoText", diary);
                intent.putExtra("childId", childId);
                // The open flag goes to the video service as a string here and to the image
                // service as an int below.
                intent.putExtra("isOpen", openStatus + "");
                // Set before startService and finish so that onDestroy leaves the new upload
                // running.
                uploadStarted = true;
                startService(intent);
                finish();
            } else {
                // A list holding only the placeholder tile is rejected like an empty selection.
                if (selectedPhotos.size() == 1 && selectedPhotos.get(0).equals("camera_default")) {
                    showToastById(R.string.have_not_add_photos);
                } else if (selectedPhotos.size() == 0 && TextUtils.isEmpty(diary)) {
                    showToastById(R.string.have_not_add_photos);
                } else {
                    Intent intent = new Intent(context, UploadChildImgService.class);
                    // The list is passed as it stands, including the "camera_default" tile when
                    // one is present.
                    intent.putExtra("pics", selectedPhotos);
                    intent.putExtra("diary", diary);
                    intent.putExtra("childId", childId);
                    intent.putExtra("isOpen", openStatus);
                    uploadStarted = true;
                    startService(intent);
                    finish();
                }
            }
        }

    };
}
