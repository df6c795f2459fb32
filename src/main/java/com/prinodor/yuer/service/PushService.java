/*
 * Keeps a background ReminderThread running for the first stored baby. On creation, or on a start
 * request while needsReload is set, it loads the baby, finds its current growth stage from the
 * seconds elapsed since the baby's date, and starts a new thread; the thread reads growthStage,
 * baby, growthProvider and running from this service. Destroying the service clears running and
 * interrupts the thread.
 */
package com.prinodor.yuer.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.SegmentTable;

import java.util.List;

public class PushService extends Service {
	/**
	 * Shared by the three notify handlers; each notification takes the current value and then
	 * increments it.
	 */
	static int notificationId = 1;
	public static boolean needsReload = false;
	SegmentTable growthProvider = null;

	TimeSegment growthStage;

	private List babyList;
	PhotoItem baby;
	
	NotificationManager notificationManager;
	
	boolean running = true;

	private Thread reminderThread;
	
	final static String[] messages = {"宝宝马上就要来到您的身边啦,愿TA给您们带来数不尽的新欢乐!","今天是您家宝宝周岁生日,祝您和宝宝健康快乐!","今天是您家宝宝2周岁生日,祝您和宝宝健康快乐!","今天是您家宝宝3周岁生日,祝您和宝宝健康快乐!","今天是您家宝宝4周岁生日,祝您和宝宝健康快乐!","今天是您家宝宝5周岁生日,祝您和宝宝健康快乐!","今天是您家宝宝6周岁生日,祝您和宝宝健康快乐!","宝宝来到这个美丽的世界已经一个月了,祝宝宝满月快乐,妈妈身体早日恢复苗条!","宝宝来到这个世界已经第一百天了,祝您的宝贝百天快乐!"};

	public static void start(Context context) {
		Intent intent = new Intent(context, PushService.class);		
		context.startService(intent);
	}
	
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		needsReload = false;//标记服务已重新加载
		Log.e("PushService", "onCreate----");
		checkBabyAndStart();
	}
	
	private void checkBabyAndStart(){
		babyList = BabyProvider.getAllBabies(this);

		if(babyList != null && babyList.size() != 0){
			baby = (PhotoItem)babyList.get(0);
			// Reminders run only when the first baby's sort order is 1; otherwise no thread
			// starts.
			if(baby.getSortOrder() != 1){
				return;
			}
			//计算宝宝已出生的秒数
			long seconds = (System.currentTimeMillis() - AppUtils.parseDate(baby.getPath()).getTime())/1000;
			if(growthProvider == null){
				growthProvider = new SegmentTable();
			}
			growthStage = growthProvider.getSegmentByTime(this, seconds);
						
			(reminderThread = new ReminderThread(this)).start();
		}else{
			Log.e("PushService", "no baby info ------------------------");
		}
	}

	
	public void onDestroy() {
		Log.e("PushService", "onDestroy----");
		// Ends the reminder loop, waking it from its sleep.
		running = false;
		// Null when no thread was started, such as with no baby or a sort order other than 1.
		if (reminderThread != null)
			reminderThread.interrupt();
		super.onDestroy();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("TAG", "onStartCommand---");
		//重新加载服务
		if(needsReload){
			checkBabyAndStart();
		}
	}
}
