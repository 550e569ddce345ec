/*
 * Binds MyLeaveFragment's three views and its month-chooser click, and undoes both. The
 * constructor stores the fragment, finds each view by id under the root and routes clicks on the
 * chooser row to onViewClicked. unbind nulls the fields and removes that listener, and a second
 * call throws IllegalStateException.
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

public class MyLeaveFragment_ViewBinding implements Unbinder {
  private MyLeaveFragment target;

  private View clickView;

  @UiThread
  public MyLeaveFragment_ViewBinding(final MyLeaveFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTimeScope = Utils.findRequiredViewAsType(source, R.id.tv_time_scope, "field 'mTvTimeScope'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_time, "field 'mLlChooseTime' and method 'onViewClicked'");
    target.mLlChooseTime = Utils.castView(view, R.id.ll_choose_time, "field 'mLlChooseTime'", LinearLayout.class);
    // Kept so that unbind can remove the listener set below.
    clickView = view;
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so a double
    // tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRvLeaveList = Utils.findRequiredViewAsType(source, R.id.rv_leave_list, "field 'mRvLeaveList'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLeaveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimeScope = null;
    target.mLlChooseTime = null;
    target.mRvLeaveList = null;

    // Removing the listener stops the row from holding a reference to the fragment after the view
    // fields are released.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
