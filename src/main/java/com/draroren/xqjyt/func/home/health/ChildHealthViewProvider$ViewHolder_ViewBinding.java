/*
 * Fills the three views of a child health tile (the item frame, the avatar and the name) into
 * ChildHealthViewProvider.ViewHolder from its item view, and clears them on unbind. A missing id
 * or a wrong view type makes the lookup fail, with the field name in the message.
 */
package com.draroren.xqjyt.func.home.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class ChildHealthViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private ChildHealthViewProvider.ViewHolder target;

  @UiThread
  public ChildHealthViewProvider$ViewHolder_ViewBinding(ChildHealthViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.mFlItem = Utils.findRequiredViewAsType(source, R.id.fl_item, "field 'mFlItem'", FrameLayout.class);
    target.mIvChildAvatar = Utils.findRequiredViewAsType(source, R.id.iv_child_avatar, "field 'mIvChildAvatar'", ImageView.class);
    target.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildHealthViewProvider.ViewHolder target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlItem = null;
    target.mIvChildAvatar = null;
    target.mTvChildName = null;
  }
}
