/*
 * Binds the four views of an AssessPersonalTaskAdapter row holder by id and clears them again on
 * unbind. The constructor looks up each view under source and stores it in the holder's field.
 * unbind nulls those fields and drops the holder, so a second call to unbind throws
 * IllegalStateException.
 */
package com.draroren.xqjyt.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AssessPersonalTaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private AssessPersonalTaskAdapter.ViewHolder target;

  @UiThread
  public AssessPersonalTaskAdapter$ViewHolder_ViewBinding(AssessPersonalTaskAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes the field's name in its message, so an error about a missing or wrongly
    // typed view points to the holder field.
    target.mTvPersonalTaskName = Utils.findRequiredViewAsType(source, R.id.tv_assess_statistics_name, "field 'mTvPersonalTaskName'", TextView.class);
    target.mTvPersonalTaskTime = Utils.findRequiredViewAsType(source, R.id.tv_assess_statistics_job, "field 'mTvPersonalTaskTime'", TextView.class);
    target.mTvPersonalTaskCategory = Utils.findRequiredViewAsType(source, R.id.tv_assess_statistics_average_score, "field 'mTvPersonalTaskCategory'", TextView.class);
    target.mBtnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'mBtnCheck'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessPersonalTaskAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPersonalTaskName = null;
    target.mTvPersonalTaskTime = null;
    target.mTvPersonalTaskCategory = null;
    target.mBtnCheck = null;
  }
}
