/*
 * Binds LeaveCheckFragment's fields to views in its inflated layout and sends clicks on the month
 * chooser row to onViewClicked. The label and list views get no listener. unbind clears all three
 * fields and the one listener, and throws if called a second time.
 */
package com.draroren.xqjyt.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class LeaveCheckFragment_ViewBinding implements Unbinder {
  private LeaveCheckFragment target;

  /**
   * Held only so that unbind can detach its listener.
   */
  private View viewChooseTime;

  @UiThread
  public LeaveCheckFragment_ViewBinding(final LeaveCheckFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTimeScope = Utils.findRequiredViewAsType(source, R.id.tv_time_scope, "field 'mTvTimeScope'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_time, "field 'mLlChooseTime' and method 'onViewClicked'");
    target.mLlChooseTime = Utils.castView(view, R.id.ll_choose_time, "field 'mLlChooseTime'", LinearLayout.class);
    viewChooseTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment's handler takes no view, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.mRvLeaveList = Utils.findRequiredViewAsType(source, R.id.rv_leave_list, "field 'mRvLeaveList'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimeScope = null;
    target.mLlChooseTime = null;
    target.mRvLeaveList = null;

    // The anonymous listener captures the fragment, so detaching it drops that reference from the
    // view.
    viewChooseTime.setOnClickListener(null);
    viewChooseTime = null;
  }
}
