/*
 * Fills the eleven views of the measurement dialog into ChildMeasureDialog.ViewHolder from the
 * inflated dialog view, and sets them back to null on unbind. Each lookup checks both the id and
 * the expected view class, and fails with the quoted field name if either is wrong. A layout
 * change that drops or retypes one of these views therefore breaks binding at once.
 */
package com.draroren.xqjyt.func.home.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class ChildMeasureDialog$ViewHolder_ViewBinding implements Unbinder {
  private ChildMeasureDialog.ViewHolder target;

  /**
   * ChildMeasureDialog.init reads these fields right after it creates the holder, so every one of
   * them must be set here.
   */
  @UiThread
  public ChildMeasureDialog$ViewHolder_ViewBinding(ChildMeasureDialog.ViewHolder target, View source) {
    this.target = target;

    target.mIvChildAvatar = Utils.findRequiredViewAsType(source, R.id.iv_child_avatar, "field 'mIvChildAvatar'", ImageView.class);
    target.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    target.mTvLastMeasureTime = Utils.findRequiredViewAsType(source, R.id.tv_last_measure_time, "field 'mTvLastMeasureTime'", TextView.class);
    target.mTvLastTemp = Utils.findRequiredViewAsType(source, R.id.tv_last_temp, "field 'mTvLastTemp'", TextView.class);
    target.mTvLastHeight = Utils.findRequiredViewAsType(source, R.id.tv_last_height, "field 'mTvLastHeight'", TextView.class);
    target.mTvLastWeight = Utils.findRequiredViewAsType(source, R.id.tv_last_weight, "field 'mTvLastWeight'", TextView.class);
    target.mTvCurrentMeasureTime = Utils.findRequiredViewAsType(source, R.id.tv_current_measure_time, "field 'mTvCurrentMeasureTime'", TextView.class);
    target.mTvCurrentHeight = Utils.findRequiredViewAsType(source, R.id.tv_current_height, "field 'mTvCurrentHeight'", TextView.class);
    target.mTvCurrentWeight = Utils.findRequiredViewAsType(source, R.id.tv_current_weight, "field 'mTvCurrentWeight'", TextView.class);
    target.mTvCurrentTemp = Utils.findRequiredViewAsType(source, R.id.tv_current_temp, "field 'mTvCurrentTemp'", TextView.class);
    // Bound as a TextView to match the holder's field, although it serves as the save button; any
    // TextView subclass in the layout passes the type check.
    target.mBtnAddMeasure = Utils.findRequiredViewAsType(source, R.id.btn_add_measure, "field 'mBtnAddMeasure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildMeasureDialog.ViewHolder target = this.target;
    // A second unbind throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChildAvatar = null;
    target.mTvChildName = null;
    target.mTvLastMeasureTime = null;
    target.mTvLastTemp = null;
    target.mTvLastHeight = null;
    target.mTvLastWeight = null;
    target.mTvCurrentMeasureTime = null;
    target.mTvCurrentHeight = null;
    target.mTvCurrentWeight = null;
    target.mTvCurrentTemp = null;
    target.mBtnAddMeasure = null;
  }
}
