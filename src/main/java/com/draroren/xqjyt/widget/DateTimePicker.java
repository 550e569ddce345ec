package com.draroren.xqjyt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.draroren.xqjyt.R;

import java.util.Calendar;

/** A dialog picking a date and a time together; OK reports both (month from 0, 24-hour clock). */
public class DateTimePicker extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, int year, int monthOfYear,
                                int dayOfMonth, int hourOfDay, int minute);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnDateTimeSelectedListener listener;

    public DateTimePicker(Context context, Calendar initial) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_date_time_picker, null);
        datePicker = view.findViewById(R.id.widget_date_picker);
        timePicker = view.findViewById(R.id.widget_time_picker);
        datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                initial.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.widget_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.widget_cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnDateTimeSelectedListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            datePicker.clearFocus();
            timePicker.clearFocus();
            listener.onDateTimeSelected(datePicker, timePicker, datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
}
