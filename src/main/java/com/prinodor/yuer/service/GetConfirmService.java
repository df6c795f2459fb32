/*
 * Runs a one-shot check when the service is created: from the first stored baby and the device's
 * last known location it builds a query URL and hands it to ConfirmFetchTask, which parses the
 * reply into Announcements through parseRecord. The static confirmDone flag is cleared at start
 * and set again on each early exit (no baby, no location, no network) or by the task when it
 * finishes, so other code can poll it. The sound pool, sound id and max volume are package fields
 * that the task reads to play an alert.
 */
package com.prinodor.yuer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.util.Log;

import com.prinodor.yuer.DeviceIdProvider;
import com.prinodor.yuer.R;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.provider.BabyProvider;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetConfirmService extends Service{
	public static Boolean confirmDone = false;

	private PhotoItem baby;
	private List babyList;
	
	private Location location;
	private DeviceIdProvider userInfo;
	
	SoundPool soundPool;
	int soundId;
	int maxVolume;

	public GetConfirmService() {
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		confirmDone = false;
		babyList = BabyProvider.getAllBabies(this);

		if(babyList == null || babyList.size() == 0){
			confirmDone = true;
			return;
		}
		
		userInfo = new DeviceIdProvider(this);
		baby = (PhotoItem)babyList.get(0);
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider's last fix is preferred; the network provider is only a fallback when
		// GPS has none.
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);		
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		//如果无法获知当前位置，则直接结束确认
		if(location == null){
			confirmDone = true;
			return;
		}
		
		AudioManager am=(AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

		soundId = soundPool.load(this, R.raw.notificationsound, 1);
		
		
		// The sound is already loaded at this point, but with no network the task never starts, so
		// it is not played.
		if(!NetUtil.isNetworkConnected(this)){
			confirmDone = true;
			return;
		}
		
		new ConfirmFetchTask(this).execute();
	}

	final String buildUrl(){
		// US symbols keep the decimal separator a '.' whatever the device locale; up to four
		// decimals with trailing zeros dropped, e.g. 39.904211 gives 39.9042 and 40.5 gives 40.5.
		DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
		
		String latitude = df.format(location.getLatitude());
		String longitude = df.format(location.getLongitude());
		
		final String baseUrl = "https://apps2.service.example/exact/api.php?act=get";
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		
		sb.append("&loc=" + latitude +"," + longitude);
		
		//婴儿姓名
		try {
			// If encoding fails, the parameter is left out and only a log line is written; the
			// rest of the URL is still built.
			sb.append("&baby_name=" + URLEncoder.encode(baby.getCaption().trim(),"utf-8"));
		} catch (Exception e) {
			Log.e("GetConfirmService", "encode user name error --- "+ e.getMessage());
		}
		//婴儿出生日期		
		sb.append("&baby_dob="+ baby.getPath());
		//婴儿性别
		int gender = baby.getState();
		// A stored gender of 0 is sent as 1 and 1 as 0; any other value passes unchanged, e.g. 2
		// stays 2.
		switch(gender){
		case 0:
			gender = 1;
			break;
		case 1:
			gender = 0;
			break;
		default:
			break;
		}
		sb.append("&baby_gender="+gender);
		//用户设备ID
		sb.append("&uid="+ userInfo.getDeviceId());
		
		return sb.toString();
	}
	
	/**
	 * 解析返回的确认信息
	 */
	static Announcement parseRecord(JsonObject itemValue) {
		// Any exception while reading the fields makes the result null, which ConfirmFetchTask
		// skips. Level mapping: type 1 gives 1; type 2 gives 2 to 5 for kb_type 0 to 3 and 6 for
		// other kb_type values; any other type gives 6.
		Announcement confirm = null;
		try {
			confirm = new Announcement();
			// Both the icon URL and the detail get the current formatted date.
			confirm.setIconUrl(AppUtils.formatDate(new Date()));
			confirm.setDetail(confirm.getIconUrl());
			confirm.setOrder(0);
			String label = itemValue.getString("content");
			confirm.setLabel(label);
			int type = itemValue.getInt("type");
			int newType = 6;
			int soundType = itemValue.getInt("kb_type");
			if (type == 1) {
				newType = 1;
			} else if (type == 2) {
				if (soundType == 0) {
					newType = 2;
				} else if (soundType == 1) {
					newType = 3;
				} else if (soundType == 2) {
					newType = 4;
				} else if (soundType == 3) {
					newType = 5;
				} else {
					newType = 6;
				}
			}
			confirm.setLevel(newType);
		} catch (Exception e) {
			confirm = null;
			Log.e("GetConfirmService", "parser json object error --- "
					+ e.getMessage());
		}
		return confirm;
	}
}
