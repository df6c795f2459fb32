/*
 * When EditBadyActivity's name field gains focus, the cursor moves to the end of its current text;
 * losing focus does nothing.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class EditBabyFocusListener implements View.OnFocusChangeListener {
    EditBadyActivity activity;
    EditBabyFocusListener(EditBadyActivity editbadyactivity) {
        activity =editbadyactivity;
    }
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.nameEdit.setSelection(activity.nameEdit.getText().toString().length());
    }
}
