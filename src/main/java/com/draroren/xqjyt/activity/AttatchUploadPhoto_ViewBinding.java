/*
 * Binds AttatchUploadPhoto's mIvPreview field to the iv_preview view found under the given root.
 * ButterKnife's findRequiredViewAsType throws when that view is missing or is not an ImageView.
 * unbind clears both the field and the stored target.
 */
package com.draroren.xqjyt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AttatchUploadPhoto_ViewBinding implements Unbinder {
  private AttatchUploadPhoto target;

  @UiThread
  public AttatchUploadPhoto_ViewBinding(AttatchUploadPhoto target, View source) {
    this.target = target;

    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttatchUploadPhoto target = this.target;
    // Clearing target makes a second unbind fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPreview = null;
  }
}
