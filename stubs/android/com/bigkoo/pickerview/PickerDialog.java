/*
 * Stand-in for the Android-PickerView library (not served by any registry): the dialog frame
 * shared by TimePickerView and OptionsPickerView. It has a bar with a cancel button on the left
 * and a submit button on the right, and the picker views below it. Cancel dismisses. Submit runs
 * the given action, then dismisses. The buttons are plain android.widget.Buttons whose text is the
 * cancel or submit text, so a test can find them in the dialog's window and click them.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

final class PickerDialog {

    private PickerDialog() {
    }

    static Dialog create(Context context, String cancelText, String submitText,
                         Integer cancelColor, Integer submitColor, boolean outSideCancelable,
                         boolean centered, View content, final Runnable onSubmit) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        if (cancelColor != null) {
            cancel.setTextColor(cancelColor);
        }
        Button submit = new Button(context);
        submit.setText(submitText);
        if (submitColor != null) {
            submit.setTextColor(submitColor);
        }
        View spacer = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.run();
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null && !centered) {
            // Not a centred dialog: a full-width panel at the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** A column with a picker and, if the label is not empty, a text after it. */
    static View column(Context context, View picker, String label) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.HORIZONTAL);
        column.setGravity(Gravity.CENTER);
        column.addView(picker);
        if (label != null && label.length() > 0) {
            android.widget.TextView text = new android.widget.TextView(context);
            text.setText(label);
            column.addView(text);
        }
        return column;
    }
}
