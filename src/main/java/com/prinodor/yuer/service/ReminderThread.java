/*
 * Runs the daily reminder loop for PushService. Each pass waits for 10:00 if that time is still
 * ahead, then checks for an unannounced growth stage, a holiday and a birth-date milestone, and
 * hands a Banner for each hit to one of three handlers that turn it into a notification. The
 * handlers are created with the thread object, on the service's thread, so they run on that
 * thread's looper and not on this one. Flags in the growth stage and records in PushRecordTable
 * keep each reminder from going out twice. The loop ends when service.running is cleared or any
 * exception occurs.
 */
package com.prinodor.yuer.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.prinodor.yuer.data.Banner;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.provider.PushRecordTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class ReminderThread extends Thread{

	final PushService service;
	
	ReminderThread(PushService service){
		this.service = service;
	}
	
	private Date currentTime;
	private String todayText;

	private Handler guideHandler = new GuideNotifyHandler(this);
	private Handler plainHandler = new PlainNotifyHandler(this);
	private Handler delayHandler = new DelayNotifyHandler(this);
	
	/**
	 * Synchronized, with a second null check, so the handlers create the manager only once.
	 */
	synchronized final void initNotificationManager(){
		if (null == service.notificationManager )
			service.notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public final void run() {
		Log.e("PushService", "running flag--- " + service.running);
		while (service.running){
			try {	
				currentTime = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				todayText = dateFormat.format(currentTime);
				Log.e("PushService", "TAOD--" + todayText);
				
				//设置成每天上午10点进行检测
				StringBuffer sb = new StringBuffer();
				sb.append(todayText);
				sb.append(" 10:00");
				Date nextTime = AppUtils.parseDateTimeMinute(sb.toString());
				// Negative once 10:00 has passed today; the checks then run at once, and the sleep
				// at the end of the pass waits for the next day's 10:00.
				long timeValue = nextTime.getTime() - currentTime.getTime();
				Log.e("PushService", "time differ --- " + timeValue);
				if(timeValue >= 0){
					Thread.sleep(timeValue);
				}
				//检查当前是否有符合提示的成长阶段
				if (service.growthStage != null && service.growthStage.getFlag() == 0) {
					Message msg = new Message();
					msg.what = 1;
					Banner content = new Banner();
					content.useDefaultIcon();
					content.setTitle("掌尚育儿");
					StringBuffer subtitle = new StringBuffer();
					subtitle.append("宝宝已经").append(
							service.growthStage.getGroup()).append(
							service.growthStage.getTitle()).append("了，查看现阶段发育指南!");
					content.setSubtitle(subtitle.toString());
					content.show();
					msg.obj = content;
					guideHandler.sendMessage(msg);
					
					service.growthStage.setFlag(1);
					service.growthProvider.saveSegment(service, service.growthStage);								
				}

				Calendar calendar = Calendar.getInstance();
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				Log.e("PushService", "MONTH --- "+ month +" DAY --- " + day);
				//检查元日,妇女节,儿童节
				if (((month == 1 && day == 1) || (month == 3 && day == 8) || (month == 6 && day == 1)) 
						&& !PushRecordTable.hasPushRecord(service, todayText)) {	
					// The record is keyed by today's date text, so at most one holiday greeting
					// goes out per day, and it is written when the message is queued, not when it
					// is shown.
					Message alertMsg = new Message();
					alertMsg.what = 2;
					Banner content = new Banner();
					content.useDefaultIcon();
					content.setTitle("掌尚育儿");
					if(month == 1 && day ==1){
						content.setSubtitle("今天是元旦,掌尚育儿衷心祝您阖家幸福!");
					}else if(month == 3 && day == 8){
						content.setSubtitle("今天是妇女节,掌尚育儿衷心祝妈妈们天天开心,万事如意!");
					}else{
					content.setSubtitle("今天是儿童节,掌尚育儿衷心祝您的宝贝快快乐乐,开开心心!");
					}
					alertMsg.obj = content;
					plainHandler.sendMessageDelayed(alertMsg, 10*1000);//延迟10秒钟广播
					PushRecordTable.insertPushRecord(service, todayText);
				}
				
				//检查按月龄或周岁龄的日程记录
				Date eventDate = AppUtils.parseDate(service.baby.getPath());
				Date today = AppUtils.parseDate(todayText);
				// Day count from birth date to today; 0, 30 and 100 are tested first, so a match
				// there wins over a birthday.
				int daysDiff = AppUtils.daysBetween(eventDate, today);
				//出生日期
				int eventYear = eventDate.getYear();
				int eventMonth = eventDate.getMonth();
				int eventDay = eventDate.getDate();
				//当前日期
				int currentYear = today.getYear();
				int currentMonth = today.getMonth();
				int currentDay = today.getDate();
				//检查是否需要该提醒信息
				Message infoMsg = new Message();
				infoMsg.what = 3;					
				Banner content = new Banner();
				content.useDefaultIcon();
				content.setTitle("掌尚育儿");
				String flagText = "";
				if(daysDiff == 0){
					//1天
					content.setSubtitle(PushService.messages[0]);
					flagText = "1d";
					}else if(daysDiff == 30){
					//30天
					content.setSubtitle(PushService.messages[7]);
					flagText = "30d";
					}else if(daysDiff == 100){
					//100天
					content.setSubtitle(PushService.messages[8]);
					flagText = "100d";
					}else if(eventMonth == currentMonth && eventDay == currentDay){
					// Only the calendar years are compared, e.g. birth year Y and current year Y+3
					// give age 3 and message index 3; ages outside 1 to 6 set no subtitle.
					int age = currentYear - eventYear;
					switch(age){
					case 1:
						content.setSubtitle(PushService.messages[1]);
						flagText = "1y";
						break;
					case 2:
						content.setSubtitle(PushService.messages[2]);
						flagText = "2y";
						break;
					case 3:
						content.setSubtitle(PushService.messages[3]);
						flagText = "3y";
						break;
					case 4:
						content.setSubtitle(PushService.messages[4]);
						flagText = "4y";
						break;
					case 5:
						content.setSubtitle(PushService.messages[5]);
						flagText = "5y";
						break;
					case 6:
						content.setSubtitle(PushService.messages[6]);
						flagText = "6y";
						break;
					default:
						break;
					}
				}
				// Goes on only with a non-empty subtitle, which the checks above set only on a
				// matching day.
				if(!"".equals(content.getSubtitle()) && content.getSubtitle() != null){
					//判断是否已经提示过了
					if(!PushRecordTable.hasPushRecord(service, flagText)){
					infoMsg.obj = content;
					delayHandler.sendMessageDelayed(infoMsg, 20*1000);//延迟20秒钟广播
					PushRecordTable.insertPushRecord(service, flagText);
					}
				}
				if(timeValue < 0){
					// Example: at 14:30 the value is minus 4.5 hours, so the thread sleeps 19.5
					// hours and wakes at 10:00 the next day.
					long nextValue = DateUtils.DAY_IN_MILLIS + timeValue;
					Log.e("PushService", " next time value --- " + nextValue);
					Thread.sleep(nextValue);
				}
			} catch (Exception e) {
				// This also catches the InterruptedException from the interrupt in onDestroy
				// during a sleep; the loop stops for good, and only a new thread brings reminders
				// back.
				service.running = false;
				e.printStackTrace();
				Log.e("PushService", "process thread error" + e.getMessage());
			}				
		}		
	}

}
