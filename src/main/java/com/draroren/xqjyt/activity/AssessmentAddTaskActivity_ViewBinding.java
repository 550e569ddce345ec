/*
 * Binds the add-task screen's preview image, name and content inputs, title and four tappable
 * views into the screen's fields by id. The four tappable views are the delete layout, the right
 * header text, the category button and the add image. All four share one listener that forwards to
 * the screen's onClick, which must tell them apart by the tapped view. The view references kept in
 * fields let unbind detach the listeners after the screen's fields are nulled, and a second unbind
 * throws.
 */
package com.draroren.xqjyt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;

public class AssessmentAddTaskActivity_ViewBinding implements Unbinder {
  private AssessmentAddTaskActivity target;

  private View viewBtnAssessmentDelete;

  private View viewTvRight;

  private View viewBtnChooseCategory;

  private View viewIvAdd;

  @UiThread
  public AssessmentAddTaskActivity_ViewBinding(final AssessmentAddTaskActivity target, View source) {
    this.target = target;

    View view;
    // One instance is set on all four views; passing p0 through lets onClick see which view was
    // tapped.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    target.mIvPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'mIvPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_assessment_delete, "field 'mBtnAssessmentDelete' and method 'onClick'");
    // castView checks that the found view is a LinearLayout and fails with the quoted field name
    // if it is not.
    target.mBtnAssessmentDelete = Utils.castView(view, R.id.btn_assessment_delete, "field 'mBtnAssessmentDelete'", LinearLayout.class);
    viewBtnAssessmentDelete = view;
    view.setOnClickListener(click);
    target.mEtTaskContent = Utils.findRequiredViewAsType(source, R.id.et_task_content, "field 'mEtTaskContent'", EditText.class);
    target.mEtTaskName = Utils.findRequiredViewAsType(source, R.id.et_task_name, "field 'mEtTaskName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.btn_choose_category, "field 'mBtnChooseCategory' and method 'onClick'");
    // The category control is cast to Button, so the layout must declare a Button or a subclass of
    // it under this id.
    target.mBtnChooseCategory = Utils.castView(view, R.id.btn_choose_category, "field 'mBtnChooseCategory'", Button.class);
    viewBtnChooseCategory = view;
    view.setOnClickListener(click);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = Utils.castView(view, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    viewIvAdd = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssessmentAddTaskActivity target = this.target;
    // Clearing this.target right after this check makes any second unbind throw instead of
    // touching fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPreview = null;
    target.mBtnAssessmentDelete = null;
    target.mEtTaskContent = null;
    target.mEtTaskName = null;
    target.mTvRight = null;
    target.mBtnChooseCategory = null;
    target.mTvTitle = null;
    target.mIvAdd = null;

    // Each kept view loses the shared listener, so taps after unbind reach nothing.
    viewBtnAssessmentDelete.setOnClickListener(null);
    viewBtnAssessmentDelete = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewBtnChooseCategory.setOnClickListener(null);
    viewBtnChooseCategory = null;
    viewIvAdd.setOnClickListener(null);
    viewIvAdd = null;
  }
}
