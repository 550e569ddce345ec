/*
 * Binds the assessment task screen's header views and task list into the screen's fields by id.
 * Taps on the back and right header views go to the screen's onClick. Every lookup is required, so
 * the constructor needs a source view that already holds the layout. unbind clears the fields and
 * the two listeners and may be called only once.
 */
package com.draroren.xqjyt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class AssessPersonalTaskActivity_ViewBinding implements Unbinder {
  private AssessPersonalTaskActivity target;

  private View viewTvBack;

  private View viewTvRight;

  @UiThread
  public AssessPersonalTaskActivity_ViewBinding(final AssessPersonalTaskActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the layout lacks this id it fails, and the quoted text names the field
    // and method in the error.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onClick'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    viewTvBack = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvPersonalTaskList = Utils.findRequiredViewAsType(source, R.id.rv_personal_task_list, "field 'mRvPersonalTaskList'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessPersonalTaskActivity target = this.target;
    // A second unbind reaches here with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mRvPersonalTaskList = null;

    // Listeners are removed through the kept view references, because the target's fields were
    // just nulled.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
