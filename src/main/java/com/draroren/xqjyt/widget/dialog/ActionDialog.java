/*
 * The Builder collects an adapter, a listener and two flags, and build hands the Builder itself to
 * the private constructor. The constructor makes a ListView the dialog's content and pins the
 * window, full width, to the bottom of the screen. Row taps go to the listener together with the
 * dialog, and the dialog never dismisses itself on a tap, so the listener decides whether to close
 * it.
 */
package com.draroren.xqjyt.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draroren.xqjyt.R;

/**
 * A list of actions sliding up from the bottom of the screen (delete / cancel ...). Built with
 * {@code ActionDialog.create(context).setAdapter(..).setOnItemClickListener(..).build()}.
 */
public class ActionDialog extends Dialog {

    /** Rows shown before a dialog that is not expanded starts to scroll. */
    private static final int COLLAPSED_ROWS = 5;

    public static Builder create(Context context) {
        return new Builder(context);
    }

    private ActionDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final ListView list = new ListView(builder.context);
        list.setBackgroundColor(ContextCompat.getColor(builder.context, R.color.widget_dialog_background));
        list.setAdapter(builder.adapter);
        // Copied into a final local for the anonymous listener; with a null listener, taps do
        // nothing.
        final OnDialogItemClickListener listener = builder.listener;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(ActionDialog.this, parent.getItemAtPosition(position), view, position);
                }
            }
        });
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // When not expanded and the list has more than 5 rows, the height is half the screen and
        // the list scrolls, e.g. 8 rows on a 1920 px screen get 960 px. Otherwise, including when
        // there is no adapter, the height stays WRAP_CONTENT.
        if (!builder.expanded && builder.adapter != null && builder.adapter.getCount() > COLLAPSED_ROWS) {
            height = builder.context.getResources().getDisplayMetrics().heightPixels / 2;
        }
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // One flag governs both the back key and touches outside the dialog.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied after setContentView so the window spans the full width, sits at the bottom
            // and takes its height from the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Each setter returns the builder for chaining; the defaults are cancelable true, expanded
     * false, and no adapter or listener.
     */
    public static class Builder {
        private final Context context;
        private ArrayAdapter<?> adapter;
        private boolean cancelable = true;
        private boolean expanded;
        private OnDialogItemClickListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(ArrayAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Expanded: all rows are shown; otherwise a long list takes half the screen and scrolls. */
        public Builder setExpanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder setOnItemClickListener(OnDialogItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionDialog build() {
            return new ActionDialog(this);
        }
    }
}
