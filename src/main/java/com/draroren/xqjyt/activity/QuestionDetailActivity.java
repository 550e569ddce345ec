/*
 * Loads the question page from the url extra into a WebView under a fixed title.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.xqjyt.R;

/**
 * 问题详情（网页）
 */
public class QuestionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        setHeaderTitle(R.string.school_question_detail);
        setBackButton(getIntent().getStringExtra("back"));
        WebView webView = findViewById(R.id.wv_question);
        // With a WebViewClient set, links the page opens load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
