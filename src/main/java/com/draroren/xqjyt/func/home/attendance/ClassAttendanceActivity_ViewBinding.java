/*
 * Finds the common recycler view in the activity layout and assigns it to the activity's field;
 * unbind clears it and may run only once.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ClassAttendanceActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ClassAttendanceActivity target;

  @UiThread
  public ClassAttendanceActivity_ViewBinding(ClassAttendanceActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a SuperRecyclerView.
    target.mRvCommon = Utils.findRequiredViewAsType(source, R.id.rv_common, "field 'mRvCommon'", SuperRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassAttendanceActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCommon = null;
  }
}
