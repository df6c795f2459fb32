package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.PrefsHelper;

/**
 * Clears the sync account and resets the status label to its bare prefix.
 */
final class EditBabySyncListener implements DialogInterface.OnClickListener {
    EditBadyActivity activity;
    EditBabySyncListener(EditBadyActivity editbadyactivity) {
        activity =editbadyactivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.clearSyncAccount();
        PrefsHelper.putSyncAccount(activity, activity.syncSettings);
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder("\u540C\u6B65\u8D26\u6237:");
        // Color applies from index 5 on; with only a five-char label the span is empty.
        spannablestringbuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.moment_text)), 5, spannablestringbuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        activity.syncStatusText.setText(spannablestringbuilder);
    }
}
