/*
 * Sets the fragment's single recycler field from the inflated view by id and type, and nulls it on
 * unbind; a second unbind throws because target is cleared first.
 */
package com.draroren.xqjyt.func.home.website;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class WebsiteFragment_ViewBinding implements Unbinder {
  private WebsiteFragment target;

  @UiThread
  public WebsiteFragment_ViewBinding(WebsiteFragment target, View source) {
    this.target = target;

    target.mRvWebsite = Utils.findRequiredViewAsType(source, R.id.rv_website, "field 'mRvWebsite'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebsiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's reply callbacks test this field for null once the view is destroyed.
    target.mRvWebsite = null;
  }
}
