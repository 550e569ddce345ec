/*
 * Fills the activity's seven view fields (header texts, tab container, scroll tab strip, pager and
 * outer layout) by looking each one up by id in the source view, and nulls them all on unbind. A
 * missing id, or a view of another type, fails in the constructor rather than at first use. unbind
 * clears target first, so a second call throws IllegalStateException.
 */
package com.draroren.xqjyt.func.home.website;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.widget.HorizontalScrollTabView;

public class WebsiteActivity_ViewBinding implements Unbinder {
  private WebsiteActivity target;

  @UiThread
  public WebsiteActivity_ViewBinding(WebsiteActivity target, View source) {
    this.target = target;

    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mHeaderContentTab = Utils.findRequiredViewAsType(source, R.id.header_content_tab, "field 'mHeaderContentTab'", LinearLayout.class);
    target.mScrollTabView = Utils.findRequiredViewAsType(source, R.id.scroll_tab_view, "field 'mScrollTabView'", HorizontalScrollTabView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutContainor = Utils.findRequiredViewAsType(source, R.id.layout_containor, "field 'mLayoutContainor'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsiteActivity target = this.target;
    // Guards against a double unbind: target is nulled right after this check, so only the first
    // call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbind.
    target.mTvBack = null;
    target.mTvRight = null;
    target.mTvTitle = null;
    target.mHeaderContentTab = null;
    target.mScrollTabView = null;
    target.mViewPager = null;
    target.mLayoutContainor = null;
  }
}
