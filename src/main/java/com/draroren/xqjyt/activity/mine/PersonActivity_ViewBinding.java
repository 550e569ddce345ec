/*
 * Generated ButterKnife binding for PersonActivity. The constructor finds the required fl_qrcode
 * view in source, casts it into target.mFlQrcode and attaches a click listener that calls
 * onViewClicked. unbind reverses both steps.
 */
package com.draroren.xqjyt.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class PersonActivity_ViewBinding implements Unbinder {
  private PersonActivity target;

  private View viewFlQrcode;

  @UiThread
  public PersonActivity_ViewBinding(final PersonActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.fl_qrcode, "field 'mFlQrcode' and method 'onViewClicked'");
    target.mFlQrcode = Utils.castView(view, R.id.fl_qrcode, "field 'mFlQrcode'", FrameLayout.class);
    viewFlQrcode = view;
    // The debouncing listener ignores further taps until the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlQrcode = null;

    viewFlQrcode.setOnClickListener(null);
    viewFlQrcode = null;
  }
}
