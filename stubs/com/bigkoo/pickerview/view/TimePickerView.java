// Stand-in for Android-PickerView (TimePickerView): a date picker dialog (the system one) limited
// to its range; confirming reports the picked date.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar start, Calendar end,
            String submitText, String cancelText, final int submitColor, final int cancelColor) {
        Calendar initial = end != null ? end : Calendar.getInstance();
        // This stub picks only a day, through the system date dialog; the Android-PickerView
        // picker draws its own wheels and can also pick hours, minutes and seconds.
        dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar picked = (Calendar) initial.clone(); // the picked day at the time of day the picker started on
            picked.set(year, month, day);
            listener.onTimeSelect(picked.getTime(), picker);
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
        if (submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
        }
        dialog.setOnShowListener(d -> {
            Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (submit != null && submitColor != 0) {
                submit.setTextColor(submitColor);
            }
            if (cancel != null && cancelColor != 0) {
                cancel.setTextColor(cancelColor);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
