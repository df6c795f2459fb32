/*
 * Robolectric tests of the home screen and its tabs. The file also holds two static helpers that
 * other test classes share: daysAgo formats a birthday a given number of days back, and storeBaby
 * inserts a baby row straight through the provider. The tests check tab switching, the exit dialog
 * and its don't-show-again box, the campaign page and its remind button, the script bridge being
 * removed after leaving the page, skipping the baby form, and the no-network dialog.
 */
package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.prinodor.yuer.activity.AddBadyActivity;
import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.BabyMomentActivity;
import com.prinodor.yuer.activity.ExerActivity;
import com.prinodor.yuer.activity.MainActivity;
import com.prinodor.yuer.activity.MomTaskActivity;
import com.prinodor.yuer.activity.MyBabyActivity;
import com.prinodor.yuer.activity.SpecialActActivity;
import com.prinodor.yuer.activity.YuerApplication;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The home tabs, the exit dialog, the campaign page, "skip", the no-network dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The product is a long: 1500 days is 129,600,000,000 ms, far above the int limit of
	 * 2,147,483,647, so an int product would wrap. The format is yyyy-MM-dd in the default time
	 * zone.
	 */
	static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	static void storeBaby(Context context, String name, String birthday) {
		// Writes the provider's columns directly, with an empty image, push flag 1 and gender 0,
		// so a test starts with a stored baby without driving any screen.
		ContentValues v = new ContentValues();
		v.put("bady_name", name);
		v.put("bady_image", new byte[0]);
		v.put("bady_age", birthday);
		v.put("push_flag", 1);
		v.put("bady_gender", 0);
		context.getContentResolver().insert(BabyProvider.BABY_URI, v);
	}

	boolean checked(Phone phone, String id) {
		return ((RadioButton) phone.view(id)).isChecked();
	}

	@Test
	public void homeOpensMyBabyTabAndRadioButtonsSwitchTabs() {
		storeBaby(app, "大宝", daysAgo(1500)); // older than the campaign's 0-1095 days: the server says "0"
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, MainActivity.class));
		// Gives the campaign request time to answer before checking which screen is on top.
		phone.waitFor(2);
		assertTrue(phone.top() instanceof MainActivity); // no campaign page for "0"
		assertTrue(phone.screen() instanceof MyBabyActivity);
		assertTrue(checked(phone, "radio_button0"));

		phone.step("tap:radio_button1");
		assertTrue(phone.screen() instanceof BabyMomentActivity);
		phone.step("tap:radio_button2");
		assertTrue(phone.screen() instanceof MomTaskActivity);
		// The mom-task tab's picture button opens the add-moment screen.
		phone.step("tap:btnTakePic");
		assertTrue(phone.top() instanceof AddMomentActivity);
	}

	@Test
	public void backAsksBeforeLeavingUntilToldNotTo() {
		storeBaby(app, "大宝", daysAgo(1500));
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, MainActivity.class));

		phone.step("back");
		assertNotNull("no exit dialog", phone.openDialog());
		// Cancel keeps the home activity open and not finishing.
		phone.step("button:negative");
		assertFalse(phone.top().isFinishing());
		assertTrue(phone.top() instanceof MainActivity);

		phone.step("back");
		((CheckBox) shadowOf((AlertDialog) phone.openDialog()).getView()).performClick(); // "don't show again"
		// Ticking the box stores the string "false" under is_show_exit_dialog at once, before any
		// button is pressed.
		assertEquals("false", PrefsHelper.getString(app, "is_show_exit_dialog"));
		phone.step("button:negative");

		phone.step("back");
		// With that preference stored, the third back shows no dialog and leaves the activity, so
		// there is no top activity.
		assertNull(phone.openDialog());
		assertNull("back did not leave", phone.top());
	}

	@Test
	public void campaignPageOpensForYoungBabyAndRemindButtonReopensIt() {
		storeBaby(app, "小宝", daysAgo(300));
		Phone phone = new Phone().quiet();
		// the server remembers who joined: a device id of its own
		String device = String.valueOf(860000000000000L + System.nanoTime() % 1000000000000L);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		phone.launch();
		phone.step("wait:4"); // splash, then home, which asks the campaign server
		assertTrue(phone.top() instanceof SpecialActActivity);
		// The expected address carries the birthday, device id and name as query parameters in
		// that order; the application also keeps this address.
		String actUrl = "http://app.parenting.example/act/growth/?dob=" + daysAgo(300) + "&device=" + device + "&name=小宝";
		assertEquals(actUrl, shadowOf((WebView) phone.view("webView")).getLastLoadedUrl());
		assertEquals(actUrl, ((YuerApplication) app).getActivityUrl());

		phone.step("link:later"); // "remind later" closes the page and shows the remind button
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(View.VISIBLE, phone.view("remindBtn").getVisibility());
		// The remind button loads the same page again.
		phone.step("tap:remindBtn");
		assertEquals(actUrl, shadowOf((WebView) phone.view("webView")).getLastLoadedUrl());
		phone.step("link:join"); // the joined page's pixel closes it and hides the button
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(View.GONE, phone.view("remindBtn").getVisibility());
	}

	@Test
	public void campaignPageBridgeIsNotLeftToAnotherHostsPage() {
		storeBaby(app, "小宝", daysAgo(300));
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, MainActivity.class));
		phone.waitFor(2);
		WebView web = (WebView) phone.view("webView");
		// While the campaign page is shown, the WebView exposes the javatojs interface; after the
		// app link it is gone.
		assertNotNull(shadowOf(web).getJavascriptInterface("javatojs"));
		phone.step("link:app"); // the page's download link goes to the download host
		assertNull(shadowOf(web).getJavascriptInterface("javatojs"));
	}

	@Test
	public void skipOpensHomeWithoutBaby() {
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, AddBadyActivity.class));
		// bady_next skips the form: home opens on the moment tab with radio_button1 checked and no
		// baby stored.
		phone.step("tap:bady_next");
		phone.waitFor(2);
		assertTrue(phone.top() instanceof MainActivity);
		assertTrue(phone.screen() instanceof BabyMomentActivity);
		assertTrue(checked(phone, "radio_button1"));
		assertTrue(BabyProvider.getAllBabies(app).isEmpty());
	}

	@Test
	public void noNetworkDialogOpensWirelessSettings() {
		storeBaby(app, "大宝", daysAgo(1500));
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, MainActivity.class));
		phone.steps("tap:titleView;wait:2;tap:ivBanner"); // notices, then the event banner
		assertTrue(phone.top() instanceof ExerActivity);
		// The network goes off only after the event screen is reached, so only the join tap meets
		// the missing network.
		phone.network(false);
		phone.step("tap:canjia_hd_view");
		assertEquals("网络不可用", shadowOf((AlertDialog) phone.openDialog()).getTitle().toString());
		AlertDialog dialog = (AlertDialog) phone.openDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // not settled: the Phone hands the settings screen to the system
		// The positive button starts an activity with the wireless-settings action, read from the
		// application's started-activity queue.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
