package com.draroren.xqjyt.activity;

import com.draroren.xqjyt.base.BaseWebViewActivity;

/**
 * 网页/附件查看页（extra: url）
 */
public class WebActivity extends BaseWebViewActivity {
}
