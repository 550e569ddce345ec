/*
 * Binds AddLeaveActivity's fields to views in the given layout and routes clicks on the three
 * chooser rows and the submit button to its onViewClicked. The constructor looks up each view by
 * id, casts it to the field's type and keeps the clickable ones in private fields so that unbind
 * can detach their listeners. unbind may run once; it clears the activity's view fields and the
 * listeners, so no view is reached through them afterwards.
 */
package com.draroren.xqjyt.func.home.leave;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AddLeaveActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private AddLeaveActivity target;

  /**
   * Kept only so that unbind can remove the click listener again.
   */
  private View viewChooseType;

  private View viewChooseStartTime;

  private View viewChooseEndTime;

  private View viewPostLeave;

  /**
   * A lookup throws with the field name in its message if an id is missing from source or the view
   * has another type, so a layout change that drops or retypes a view fails here.
   */
  @UiThread
  public AddLeaveActivity_ViewBinding(final AddLeaveActivity target, View source) {
    this.target = target;

    View view;
    target.mTvLeaveTpye = Utils.findRequiredViewAsType(source, R.id.tv_leave_tpye, "field 'mTvLeaveTpye'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_type, "field 'mLlBtnLeaveChooseType' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseType = Utils.castView(view, R.id.ll_btn_leave_choose_type, "field 'mLlBtnLeaveChooseType'", LinearLayout.class);
    viewChooseType = view;
    // DebouncingOnClickListener ignores taps that come in quick succession until its re-enable
    // step has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    target.mTvLeaveStartTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_start_time, "field 'mTvLeaveStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_start_time, "field 'mLlBtnLeaveChooseStartTime' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseStartTime = Utils.castView(view, R.id.ll_btn_leave_choose_start_time, "field 'mLlBtnLeaveChooseStartTime'", LinearLayout.class);
    viewChooseStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvLeaveEndTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_end_time, "field 'mTvLeaveEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_leave_choose_end_time, "field 'mLlBtnLeaveChooseEndTime' and method 'onViewClicked'");
    target.mLlBtnLeaveChooseEndTime = Utils.castView(view, R.id.ll_btn_leave_choose_end_time, "field 'mLlBtnLeaveChooseEndTime'", LinearLayout.class);
    viewChooseEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtLeaveContent = Utils.findRequiredViewAsType(source, R.id.et_leave_content, "field 'mEtLeaveContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post_leave, "field 'mBtnPostLeave' and method 'onViewClicked'");
    target.mBtnPostLeave = Utils.castView(view, R.id.btn_post_leave, "field 'mBtnPostLeave'", Button.class);
    viewPostLeave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLeaveActivity target = this.target;
    // A second unbind fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the binding reads as released from this point on.
    this.target = null;

    target.mTvLeaveTpye = null;
    target.mLlBtnLeaveChooseType = null;
    target.mTvLeaveStartTime = null;
    target.mLlBtnLeaveChooseStartTime = null;
    target.mTvLeaveEndTime = null;
    target.mLlBtnLeaveChooseEndTime = null;
    target.mEtLeaveContent = null;
    target.mBtnPostLeave = null;

    // The anonymous listeners capture the activity, so removing them stops the views from holding
    // it.
    viewChooseType.setOnClickListener(null);
    viewChooseType = null;
    viewChooseStartTime.setOnClickListener(null);
    viewChooseStartTime = null;
    viewChooseEndTime.setOnClickListener(null);
    viewChooseEndTime = null;
    viewPostLeave.setOnClickListener(null);
    viewPostLeave = null;
  }
}
