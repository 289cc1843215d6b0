/*
 * Opens a date picker that starts on the activity's current birth year, month and day. The chosen
 * date goes to a DateSetListener, which uses this listener's formatter.
 */
package com.alsania.ui;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;


class DateClickListener implements View.OnClickListener {
    final NickNamAfterRegisterActivity activity;
    final SimpleDateFormat format;

    DateClickListener(final NickNamAfterRegisterActivity activity, SimpleDateFormat format) {
        this.activity = activity;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(activity.context,
                new DateSetListener(this),
                activity.birthYear,
                activity.birthMonth,
                activity.birthDay).show();

    }

}
