/*
 * Listener for MyBabyActivity whose onChanged refreshes the activity's confirmation and then
 * clears its observer, in that order.
 */
package com.prinodor.yuer.activity;

import com.prinodor.yuer.dispatch.Listener;

final class MyBabyRefresher extends Listener
{
    final MyBabyActivity activity;

    MyBabyRefresher(MyBabyActivity myBabyActivity)
    {
        super();
        activity = myBabyActivity;
    }

    @Override
    public final void onChanged()
    {
        MyBabyActivity.refreshConfirmation(activity);
        MyBabyActivity.clearObserver(activity);
    }
}
