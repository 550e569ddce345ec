/*
 * Plays a video from the url extra, with its title and description text. For a nonzero id extra,
 * it adds a comment fragment under the video. Other code can reach the live screen through the
 * static instance and send message 1 to its handler to pause the video.
 */
package com.draroren.xqjyt.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.fragment.ParentSchoolCommentFragment;

/**
 * 视频播放页：视频、介绍，家长学校的视频还有其下的提问
 */
public class ParentSchoolDetailActivity extends BaseFragmentActivity {
    public static ParentSchoolDetailActivity instance;
    private VideoView videoView;

    /**
     * 1：别处开始播放语音，暂停视频；0：语音已停止
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 acts; 0 or any other value is ignored.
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
        setHeaderTitle(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_video_content)).setText(getIntent().getStringExtra("content"));
        videoView = findViewById(R.id.vv_school_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
        // 0 when the extra is absent, which skips the comment fragment.
        int videoId = getIntent().getIntExtra("id", 0);
        // a recreated screen gets its restored comment fragment back
        if (videoId != 0 && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_video_comment,
                    new ParentSchoolCommentFragment(videoId, getIntent().getIntExtra("cate_id", 0))).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, since a newer screen may
        // already have replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
