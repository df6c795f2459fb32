package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GuideDialogKeyListener
    implements android.content.DialogInterface.OnKeyListener
{
    final NativeGuideActivity activity;

    GuideDialogKeyListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        if (i == 4)
            activity.progressView.setVisibility(8);
        return false;
    }
}
