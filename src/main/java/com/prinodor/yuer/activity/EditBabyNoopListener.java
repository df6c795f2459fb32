/*
 * Dialog button handler for EditBadyActivity with an empty body, so clicking the button only
 * closes the dialog as AlertDialog buttons normally do.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class EditBabyNoopListener implements DialogInterface.OnClickListener {

    EditBadyActivity activity;
    EditBabyNoopListener(EditBadyActivity editbadyactivity) {
        activity =editbadyactivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
