/*
 * Positive button of the dialog opened by ExerInfoLongClickListener; it puts the text of the
 * activity's numView on the clipboard and shows a short toast. It uses the older
 * android.text.ClipboardManager, which takes plain text through setText.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

final class CopyCodeClickListener implements DialogInterface.OnClickListener {
    ExerInfoLongClickListener parent;
    CopyCodeClickListener(ExerInfoLongClickListener exerinfolongclicklistener) {
        parent =exerinfolongclicklistener;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        ((ClipboardManager)parent.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(parent.activity.numView.getText());
        Toast.makeText(parent.activity, "\u590D\u5236\u6210\u529F", Toast.LENGTH_SHORT).show();
    }
}
