/*
 * Stand-in for the Android-PickerView library's TimePickerView (not served by any registry),
 * written from this app's calls. It is a plain working picker: a dialog with
 * android.widget.NumberPickers for the year and the month, plus the day for YEAR_MONTH_DAY,
 * limited to setRangDate's range and starting at setDate's date (today if unset). The submit
 * button calls OnTimeSelectListener.onTimeSelect(date, null) with the chosen date at 00:00, then
 * closes the dialog. For YEAR_MONTH that date is the first of the month. The View argument is
 * null because the app never shows the picker for a view. The cancel button only closes the
 * dialog. The dialog is made on the first show() and reused, so it keeps the last choice.
 * setTitleColor and isCenterLabel are taken for the chain but change nothing here, because this
 * dialog has no title and its labels always sit beside their pickers. isDialog(false) puts the
 * panel at the bottom of the screen. isDialog(true) centres it.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private String cancelText = "取消";
        private String submitText = "确定";
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private Integer titleColor;
        private Integer submitColor;
        private Integer cancelColor;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private boolean dialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder isDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearPicker = newPicker(context);
        monthPicker = newPicker(context);
        addColumn(row, yearPicker, builder.labels[0]);
        addColumn(row, monthPicker, builder.labels[1]);
        if (builder.type == Type.YEAR_MONTH_DAY) {
            dayPicker = newPicker(context);
            addColumn(row, dayPicker, builder.labels[2]);
        }

        Calendar start = builder.startDate != null ? builder.startDate : calendar(1900, 0, 1);
        Calendar end = builder.endDate != null ? builder.endDate : calendar(2100, 11, 31);
        Calendar initial = builder.date != null ? builder.date : Calendar.getInstance();
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        yearPicker.setValue(initial.get(Calendar.YEAR));
        updateRanges();
        monthPicker.setValue(initial.get(Calendar.MONTH) + 1);
        updateRanges();
        if (dayPicker != null) {
            dayPicker.setValue(initial.get(Calendar.DAY_OF_MONTH));
        }
        yearPicker.setWrapSelectorWheel(builder.cyclic);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);

        return PickerDialog.create(context, builder.cancelText, builder.submitText,
                builder.cancelColor, builder.submitColor, builder.outSideCancelable, builder.dialog, row,
                new Runnable() {
                    @Override
                    public void run() {
                        if (builder.listener != null) {
                            builder.listener.onTimeSelect(selectedDate(), null);
                        }
                    }
                });
    }

    /** Limits the month (and day) pickers to the range, given the year (and month) now shown. */
    private void updateRanges() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        int year = yearPicker.getValue();
        boolean firstYear = start != null && year == start.get(Calendar.YEAR);
        boolean lastYear = end != null && year == end.get(Calendar.YEAR);
        setRange(monthPicker,
                firstYear ? start.get(Calendar.MONTH) + 1 : 1,
                lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        if (dayPicker != null) {
            int month = monthPicker.getValue();
            int days = calendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            boolean firstMonth = firstYear && month == start.get(Calendar.MONTH) + 1;
            boolean lastMonth = lastYear && month == end.get(Calendar.MONTH) + 1;
            setRange(dayPicker,
                    firstMonth ? Math.min(start.get(Calendar.DAY_OF_MONTH), days) : 1,
                    lastMonth ? Math.min(end.get(Calendar.DAY_OF_MONTH), days) : days);
        }
    }

    private void setRange(NumberPicker picker, int min, int max) {
        // NumberPicker clamps the current value into the new range.
        picker.setMinValue(Math.min(min, max));
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(builder.cyclic);
    }

    private Date selectedDate() {
        int day = dayPicker != null ? dayPicker.getValue() : 1;
        return calendar(yearPicker.getValue(), monthPicker.getValue() - 1, day).getTime();
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 0, 0, 0);
        return c;
    }

    private static NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static void addColumn(LinearLayout row, NumberPicker picker, String label) {
        row.addView(PickerDialog.column(row.getContext(), picker, label),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
