/*
 * Fills the activity's two view fields, the attendance label and the record list, from the given
 * source view, and clears them again on unbind. Each lookup fails with an error naming the field
 * if the layout lacks that id or holds another view type there.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draroren.xqjyt.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class ClassAttendanceDetailActivity_ViewBinding implements Unbinder{
    private ClassAttendanceDetailActivity target;

    @UiThread
    public ClassAttendanceDetailActivity_ViewBinding(ClassAttendanceDetailActivity target, View source) {
        this.target = target;
        target.mTvAttendLabel = Utils.findRequiredViewAsType(source, R.id.tv_attend_label, "field 'mTvAttendLabel'", TextView.class);
        target.mRvAttend = Utils.findRequiredViewAsType(source,R.id.rv_attend,"field 'mRvAttend'",SuperRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassAttendanceDetailActivity target = this.target;
        // A second unbind throws rather than doing nothing, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAttendLabel = null;
        target.mRvAttend = null;
    }
}
