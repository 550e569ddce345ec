/*
 * ButterKnife binding for ChildNoteListActivity: the constructor sets mIvEmpty from the
 * R.id.iv_empty view, and unbind clears it. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.draroren.xqjyt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class ChildNoteListActivity_ViewBinding implements Unbinder {
  private ChildNoteListActivity target;

  @UiThread
  public ChildNoteListActivity_ViewBinding(ChildNoteListActivity target, View source) {
    this.target = target;
      // Required lookup; it fails if the view is missing or is not an ImageView.
      target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildNoteListActivity target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

      target.mIvEmpty = null;
  }
}
