/*
 * Looks up the four views of one attendance row by id and stores them in the holder's fields;
 * unbind clears them again. The constructor runs once per holder, and unbind may run only once.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AttendDataViewProvider$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private AttendDataViewProvider.ViewHolder target;

  @UiThread
  public AttendDataViewProvider$ViewHolder_ViewBinding(AttendDataViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing from the row layout or the view has another type, naming the
    // field in the message.
    target.mTvAttendTime = Utils.findRequiredViewAsType(source, R.id.tv_attend_time, "field 'mTvAttendTime'", TextView.class);
    target.mTvAttendCard = Utils.findRequiredViewAsType(source, R.id.tv_attend_card, "field 'mTvAttendCard'", TextView.class);
    target.mTvAttendTemp = Utils.findRequiredViewAsType(source, R.id.tv_attend_temp, "field 'mTvAttendTemp'", TextView.class);
    target.mBtnAttendPhoto = Utils.findRequiredViewAsType(source, R.id.btn_attend_photo, "field 'mBtnAttendPhoto'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendDataViewProvider.ViewHolder target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the holder is released even though its fields are nulled
    // afterwards.
    this.target = null;

    target.mTvAttendTime = null;
    target.mTvAttendCard = null;
    target.mTvAttendTemp = null;
    target.mBtnAttendPhoto = null;
  }
}
