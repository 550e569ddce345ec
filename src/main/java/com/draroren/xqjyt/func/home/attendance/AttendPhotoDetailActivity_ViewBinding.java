/*
 * Finds the photo ImageView in the activity layout and assigns it to the activity's field; unbind
 * clears it, and only one unbind is allowed.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AttendPhotoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private AttendPhotoDetailActivity target;

  @UiThread
  public AttendPhotoDetailActivity_ViewBinding(AttendPhotoDetailActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an ImageView.
    target.ivAttendPhoto = Utils.findRequiredViewAsType(source, R.id.iv_attend_photo, "field 'ivAttendPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendPhotoDetailActivity target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAttendPhoto = null;
  }
}
