/*
 * Starts PushService on any broadcast it receives, but only when at least one baby is stored; with
 * none, the broadcast is ignored.
 */
package com.prinodor.yuer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinodor.yuer.provider.BabyProvider;

import java.util.List;

public class PushReceiver extends BroadcastReceiver{

	public void onReceive(Context context, Intent intent) {	
		Log.e("PushReceiver", "On Receive------------------------");
		List babies = BabyProvider.getAllBabies(context);
		if(babies != null && babies.size() > 0){
			PushService.start(context);
		}
	}

}
