/*
 * Binds BaseWebViewActivity's four views by id into its fields and clears them again. The
 * constructor uses findRequiredViewAsType, which fails when a view is missing or of the wrong
 * type; unbind nulls the fields and throws on a second call, since the first call clears the
 * activity reference.
 */
package com.draroren.xqjyt.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
    private BaseWebViewActivity activity;

    @UiThread
    public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
        this.activity = target;

        target.mWvHtmlDetail = Utils.findRequiredViewAsType(source, R.id.wv_html_detail, "field 'mWvHtmlDetail'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mLlWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'mLlWebview'", LinearLayout.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseWebViewActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any repeated unbind fails at the check above.
        this.activity = null;

        target.mWvHtmlDetail = null;
        target.mProgressBar = null;
        target.mLlWebview = null;
        target.mTvTip = null;
    }
}
