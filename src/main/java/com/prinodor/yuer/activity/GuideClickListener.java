/*
 * Click handler that only asks NativeGuideActivity to show its city selection dialog.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class GuideClickListener
    implements android.view.View.OnClickListener
{
    final NativeGuideActivity activity;

    GuideClickListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showCityDialog();
    }
}
