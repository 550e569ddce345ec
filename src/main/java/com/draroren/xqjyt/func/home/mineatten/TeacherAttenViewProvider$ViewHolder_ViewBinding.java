/*
 * Links the three views of an attendance row holder to its fields by looking each one up by id in
 * the row's root view, and clears them again on unbind. The constructor must run first. After
 * unbind, target is null, so a second call throws.
 */
package com.draroren.xqjyt.func.home.mineatten;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class TeacherAttenViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private TeacherAttenViewProvider.ViewHolder target;

  @UiThread
  public TeacherAttenViewProvider$ViewHolder_ViewBinding(TeacherAttenViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvAttendTime = Utils.findRequiredViewAsType(source, R.id.tv_attend_time, "field 'mTvAttendTime'", TextView.class);
    target.mTvAttendStatus = Utils.findRequiredViewAsType(source, R.id.tv_attend_status, "field 'mTvAttendStatus'", TextView.class);
    target.mBtnAttendPhoto = Utils.findRequiredViewAsType(source, R.id.btn_attend_photo, "field 'mBtnAttendPhoto'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAttenViewProvider.ViewHolder target = this.target;
    // A null target means unbind already ran, so a double unbind fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAttendTime = null;
    target.mTvAttendStatus = null;
    target.mBtnAttendPhoto = null;
  }
}
