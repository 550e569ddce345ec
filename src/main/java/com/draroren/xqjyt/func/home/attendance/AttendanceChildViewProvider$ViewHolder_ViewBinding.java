/*
 * Finds the child-name text and the clickable row container in one list row and stores them in the
 * holder; unbind sets both back to null and may run once.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AttendanceChildViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor; unbind clears it, and a null value later makes unbind throw.
   */
  private AttendanceChildViewProvider.ViewHolder target;

  @UiThread
  public AttendanceChildViewProvider$ViewHolder_ViewBinding(AttendanceChildViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with a message naming the field if the id is missing or the view type differs.
    target.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    target.mRlAttendanceChildItem = Utils.findRequiredViewAsType(source, R.id.rl_attendance_child_item, "field 'mRlAttendanceChildItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceChildViewProvider.ViewHolder target = this.target;
    // Guards against a second unbind of the same holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is no longer referenced.
    this.target = null;

    target.mTvChildName = null;
    target.mRlAttendanceChildItem = null;
  }
}
