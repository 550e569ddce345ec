/*
 * Reuses the web view screen, taking its title from the comment extra.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;

import com.draroren.xqjyt.base.BaseWebViewActivity;

/**
 * 班级故事详情：标题（extra comment）和故事网页（extra url）
 */
public class StoryDetailActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate, so the title is already in the intent while the base
        // screen starts up.
        getIntent().putExtra("title", getIntent().getStringExtra("comment"));
        super.onCreate(savedInstanceState);
    }
}
