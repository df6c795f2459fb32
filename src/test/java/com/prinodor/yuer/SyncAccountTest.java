/*
 * Exercises the sync account at the SYNC address: sign-up and verify in RegisterActivity, the
 * download of server moments, and the upload, edit and delete of a moment. The screens are driven
 * through Phone, while the private helpers call the server directly with HttpRequest, sending the
 * email and hashed password. Those calls seed accounts and moments (register, post) and read back
 * what the server holds (server, downloaded). Each instance uses a fresh email, so accounts left
 * from other runs never collide. Results are read from toasts, the ticker of notification 11, the
 * saved account and MomentProvider rows.
 */
package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.BabyMomentActivity;
import com.prinodor.yuer.activity.RegisterActivity;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.http.RequestParam;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.start.Phone;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sync account: register, verify (which downloads the server's moments), and the upload, edit and delete of synced moments (MainService tasks 3, 5, 6 and 7), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncAccountTest {
	/**
	 * The action name is appended, as in SYNC + "register_synch".
	 */
	static final String SYNC = "http://sync.example/api.php?act=";
	final Context app = RuntimeEnvironment.getApplication();
	final Phone phone = new Phone().quiet();
	/**
	 * nanoTime makes the address unique per test instance.
	 */
	final String email = "s" + System.nanoTime() + "@example.com";

	/** A mistyped confirmation is refused without sending; then the sign-up stores the hashed account. */
	@Test
	public void registerStoresAccount() throws Exception {
		phone.launch(new Intent(app, RegisterActivity.class));
		// The passwords differ, so a toast refuses the form. pre_synch still reports the email as
		// unregistered, which shows nothing was sent.
		phone.steps("type:etEmail=" + email + ";type:etPassword=secret1;type:etPasswordConfirm=secret2");
		tap("titleRight");
		assertEquals("两次输入密码不一致!", last(phone.toasts()));
		assertEquals("该邮箱尚未注册", server("pre_synch", "secret1").getString("data"));
		phone.step("type:etPasswordConfirm=secret1");
		tap("titleRight");
		assertEquals("注册成功", last(phone.toasts()));
		assertEquals(email, PrefsHelper.getSyncAccount(app).get("sync_account_email"));
		// The stored password is SignUtils.hash of the text, the same form the helpers send to the
		// server.
		assertEquals(SignUtils.hash("secret1"), PrefsHelper.getSyncAccount(app).get("sync_account_password"));
		assertTrue(server("pre_synch", "secret1").getBoolean("success"));
		assertNull(phone.top());
	}

	/** Signing up with an email the server already has (error_code 2) switches the form to verify mode. */
	@Test
	public void registeredEmailSwitchesToVerify() throws Exception {
		// The server already has this email, so the form's reply turns the checkbox on and the
		// title to verify mode, and no account is stored locally.
		register("secret1");
		phone.launch(new Intent(app, RegisterActivity.class));
		phone.steps("type:etEmail=" + email + ";type:etPassword=secret1;type:etPasswordConfirm=secret1");
		tap("titleRight");
		assertEquals("该邮箱已注册，请直接登录", last(phone.toasts()));
		assertTrue(((CheckBox) phone.view("cbIsRegister")).isChecked());
		assertEquals("验证同步账号", ((TextView) phone.view("titleView")).getText().toString());
		assertNull(PrefsHelper.getSyncAccount(app).get("sync_account_email"));
	}

	/** On a fresh install, verifying the account downloads the server's 21 moments (two pages) into the moments tab. */
	@Test
	public void verifyDownloadsServerMoments() throws Exception {
		register("secret1");
		// Base64 flag 0 is DEFAULT. Each of the 21 uploads gets minute i in photo_date (i=7 gives
		// minute 07), so moment 21 is the newest and must appear at adapter position 0.
		String picture = android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(new File("stubs/pictures/photo.png").toPath()), 0);
		for (int i = 1; i <= 21; i++) {
			post("upload_synch", "secret1", "message", "moment " + i, "photo_date", String.format("2012-03-01 10:%02d:00", i),
					"location", "", "lat", "", "lon", "", "img", picture);
		}
		phone.launch(new Intent(app, BabyMomentActivity.class));
		tap("btnSyncMoment");
		// The positive button accepts what btnSyncMoment opens; checking cbIsRegister selects
		// verify mode before the credentials are typed.
		phone.steps("button:positive;tap:cbIsRegister;type:etEmail=" + email + ";type:etPassword=secret1");
		tap("titleRight");
		await(() -> "下载完成".equals(lastNotification()));
		assertEquals("下载完成", lastNotification());
		assertEquals(21, MomentProvider.countMoments(app));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("last_download_time", null) != null);
		ListView list = (ListView) phone.view("lvMoments");
		assertTrue(list.getAdapter().getCount() > 0);
		BabyMoment newest = (BabyMoment) list.getAdapter().getItem(0);
		assertEquals("moment 21", newest.getMessage());
		assertTrue(new File(newest.getThumbnailPath()).exists());
	}

	/** After the first save, the offer leads to sign-up, and the new moment is uploaded (MainService task 5). */
	@Test
	public void firstSaveOfferRegistersAndUploadsMoment() throws Exception {
		String text = "第一次 " + System.nanoTime();
		phone.launch(new Intent(app, AddMomentActivity.class));
		// Saving the moment shows the offer, whose registerBtn leads to the sign-up form.
		phone.steps("type:etThing=" + text + ";tap:titleRight;tap:registerBtn");
		phone.steps("type:etEmail=" + email + ";type:etPassword=secret1;type:etPasswordConfirm=secret1");
		tap("titleRight");
		await(() -> "同步成功".equals(lastNotification()));
		assertEquals("同步成功", lastNotification());
		JsonArray moments = downloaded("secret1");
		assertEquals(1, moments.length());
		assertEquals(text, moments.getJsonObject(0).getString("message"));
		BabyMoment local = (BabyMoment) MomentProvider.getMomentsPage(app, null, 1, 10).get(0);
		// The local row's id equals the server's id for the moment, so the upload writes the
		// server id back into the database.
		assertEquals(moments.getJsonObject(0).getString("id"), local.getId());
	}

	/** Editing a synced moment's text (MainService task 6) and deleting it (task 7) reach the server. */
	@Test
	public void editAndDeleteReachServer() throws Exception {
		// Registers on the server, then stores the same account locally under the keys
		// getSyncAccount returns. Saving a moment then uploads it without going through the form.
		register("secret1");
		Map<String, String> account = new HashMap<>();
		account.put("sync_account_email", email);
		account.put("sync_account_password", SignUtils.hash("secret1"));
		PrefsHelper.putSyncAccount(app, account);
		phone.launch(new Intent(app, AddMomentActivity.class));
		phone.steps("type:etThing=before;tap:titleRight");
		await(() -> downloaded("secret1").length() == 1);
		assertEquals("before", downloaded("secret1").getJsonObject(0).getString("message"));
		phone.launch(new Intent(app, BabyMomentActivity.class));
		// Opens row 0, picks menu item 0 to edit the text and saves. Later, dialog item 1 of the
		// same menu deletes the moment after confirmation.
		phone.steps("row:lvMoments:0;tap:ivMore;item:0;type:tvMomentdetail=after;tap:saveBtn");
		await(() -> "after".equals(downloaded("secret1").getJsonObject(0).getString("message")));
		assertEquals("after", downloaded("secret1").getJsonObject(0).getString("message"));
		phone.step("tap:ivMore");
		shadowOf((AlertDialog) phone.openDialog()).clickOnItem(1);
		phone.step("button:positive");
		// task 7 removes the local row (marked deleted, state 3) once the server has deleted it
		await(() -> rows() == 0);
		assertEquals(0, downloaded("secret1").length());
		assertEquals("同步成功", lastNotification());
	}

	/** Taps, then lets two seconds pass for the work the tap starts. */
	private void tap(String id) {
		phone.step("tap:" + id);
		phone.waitFor(2);
	}

	/** Lets Phone's clock run until the job on MainService's worker thread has shown its result, at most 10 s. */
	private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Runs at most 10 one-second waits and asserts nothing itself; each caller checks the
		// outcome afterwards.
		for (int i = 0; i < 10 && !done.call(); i++) {
			phone.waitFor(1);
		}
	}

	private void register(String password) throws Exception {
		JsonObject reply = new HttpRequest().post(SYNC + "register_synch", new RequestParam("device_type", "android"),
				new RequestParam("device_id", "1"), new RequestParam("email", email),
				new RequestParam("password", SignUtils.hash(password))).getJson();
		assertTrue(reply.getBoolean("success"));
	}

	private JsonObject post(String act, String password, String... form) throws Exception {
		// form holds name/value pairs after the two account params, so 14 strings make 7 + 2 = 9
		// params, with pair k at index k + 2.
		RequestParam[] params = new RequestParam[form.length / 2 + 2];
		params[0] = new RequestParam("email", email);
		params[1] = new RequestParam("password", SignUtils.hash(password));
		for (int i = 0; i < form.length; i += 2) {
			params[i / 2 + 2] = new RequestParam(form[i], form[i + 1]);
		}
		return new HttpRequest().post(SYNC + act, params).getJson();
	}

	private JsonObject server(String act, String password) throws Exception {
		// Always asks for page 1, with client_date at the epoch, so downloaded sees only the first
		// page.
		return new HttpRequest().get(SYNC + act, new RequestParam("email", email),
				new RequestParam("password", SignUtils.hash(password)), new RequestParam("page", "1"),
				new RequestParam("client_date", "1970-01-01 00:00:00")).getJson();
	}

	private JsonArray downloaded(String password) throws Exception {
		return server("download_synch", password).getJsonObject("data").getJsonArray("moments");
	}

	private int rows() {
		android.database.Cursor cursor = app.getContentResolver().query(MomentProvider.MOMENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	private String lastNotification() {
		Notification message = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(11);
		// Notification 11 carries the sync result in its ticker; the method returns null when none
		// is posted and "null" when the ticker is empty.
		return message == null ? null : String.valueOf(message.tickerText);
	}

	/**
	 * Returns null for an empty list, so callers can compare without an index error.
	 */
	private static String last(List<String> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
