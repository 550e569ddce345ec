package com.draroren.xqjyt.func.home.website;

import com.draroren.xqjyt.base.BaseWebViewActivity;

/**
 * 学校网站文章：网页、图片或办公文档（extras url, title）
 */
public class WebsiteDetailActivity extends BaseWebViewActivity {
}
