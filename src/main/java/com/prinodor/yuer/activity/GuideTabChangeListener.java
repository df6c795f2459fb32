/*
 * Keeps NativeGuideActivity's tab host in step with its radio group. Checking rbYihu, rbRuyuan or
 * rbBanshi switches to the tab tagged Tab1, Tab2 or Tab3, and any other id leaves the current tab
 * unchanged.
 */
package com.prinodor.yuer.activity;

import android.widget.RadioGroup;

import com.prinodor.yuer.R;

final class GuideTabChangeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final NativeGuideActivity activity;

    GuideTabChangeListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        // A switch on R.id values needs them to be compile-time constants, which holds in an
        // application module but not in an Android library module.
        switch (checkedId)
        {
            case R.id.rbYihu:
                activity.tabHost.setCurrentTabByTag("Tab1");
                break;
            case R.id.rbRuyuan:
                activity.tabHost.setCurrentTabByTag("Tab2");
                break;
            case R.id.rbBanshi:
                activity.tabHost.setCurrentTabByTag("Tab3");
                break;
            default:
                break;
        }
    }
}
