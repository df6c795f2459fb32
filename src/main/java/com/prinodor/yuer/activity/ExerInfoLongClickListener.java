/*
 * On a long click on the ExerInfoActivity view it is attached to, shows a two-button dialog: the
 * positive button runs CopyCodeClickListener and the negative button uses DialogNoOpListener. It
 * returns false, so the long click is reported as not consumed.
 */
package com.prinodor.yuer.activity;

import android.app.AlertDialog;
import android.view.View;

final class ExerInfoLongClickListener implements android.view.View.OnLongClickListener {
    ExerInfoActivity activity;
    ExerInfoLongClickListener(ExerInfoActivity exerinfoactivity) {
        activity = exerinfoactivity;
    }
    public final boolean onLongClick(View view) {
        (new AlertDialog.Builder(activity)).setTitle("\u590D\u5236\u4F18\u60E0\u7801").setPositiveButton("\u590D\u5236", new CopyCodeClickListener(this)).setNegativeButton("\u53D6\u6D88", new DialogNoOpListener(this)).show();
        return false;
    }

}
