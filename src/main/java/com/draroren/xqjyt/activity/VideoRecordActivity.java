/*
 * Records a short video with the camera preview on a SurfaceView and returns it to the caller. The
 * surface callbacks own the camera: surfaceCreated opens it and starts the preview, and
 * surfaceDestroyed releases the recorder and the camera. The record button starts or stops
 * depending on whether a recorder exists. Stopping saves a JPEG cover frame beside the video, then
 * finishes with RESULT_OK and both paths.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制短视频：相机预览，点击开始录制，再点击停止，返回视频文件 path 和封面 imagePath
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceHolder holder;
    private ImageView recordButton;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record);
        setBackButton("");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.growth_video);
        ((SurfaceView) findViewById(R.id.sv_video)).getHolder().addCallback(this);
        recordButton = findViewById(R.id.iv_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A non-null recorder means a recording was started, so this tap stops it.
                    if (recorder == null) {
                        startRecording();
                    } else {
                        stopRecording();
                    }
                } catch (Exception e) {
                    showToastById(R.string.video_record_failure);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        try {
            // Camera.open() takes the first back-facing camera; if this throws, camera stays null.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            showToastById(R.string.video_record_failure);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here covers the screen going away mid-recording; in that case no result is
        // set.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() throws Exception {
        new File(AppConfig.videoDir).mkdirs();
        // Named by the current time in milliseconds, for example videoDir + "123.mp4"; mkdirs runs
        // first so the directory exists.
        videoPath = AppConfig.videoDir + System.currentTimeMillis() + ".mp4";
        // The camera must be unlocked before MediaRecorder can use it, and lock() in stopRecording
        // takes it back.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // MediaRecorder needs this order: sources first, then the output format, then the encoders
        // and the file, then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(videoPath);
        recorder.setPreviewDisplay(holder.getSurface());
        recorder.prepare();
        recorder.start();
        recordButton.setImageResource(R.drawable.audio_pause);
    }

    private void stopRecording() throws Exception {
        recorder.stop();
        recorder.release();
        recorder = null;
        camera.lock();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap cover = retriever.getFrameAtTime();
        retriever.release();
        // The cover sits beside the video: "123.mp4" becomes "123.jpg".
        String imagePath = videoPath.replace(".mp4", ".jpg");
        FileOutputStream out = new FileOutputStream(imagePath);
        // JPEG at quality 90 out of 100.
        cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        setResult(RESULT_OK, new Intent().putExtra("path", videoPath).putExtra("imagePath", imagePath));
        finish();
    }
}
