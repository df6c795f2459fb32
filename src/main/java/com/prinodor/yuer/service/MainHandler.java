/*
 * Dispatches results of MainService's background work by what code: it forwards data to activities
 * MainService has registered by name, cancels progress notifications and shows result messages.
 * For code 3 it keeps a paged download going by queuing the next page as a new ServiceMessage
 * until the result reports that there is nothing more to download.
 */
package com.prinodor.yuer.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinodor.yuer.helper.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 与主UI界面交互的消息处理器
 *
 */
final class MainHandler extends Handler{

	final MainService service;

	MainHandler(MainService service){
		this.service = service;
	}
	
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		UpdateListener listener;
		switch(msg.what){
		// Activities that are not registered come back null and are skipped.
		case 2:
			listener = (UpdateListener)MainService.getActivityByName("MyBabyActivity");
			if(listener != null) listener.update(msg.obj);
			listener = (UpdateListener)MainService.getActivityByName("MomTaskActivity");
			if(listener != null) listener.update(msg.obj);
			break;
		case 3:
			// msg.obj must be a map holding a Boolean under isDownload; unboxing a missing value
			// throws.
			boolean isDownload = (Boolean)((Map)msg.obj).get("isDownload");
			if(isDownload){
				//继续下载下一页
				Map info = PrefsHelper.getSyncAccount(service);
				// The next request reuses the stored sync account credentials and passes on this
				// result's page and client_date unchanged.
				Map param = new HashMap();
				param.put("email", info.get("sync_account_email"));
				param.put("password", info.get("sync_account_password"));
				param.put("page", ((Map)msg.obj).get("page"));
				param.put("client_date", ((Map)msg.obj).get("client_date"));
				ServiceMessage serviceMessage = new ServiceMessage(3, param);
				MainService.addTask(serviceMessage);
			}else{
				service.notificationManager.cancel(12);
				service.showMessage(11, "下载完成");
				MainService.syncState.setDownloading(false);
				listener = (UpdateListener)MainService.getActivityByName("BabyMomentActivity");
				if(listener != null) listener.update(1, msg.obj);

			}
			break;
		case 4:
			listener = (UpdateListener)MainService.getActivityByName("BabyMomentActivity");
			if(listener != null) listener.update(2);
			// BabyMomentActivity is updated even with no result flag; only a non-null flag cancels
			// notification 13 and reports success or failure.
			if(msg.obj != null){
				service.notificationManager.cancel(13);
				if((Boolean)msg.obj){
					service.showMessage(11, "同步成功");
				}else{
					service.showMessage(11, "同步失败");
				}
			}			
			break;
		case 5:
			service.notificationManager.cancel(10);
			// Here msg.obj must be a non-null Boolean, since it is unboxed without a check.
			if((Boolean)msg.obj){
				service.showMessage(11, "同步成功");
			}else{
				service.showMessage(11, "同步失败");
			}
			break;
		case 9:
			if((Boolean)msg.obj){
				Toast.makeText(service, "分享成功", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
