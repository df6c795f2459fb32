package com.prinodor.yuer.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked birth date and refreshes the shown text.
 */
final class CommBabyDateSetListener implements DatePickerDialog.OnDateSetListener {
    CommBadySetActivity activity;

    CommBabyDateSetListener(CommBadySetActivity commbadysetactivity) {
        activity = commbadysetactivity;
    }
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        activity.birthYear = i;
        // The month comes from DatePicker zero based, January being 0.
        activity.birthMonth = j;
        activity.birthDay = k;
        activity.updateBirthdayText();
    }

}
