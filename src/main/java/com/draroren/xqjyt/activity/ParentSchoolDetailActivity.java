package com.draroren.xqjyt.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.draroren.xqjyt.R;

/**
 * Plays a video (extras url, title, content). Other players send handler message 1 when they
 * start (the video pauses) and 0 when they stop.
 */
public class ParentSchoolDetailActivity extends BaseActivity {
    public static ParentSchoolDetailActivity instance;
    private VideoView videoView;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                videoView.pause();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_school_detail);
        instance = this;
        setBackButton("");
        setTitle3(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_video_content)).setText(getIntent().getStringExtra("content"));
        videoView = (VideoView) findViewById(R.id.vv_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
