/*
 * Binds ChildComment's mIvEmpty to the iv_empty view when constructed, and unbind clears that
 * field and the target, so a second unbind throws IllegalStateException.
 */
package com.draroren.xqjyt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class ChildComment_ViewBinding implements Unbinder {
  private ChildComment target;

  @UiThread
  public ChildComment_ViewBinding(ChildComment target, View source) {
    this.target = target;

    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvEmpty = null;
  }
}
