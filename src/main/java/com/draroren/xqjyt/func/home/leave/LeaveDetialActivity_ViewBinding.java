/*
 * Attaches LeaveDetialActivity's ten view fields to the views in its content layout and detaches
 * them again. The constructor looks up each view by id under the given source view, checks its
 * class and assigns it to the matching field. unbind sets all ten fields back to null and drops
 * its own reference to the activity, so a binding serves one attach and one detach.
 */
package com.draroren.xqjyt.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class LeaveDetialActivity_ViewBinding implements Unbinder {
  private LeaveDetialActivity activity;

  /**
   * Every lookup is required: a missing id or a view of another class throws an exception whose
   * message names the field. The layout must therefore keep all these ids with these view types,
   * including the two Button ids.
   */
  @UiThread
  public LeaveDetialActivity_ViewBinding(LeaveDetialActivity target, View source) {
    this.activity = target;

    target.mTvLeaveType = Utils.findRequiredViewAsType(source, R.id.tv_leave_type, "field 'mTvLeaveType'", TextView.class);
    target.mTvLeaveTitle = Utils.findRequiredViewAsType(source, R.id.tv_leave_title, "field 'mTvLeaveTitle'", TextView.class);
    target.mTvLeaveDoneStatus = Utils.findRequiredViewAsType(source, R.id.tv_leave_done_status, "field 'mTvLeaveDoneStatus'", TextView.class);
    target.mBtnLeaveDone = Utils.findRequiredViewAsType(source, R.id.btn_leave_done, "field 'mBtnLeaveDone'", Button.class);
    target.mBtnLeaveCancle = Utils.findRequiredViewAsType(source, R.id.btn_leave_cancle, "field 'mBtnLeaveCancle'", Button.class);
    target.mTvLeaveDetailType = Utils.findRequiredViewAsType(source, R.id.tv_leave_detail_type, "field 'mTvLeaveDetailType'", TextView.class);
    target.mTvLeaveDetailStartTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_detail_start_time, "field 'mTvLeaveDetailStartTime'", TextView.class);
    target.mTvLeaveDetailEndTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_detail_end_time, "field 'mTvLeaveDetailEndTime'", TextView.class);
    target.mTvLeaveDetailContent = Utils.findRequiredViewAsType(source, R.id.tv_leave_detail_content, "field 'mTvLeaveDetailContent'", TextView.class);
    target.mTvLeaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_leave_status, "field 'mTvLeaveStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveDetialActivity target = this.activity;
    // The reference is nulled right after this check, so unbind succeeds once and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // After this point any code that reads these activity fields sees null.
    target.mTvLeaveType = null;
    target.mTvLeaveTitle = null;
    target.mTvLeaveDoneStatus = null;
    target.mBtnLeaveDone = null;
    target.mBtnLeaveCancle = null;
    target.mTvLeaveDetailType = null;
    target.mTvLeaveDetailStartTime = null;
    target.mTvLeaveDetailEndTime = null;
    target.mTvLeaveDetailContent = null;
    target.mTvLeaveStatus = null;
  }
}
