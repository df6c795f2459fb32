/*
 * Key listener for a NativeGuideActivity dialog that hides the activity's progress view when the
 * back key is pressed.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class GuideDialogKeyListener
    implements android.content.DialogInterface.OnKeyListener
{
    final NativeGuideActivity activity;

    GuideDialogKeyListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            activity.progressView.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the dialog still handles back itself.
        // The check runs for both key down and key up.
        return false;
    }
}
