/*
 * Copies the date chosen in the picker into CommBadySetActivity's birth fields, then refreshes the
 * displayed birthday.
 */
package com.prinodor.yuer.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class CommBabyDateSetListener implements DatePickerDialog.OnDateSetListener {
    CommBadySetActivity activity;

    CommBabyDateSetListener(CommBadySetActivity commbadysetactivity) {
        activity = commbadysetactivity;
    }
    public final void onDateSet(DatePicker datepicker, int year, int month, int dayOfMonth) {
        activity.birthYear = year;
        // The month comes straight from DatePicker, so it is zero-based (January is 0).
        activity.birthMonth = month;
        activity.birthDay = dayOfMonth;
        activity.updateBirthdayText();
    }

}
