/*
 * Stand-in for the Android-PickerView library's OptionsPickerView (not served by any registry),
 * written from this app's one use, a single list. It is a dialog with one
 * android.widget.NumberPicker showing each item's toString(). The submit button calls
 * OnOptionsSelectListener.onOptionsSelect(index, 0, 0, null), then closes the dialog. The cancel
 * button only closes it.
 * The list given to setPicker is read again at each show(), because AddLeaveActivity fills that
 * list after calling setPicker. With an empty list, submit only closes the dialog.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @SuppressWarnings("rawtypes")
        public OptionsPickerView build() {
            return new OptionsPickerView(context, listener);
        }
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items;
    private Dialog dialog;
    private NumberPicker picker;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        if (dialog == null) {
            picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
            dialog = PickerDialog.create(context, "取消", "确定", null, null, true, false,
                    PickerDialog.column(context, picker, null), new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null && items != null && !items.isEmpty()) {
                                listener.onOptionsSelect(picker.getValue(), 0, 0, null);
                            }
                        }
                    });
        }
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(count, 1)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // Clear the old names first, so that the new range never outgrows them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        dialog.show();
    }
}
