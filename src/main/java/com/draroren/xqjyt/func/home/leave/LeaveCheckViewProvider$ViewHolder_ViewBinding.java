/*
 * Connects the list row holder of LeaveCheckViewProvider to its views: the constructor looks up
 * five children of the row by id and stores them in the holder's fields, and unbind clears those
 * fields again. A binding can be cleared only once, because it drops its own reference to the
 * holder.
 */
package com.draroren.xqjyt.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class LeaveCheckViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private LeaveCheckViewProvider.ViewHolder holder;

  /**
   * Each lookup throws an exception naming the field if the row lacks that id or the view has
   * another class, so the row layout must keep these ids with these view types.
   */
  @UiThread
  public LeaveCheckViewProvider$ViewHolder_ViewBinding(LeaveCheckViewProvider.ViewHolder target,
      View source) {
    this.holder = target;

    target.mTvLeaveType = Utils.findRequiredViewAsType(source, R.id.tv_leave_type, "field 'mTvLeaveType'", TextView.class);
    target.mTvLeaveTitle = Utils.findRequiredViewAsType(source, R.id.tv_leave_title, "field 'mTvLeaveTitle'", TextView.class);
    target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
    target.mTvLeaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_leave_status, "field 'mTvLeaveStatus'", TextView.class);
    target.mRlLeaveItem = Utils.findRequiredViewAsType(source, R.id.rl_leave_item, "field 'mRlLeaveItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveCheckViewProvider.ViewHolder target = this.holder;
    // A second call ends here, because the first call nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.mTvLeaveType = null;
    target.mTvLeaveTitle = null;
    target.mTvLeaveTime = null;
    target.mTvLeaveStatus = null;
    target.mRlLeaveItem = null;
  }
}
