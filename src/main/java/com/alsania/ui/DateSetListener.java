/*
 * Writes a date picked in the dialog back into the registration activity. It updates the birth
 * fields, calendar, birthday and age, and sets the date view's text using the click listener's
 * formatter.
 */
package com.alsania.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alsania.utils.Utils;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateClickListener clickListener;
    DateSetListener(final DateClickListener clickListener){
        this.clickListener=clickListener;
    }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                clickListener.activity.birthYear = year;
                clickListener.activity.birthMonth = month;
                clickListener.activity.birthDay = dayOfMonth;
                // Storing the picked values here also makes the next dialog open on this date,
                // because DateClickListener reads the same fields.
                clickListener.activity.calendar.set(year, month, dayOfMonth);
                clickListener.activity.birthday = clickListener.activity.calendar.getTime();
                clickListener.activity.age = Utils.getAge(clickListener.activity.birthday);
                clickListener.activity.ageView.setText(clickListener.format.format(clickListener.activity.calendar.getTime()));
            }
        }
