/*
 * Wires the five views of one leave row into a LeaveViewProvider.ViewHolder and later releases
 * them. The constructor looks up each view by id under the row root and stores it in the matching
 * holder field. unbind drops the holder link and then clears each field, and it may run only once
 * per binding.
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

public class LeaveViewProvider$ViewHolder_ViewBinding implements Unbinder {
  private LeaveViewProvider.ViewHolder target;

  @UiThread
  public LeaveViewProvider$ViewHolder_ViewBinding(LeaveViewProvider.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the row layout or has a different
    // view class, so item_leave must contain all five views with these types.
    target.mTvLeaveType = Utils.findRequiredViewAsType(source, R.id.tv_leave_type, "field 'mTvLeaveType'", TextView.class);
    target.mTvLeaveTitle = Utils.findRequiredViewAsType(source, R.id.tv_leave_title, "field 'mTvLeaveTitle'", TextView.class);
    target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
    target.mTvLeaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_leave_status, "field 'mTvLeaveStatus'", TextView.class);
    target.mRlLeaveItem = Utils.findRequiredViewAsType(source, R.id.rl_leave_item, "field 'mRlLeaveItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveViewProvider.ViewHolder target = this.target;
    // A second call finds target already null and throws here, rather than quietly clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLeaveType = null;
    target.mTvLeaveTitle = null;
    target.mTvLeaveTime = null;
    target.mTvLeaveStatus = null;
    target.mRlLeaveItem = null;
  }
}
