/*
 * Robolectric tests of the add-baby and edit-baby forms and of the settings reached from the edit
 * form. Screens are driven with Phone steps, and the stored baby is checked through BabyProvider.
 * The tests cover an empty name being refused, a camera photo cropped after the form is recreated,
 * a form opened by action, an edit that makes home send new values, and a sync account registered
 * and then cleared.
 */
package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinodor.yuer.activity.EditBadyActivity;
import com.prinodor.yuer.activity.AddBadyActivity;
import com.prinodor.yuer.activity.MainActivity;
import com.prinodor.yuer.activity.MomTaskActivity;
import com.prinodor.yuer.activity.MyBabyActivity;
import com.prinodor.yuer.activity.RegisterActivity;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Add a baby, edit it, the sync account and feedback settings. */
@RunWith(RobolectricTestRunner.class)
public class BabyProfileTest {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Fails unless exactly one baby is stored, so an add or edit that inserted a second row
	 * instead of updating shows up here; the list is raw, hence the cast.
	 */
	PhotoItem onlyBaby() {
		List babies = BabyProvider.getAllBabies(app);
		assertEquals(1, babies.size());
		return (PhotoItem) babies.get(0);
	}

	String text(Phone phone, String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	@Test
	public void addStoresTheBabyAndOpensHome() {
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, AddBadyActivity.class));
		phone.step("tap:bady_add");
		assertEquals("请输入宝宝的名字", phone.toasts().get(0));
		assertTrue(BabyProvider.getAllBabies(app).isEmpty());
		// The add button stays enabled after the name prompt, so the user can fix the form and tap
		// again.
		assertTrue("no retry after the toast", phone.view("bady_add").isEnabled());

		String dob = HomeTest.daysAgo(1500);
		// item:0 picks the first entry of the picture dialog, whose cropped result becomes the
		// avatar.
		phone.steps("type:bady_name=豆豆;tap:bady_age;date:" + dob + ";tap:gender_iv_2;tap:bady_image;item:0;tap:bady_add");
		PhotoItem baby = onlyBaby();
		assertEquals("豆豆", baby.getCaption());
		// The birthday is kept in the item's path field and the name in its caption.
		assertEquals(dob, baby.getPath());
		assertEquals(1, baby.getState());
		// State 1 and sort order 1 here; the edit test expects -1 and 0 after tapping tuisong_im
		// and gender_iv_3.
		assertEquals(1, baby.getSortOrder());
		assertNotNull("avatar not stored", baby.getBitmap()); // the cropped camera picture, as PNG bytes
		// Equal sides show the avatar was cropped square.
		assertEquals(baby.getBitmap().getWidth(), baby.getBitmap().getHeight());
		assertEquals("宝宝信息添加成功", phone.toasts().get(1));
		assertTrue(phone.top() instanceof MainActivity);
		assertTrue(phone.screen() instanceof MyBabyActivity);
	}

	@Test
	public void cameraPhotoIsCroppedWhenTheFormWasRecreatedMeanwhile() {
		new Phone().quiet();
		ActivityController<AddBadyActivity> form = Robolectric.buildActivity(AddBadyActivity.class).setup();
		form.get().findViewById(R.id.bady_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form.get()).getNextStartedActivityForResult().intent;
		form.recreate(); // the system destroys the form while the camera is open
		shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The result reaches the new instance and must still lead to the crop request, so the form
		// cannot depend on fields lost when it was recreated.
		assertEquals("com.android.camera.action.CROP", shadowOf(form.get()).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void formFromMomTaskActionOpensMomTaskTab() {
		Phone phone = new Phone().quiet();
		// The form is opened by this action string rather than by class; after saving, the
		// mom-task tab shows with radio_button2 checked.
		phone.launch(new Intent("com.prinodor.yuer.MomTaskActivity"));
		phone.steps("type:bady_name=二宝;tap:bady_age;date:" + HomeTest.daysAgo(1500) + ";tap:bady_add"); // no campaign page
		assertEquals("二宝", onlyBaby().getCaption());
		assertTrue(phone.screen() instanceof MomTaskActivity);
		assertTrue(((RadioButton) phone.view("radio_button2")).isChecked());
	}

	@Test
	public void editSavesTheBabyAndReopensHome() {
		Phone phone = new Phone().quiet();
		// No baby 99 is stored, so the edit form shows a toast and closes, leaving no top
		// activity.
		phone.launch(new Intent(app, EditBadyActivity.class).putExtra("bady_id", 99));
		assertEquals("宝宝不存在", phone.toasts().get(0));
		assertNull(phone.top());

		HomeTest.storeBaby(app, "大宝", HomeTest.daysAgo(1500));
		phone.launch(new Intent(app, MainActivity.class));
		phone.step("tap:home_set_iv");
		assertTrue(phone.top() instanceof EditBadyActivity);
		assertEquals("大宝", text(phone, "edit_bady_name_et"));
		assertEquals(HomeTest.daysAgo(1500), text(phone, "edit_bady_age_tv"));
		// A name of one space counts as empty: the prompt shows and the stored name stays
		// unchanged.
		phone.steps("type:edit_bady_name_et= ;tap:comm_btn");
		assertEquals("请输入宝宝的名字", phone.toasts().get(1));
		assertEquals("大宝", onlyBaby().getCaption());
		assertTrue("no retry after the toast", phone.view("comm_btn").isEnabled());

		String dob = HomeTest.daysAgo(1400);
		phone.steps("type:edit_bady_name_et=乐乐;tap:edit_bady_age_tv;date:" + dob
				+ ";tap:gender_iv_3;tap:tuisong_im;tap:edit_bady_image;item:1;tap:comm_btn;wait:2");
		PhotoItem baby = onlyBaby();
		assertEquals("乐乐", baby.getCaption());
		assertEquals(dob, baby.getPath());
		assertEquals(-1, baby.getState());
		assertEquals(0, baby.getSortOrder());
		assertNotNull(baby.getBitmap());
		// the reopened home saw "need_upd" in 'service_upd_flag and sent the new values to the device service
		boolean updated = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyBabyActivity")) {
			// Any MyBabyActivity log line that starts with the flag text (two spaces) and ends
			// with type 2 is enough; |= keeps a match once found.
			updated |= item.msg.startsWith("flag is  true") && item.msg.endsWith("type --- 2");
		}
		assertTrue("new values not sent", updated);
		assertTrue(phone.top() instanceof MainActivity);
		assertTrue(text(phone, "baby_info_tv").startsWith("乐乐"));
	}

	@Test
	public void syncSettingRegistersThenClearsAccountAndFeedbackOpens() {
		HomeTest.storeBaby(app, "大宝", HomeTest.daysAgo(1500));
		Phone phone = new Phone().quiet();
		phone.launch(new Intent(app, EditBadyActivity.class).putExtra("bady_id", onlyBaby().getIndex()));
		// nanoTime makes the address differ on every run.
		String email = "baby" + System.nanoTime() + "@example.com";
		phone.step("tap:sync_setting");
		assertTrue(phone.top() instanceof RegisterActivity);
		phone.steps("type:etEmail=" + email + ";type:etPassword=secret1;type:etPasswordConfirm=secret1;tap:titleRight");
		assertTrue(phone.top() instanceof EditBadyActivity);
		// The label is the prefix plus the stored email; once the account is cleared it becomes
		// just the prefix.
		assertEquals("同步账户:" + email, text(phone, "tvSyncSetting"));

		phone.step("tap:sync_setting"); // the account is stored now: asks to clear it
		assertEquals("清除同步账号", shadowOf((AlertDialog) phone.openDialog()).getTitle().toString());
		phone.step("button:positive");
		assertNull(PrefsHelper.getSyncAccount(app).get("sync_account_email"));
		assertEquals("同步账户:", text(phone, "tvSyncSetting"));

		phone.step("tap:sugg_feedback");
		assertEquals("意见反馈", shadowOf((AlertDialog) phone.openDialog()).getTitle().toString());
	}
}
