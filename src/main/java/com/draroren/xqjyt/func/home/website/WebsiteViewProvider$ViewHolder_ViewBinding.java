/*
 * Binds the four views of a website entry row (time, title, image and the clickable item
 * container) to the holder's fields by id and expected type, and clears them on unbind. Each
 * lookup throws if the id is missing or the view has another type, so the row layout must contain
 * all four. unbind works once: target is nulled after the check, so a second call throws.
 */
package com.draroren.xqjyt.func.home.website;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class WebsiteViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private WebsiteViewProvider.ViewHolder target;

  @UiThread
  public WebsiteViewProvider$ViewHolder_ViewBinding(WebsiteViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvWebnewsTime = Utils.findRequiredViewAsType(source, R.id.tv_webnews_time, "field 'mTvWebnewsTime'", TextView.class);
    target.mTvWebnewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_webnews_title, "field 'mTvWebnewsTitle'", TextView.class);
    target.mIvWebnewsImage = Utils.findRequiredViewAsType(source, R.id.iv_webnews_image, "field 'mIvWebnewsImage'", ImageView.class);
    target.mRlWebnewsItem = Utils.findRequiredViewAsType(source, R.id.rl_webnews_item, "field 'mRlWebnewsItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsiteViewProvider.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWebnewsTime = null;
    target.mTvWebnewsTitle = null;
    target.mIvWebnewsImage = null;
    target.mRlWebnewsItem = null;
  }
}
