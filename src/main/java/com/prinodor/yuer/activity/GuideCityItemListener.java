/*
 * Handles a pick in NativeGuideActivity's city dialog. It moves the backing cursor to the chosen
 * position and takes the city name from column 4 into the activity. The name is saved through
 * PrefsHelper with the "city_name" string, and the menus are reloaded with the progress view
 * shown.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.prinodor.yuer.helper.PrefsHelper;

final class GuideCityItemListener
    implements android.content.DialogInterface.OnClickListener
{
    final NativeGuideActivity activity;
    private final Cursor cursor;

    GuideCityItemListener(NativeGuideActivity nativeguideactivity, Cursor cursor1)
    {
        activity = nativeguideactivity;
        cursor = cursor1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // If the cursor cannot reach that position nothing changes, but the dialog is still
        // dismissed below.
        if (cursor.moveToPosition(i))
        {
            activity.cityName = cursor.getString(4);
            PrefsHelper.putString(activity, activity.cityName, "city_name");
            activity.progressView.setVisibility(View.VISIBLE);
            activity.loadMenus();
        }
        dialoginterface.dismiss();
    }
}
