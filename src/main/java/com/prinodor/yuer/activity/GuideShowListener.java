/*
 * Click handler that shows NativeGuideActivity's progress view and reloads its menus, the same two
 * steps the city dialog runs after a pick.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class GuideShowListener
    implements android.view.View.OnClickListener
{
    final NativeGuideActivity activity;

    GuideShowListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.loadMenus();
    }
}
