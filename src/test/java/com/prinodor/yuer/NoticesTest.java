/*
 * Drives the app in Robolectric, mostly through Phone, to check notices and reminders. It covers
 * the notices GetConfirmService stores and the list that shows them, with voting, paging and read
 * flags. It also covers the event banner with its code copied to the clipboard, and the reminder
 * notifications PushService posts after boot. Some tests change the default time zone and locale,
 * and the app starts ReminderThread instances. stopReminders runs after each test to interrupt
 * those threads and restore both defaults, so nothing leaks into the next test. The helpers read
 * ConfirmProvider rows, list labels and shadow notifications.
 */
package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.yuer.activity.ConfirmListActivity;
import com.prinodor.yuer.activity.ExerActivity;
import com.prinodor.yuer.activity.ExerInfoActivity;
import com.prinodor.yuer.activity.GrowthGuideActivity;
import com.prinodor.yuer.activity.MyBabyActivity;
import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.CommonDataProvider;
import com.prinodor.yuer.provider.ConfirmProvider;
import com.prinodor.yuer.provider.PushRecordTable;
import com.prinodor.yuer.provider.SegmentTable;
import com.prinodor.yuer.service.GetConfirmService;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.PushService;
import com.prinodor.yuer.service.ServiceMessage;
import com.prinodor.yuer.start.Phone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Notices from the server, the notice list, the event banner and code, and the daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * JUnit builds a new instance for each test, so zone and locale hold the defaults from before
	 * that test changed them, and stopReminders puts these values back.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final TimeZone zone = TimeZone.getDefault();
	final Locale locale = Locale.getDefault();

	/**
	 * Runs after every test, failing ones too. Threads are matched by simple class name, so every
	 * ReminderThread still alive in the JVM is interrupted, including ones left by earlier tests.
	 */
	@After
	public void stopReminders() {
		// ReminderThread sleeps until tomorrow's 10:00; an interrupt ends its loop
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("ReminderThread")) {
				t.interrupt();
			}
		}
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	@Test
	public void myBabyTabStoresTheServersNoticesWithTheirLevels() {
		// The device id is 860000000000000 plus nanoTime modulo 10^12, always 15 digits. For
		// example, a remainder of 123456789012 gives 860123456789012, so each run presents a new
		// device.
		Phone phone = new Phone().quiet();
		// the server gives a device each notice once: a device id of its own
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(String.valueOf(860000000000000L + System.nanoTime() % 1000000000000L));
		addBaby(HomeTest.daysAgo(30));
		phone.launch(new Intent(app, MyBabyActivity.class));
		// Polls for at most 20 simulated seconds for the static confirmDone flag, then gives 3
		// more seconds for the rows and the count view to catch up.
		for (int i = 0; i < 20 && !GetConfirmService.confirmDone; i++) {
			phone.waitFor(1);
		}
		phone.waitFor(3);

		// Each row reads "type content read_flag" in _id order, which is insertion order. Four
		// notices of types 1, 3, 5 and 6 are expected, and the first and last are checked as
		// unread (trailing 0).
		List<String> rows = new ArrayList<>();
		Cursor c = app.getContentResolver().query(ConfirmProvider.CONFIRM_URI,
				new String[] { "confirm_type", "confirm_content", "read_flag" }, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + " " + c.getString(1) + " " + c.getInt(2));
		}
		c.close();
		assertEquals(4, rows.size());
		assertTrue(rows.get(0), rows.get(0).matches("1 小宝.*了，多让宝宝趴着玩.* 0"));
		assertTrue(rows.get(1), rows.get(1).startsWith("3 新妈妈要注意休息"));
		assertTrue(rows.get(2), rows.get(2).startsWith("5 宝宝满6个月后"));
		assertEquals("6 按接种本的时间带小宝去打疫苗。 0", rows.get(3));
		assertEquals("4", ((TextView) phone.view("tx_nums")).getText().toString());
	}

	@Test
	public void noticesComeWhereTheDecimalSeparatorIsAComma() {
		// Germany writes decimals with a comma. Rerunning the whole scenario under that default
		// locale checks that the same four rows and count still come out.
		Locale.setDefault(Locale.GERMANY);
		myBabyTabStoresTheServersNoticesWithTheirLevels();
	}

	@Test
	public void stoppedReminderServiceEndsItsThread() throws InterruptedException {
		new Phone().quiet();
		addBaby(HomeTest.daysAgo(30));
		// Takes a snapshot before the service is built, so only a ReminderThread started by this
		// create/destroy is checked. If none appears, the loop asserts nothing; otherwise join
		// waits up to 5 real seconds for it to end.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildService(PushService.class).create().destroy();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getClass().getSimpleName().equals("ReminderThread")) {
				t.join(5000);
				assertFalse("reminders go on after the service stopped", t.isAlive());
			}
		}
	}

	@Test
	public void noticeListVotesMarksReadAndPages() {
		Phone phone = new Phone().quiet();
		app.getContentResolver().query(ConfirmProvider.CONFIRM_URI, null, null, null, null).close();
		List<Announcement> notices = new ArrayList<>();
		// Builds 15 notices whose level cycles as i % 6 + 1, so i=1 gives 2, i=5 gives 6 and i=6
		// gives 1. Notices 1 to 3 get the earlier date string and order 1; the rest get the later
		// one and order 0. The date string is stored in both the icon URL and the detail.
		for (int i = 1; i <= 15; i++) {
			Announcement a = new Announcement();
			a.setLabel("提醒" + i);
			a.setLevel(i % 6 + 1);
			a.setIconUrl(i <= 3 ? "2026-01-01" : "2026-01-02");
			a.setDetail(a.getIconUrl());
			a.setOrder(i <= 3 ? 1 : 0);
			notices.add(a);
		}
		CommonDataProvider.insertConfirmInfos(notices);

		phone.launch(new Intent(app, ConfirmListActivity.class));
		ListView list = (ListView) phone.view("list");
		// The adapter holds one extra row at position 0, so 11 means a first page of 10 notices.
		// Notice 4 at position 1 shows that the three earlier-dated notices are not on that page.
		assertEquals(10, list.getAdapter().getCount() - 1);
		assertEquals("提醒4", label(list, 1));

		// 有用 on the second notice: the event carries its label, then the thanks toast
		((ViewGroup) list.getChildAt(2).findViewById(R.id.confirm_parent_view)).getChildAt(1).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.youyong).performClick();
		assertTrue(ShadowLog.getLogsForTag("StatAgent").toString().contains("notify_useful_click 提醒5"));
		assertEquals("感谢您的反馈", phone.toasts().get(phone.toasts().size() - 1));

		// scrolling to the end loads the newer page, pulling down the older rows
		for (int i = 0; i < 8 && list.getAdapter().getCount() == 11; i++) {
			drag(list, 250, 60);
			phone.waitFor(1);
		}
		assertEquals(12, list.getAdapter().getCount() - 1);
		// Returns to the top and pulls down (y 40 to 400) to load the three older notices, giving
		// 15, with notice 1 now first after the extra row.
		list.setSelection(0);
		phone.settle();
		drag(list, 40, 400);
		phone.settle();
		assertEquals(15, list.getAdapter().getCount() - 1);
		assertEquals("提醒1", label(list, 1));

		// After leaving the list, row _id 4 (shown on the first page) is read and _id 15 is still
		// unread. The ids follow insertion order because each test starts with an empty table.
		phone.step("back");
		assertEquals(1, readFlag(4));
		assertEquals(0, readFlag(15));
	}

	@Test
	public void eventBannerOpensTheEventAndItsCodeCopiesOnLongTap() {
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, ConfirmListActivity.class));
		// The banner opens ExerActivity, whose join view opens ExerInfoActivity. There the code
		// must be YE1- followed by exactly six digits.
		phone.step("tap:ivBanner");
		assertTrue(phone.screen() instanceof ExerActivity);
		assertEquals("晒宝宝照片，领成长礼包", ((TextView) phone.view("titleView")).getText().toString());
		phone.step("tap:canjia_hd_view");
		assertTrue(phone.screen() instanceof ExerInfoActivity);
		String code = ((TextView) phone.view("exer_num")).getText().toString();
		assertTrue(code, code.matches("YE1-\\d{6}"));

		// A long tap asks for confirmation; the positive button puts the code on the clipboard as
		// the first clip item and shows a toast.
		phone.steps("longtap:exer_num;button:positive");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", phone.toasts().get(phone.toasts().size() - 1));

		// back to the list (it restarts after it was stopped), then the detail without
		// eventBean, as the moment screen opens it
		phone.steps("back;back");
		assertTrue(phone.screen() instanceof ConfirmListActivity);
		// Launched with no extras, the detail screen still shows the same code, so the code is
		// kept somewhere other than the intent.
		phone.launch(new Intent(app, ExerInfoActivity.class));
		assertEquals(code, ((TextView) phone.view("exer_num")).getText().toString());
	}

	@Test
	public void bootStartsRemindersGrowthStageOnceAndBirthMilestone() {
		// a zone where it is now about noon, so today's 10:00 pass runs at once
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
		Phone phone = new Phone().quiet();
		String dob = HomeTest.daysAgo(30);
		addBaby(dob);
		// stored from an earlier run of the app: the baby and the growth stages (as the my-baby tab loads them)
		MainService.addTask(new ServiceMessage(2, null));
		long age = (System.currentTimeMillis() - com.prinodor.yuer.helper.AppUtils.parseDate(dob).getTime()) / 1000;
		for (int i = 0; i < 20 && SegmentTable.getSegmentByTime(app, age) == null; i++) {
			phone.waitFor(1);
		}
		TimeSegment stage = SegmentTable.getSegmentByTime(app, age);

		// The boot broadcast starts the reminders, and 21 simulated seconds let the current pass
		// post both the stage guide and the one-month milestone.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.waitFor(21);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		Notification guide = find(shown, "查看现阶段发育指南");
		assertNotNull(find(shown, "已经一个月了"));
		Intent open = shadowOf(guide.contentIntent).getSavedIntent();
		assertEquals(GrowthGuideActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(stage.getId(), open.getIntExtra("segmentId", 0));

		// after another start of the phone: neither the stage nor the milestone again
		assertEquals(1, SegmentTable.getSegmentByTime(app, age).getFlag());
		assertTrue(PushRecordTable.hasPushRecord(app, "30d"));
		Robolectric.buildService(PushService.class).create();
		phone.settle();
		assertEquals(shown.size(), shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		// the baby in a later stage: that stage's guide opens that stage
		PhotoItem baby = (PhotoItem) BabyProvider.getAllBabies(app).get(0);
		baby.setPath(HomeTest.daysAgo(200));
		BabyProvider.updateBaby(app, baby);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		Robolectric.buildService(PushService.class).create();
		phone.waitFor(2);
		guide = find(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications(), "查看现阶段发育指南");
		age = (System.currentTimeMillis() - com.prinodor.yuer.helper.AppUtils.parseDate(baby.getPath()).getTime()) / 1000;
		assertEquals(SegmentTable.getSegmentByTime(app, age).getId(),
				shadowOf(guide.contentIntent).getSavedIntent().getIntExtra("segmentId", 0));
	}

	/**
	 * Returns the first notification whose EXTRA_TEXT contains text, or null. String.valueOf turns
	 * a missing text into "null" instead of throwing.
	 */
	static Notification find(List<Notification> all, String text) {
		for (Notification n : all) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
				return n;
			}
		}
		return null;
	}

	void addBaby(String dob) {
		HomeTest.storeBaby(app, "小宝", dob);
	}

	/**
	 * Position 0 is the extra row, so notices start at position 1.
	 */
	static String label(ListView list, int position) {
		return ((Announcement) list.getItemAtPosition(position)).getLabel();
	}

	/**
	 * Reads read_flag for one _id in ConfirmProvider.
	 */
	int readFlag(int id) {
		Cursor c = app.getContentResolver().query(ConfirmProvider.CONFIRM_URI, new String[] { "read_flag" }, "_id=?",
				new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		int flag = c.getInt(0);
		c.close();
		return flag;
	}

	/** A slow finger drag on the list that stops before it lifts (no fling). */
	static void drag(View list, int fromY, int toY) {
		// Ten moves come 50 ms apart, and the up event comes 500 ms after the last one, so the
		// finger is still at release. For 250 to 60, move 5 is at 250 + (-190 * 5) / 10 = 155.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
