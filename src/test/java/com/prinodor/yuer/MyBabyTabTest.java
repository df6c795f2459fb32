/*
 * Drives the my-baby tab of the home screen. Before each test comes a fresh Phone and a unique
 * device id. Each test stores a baby, opens MainActivity on tab 1, clears the campaign page, and
 * polls until the asynchronous loads land. The tests check the segment download and the growth
 * text with its stored copy, the error view with its retry, the recent-moments strip, the screens
 * the tiles open with their logged stat events, the unread-notice badge, and the device
 * registration flags. Its static closeCampaign and waitUntil are also used by MomTaskTabTest.
 */
package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.BabyMomentActivity;
import com.prinodor.yuer.activity.ConfirmListActivity;
import com.prinodor.yuer.activity.EditBadyActivity;
import com.prinodor.yuer.activity.GrowthGuideActivity;
import com.prinodor.yuer.activity.ImageViewActivity;
import com.prinodor.yuer.activity.MainActivity;
import com.prinodor.yuer.activity.SpecialActActivity;
import com.prinodor.yuer.activity.MyBabyActivity;
import com.prinodor.yuer.activity.NativeGuideActivity;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.provider.ArticleProvider;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.CommonDataProvider;
import com.prinodor.yuer.provider.ConfirmProvider;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.provider.SegmentTable;
import com.prinodor.yuer.start.Phone;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The my-baby tab on a fresh install, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyBabyTabTest {

	Application app = RuntimeEnvironment.getApplication();
	Phone phone;

	@Before
	public void freshInstall() {
		phone = new Phone().quiet();
		// a device of its own, so the notice server sends this device its notices
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86" + System.nanoTime());
	}

	/** Stores a baby born the given number of days ago (negative: not born yet), as AddBadyActivity does. */
	void storeBaby(int daysOld) {
		HomeTest.storeBaby(app, "小宝", HomeTest.daysAgo(daysOld));
	}

	/** Opens the home screen on its my-baby tab. */
	MyBabyActivity open() {
		// Tab type 1 is the my-baby tab. The returned cast fails if any other screen is in front
		// after the campaign page is cleared.
		phone.launch(new Intent(app, MainActivity.class).putExtra("type", 1));
		closeCampaign(phone);
		return (MyBabyActivity) phone.screen();
	}

	/** The home screen opens the campaign page over itself for babies under three; the user goes back. */
	static void closeCampaign(Phone phone) {
		// Does nothing when the campaign page is not on top, so the call is harmless for any baby
		// age.
		if (phone.top() instanceof SpecialActActivity)
			phone.step("back");
	}

	static void waitUntil(Phone phone, BooleanSupplier done) {
		// Waits one step at a time for at most 30 steps. The condition is checked once more at the
		// end, so a success on the last wait still passes; otherwise the test fails with "timed
		// out".
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++)
			phone.waitFor(1);
		assertTrue("timed out", done.getAsBoolean());
	}

	String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	View growthView() {
		// The growth text is the first child of its container.
		return ((ViewGroup) phone.view("growth_content_view")).getChildAt(0);
	}

	static String content(View expandable) throws Exception {
		// getDeclaredField sees only fields declared on the view's own runtime class, not
		// inherited ones.
		Field f = expandable.getClass().getDeclaredField("content");
		f.setAccessible(true);
		return (String) f.get(expandable);
	}

	String storedSummary() {
		Cursor c = app.getContentResolver().query(ArticleProvider.ARTICLE_URI, new String[] { "summary" }, null, null, null);
		try {
			// Returns the summary of the first stored article, or null when the table is empty.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void firstOpenDownloadsSegmentsThenShowsAgeAndGrowthText() throws Exception {
		storeBaby(100);
		open();
		// The segments and the growth article come in asynchronously, so the test waits for the
		// growth view to show.
		waitUntil(phone, () -> growthView().getVisibility() == View.VISIBLE);

		// A non-empty version file marks the segment table as downloaded; segments 1 and 116 are
		// then looked up in it.
		assertFalse(AppUtils.readFile(app, "all_segment_version").isEmpty());
		assertNotNull(SegmentTable.getSegmentById(app, 1));
		assertNotNull(SegmentTable.getSegmentById(app, 116));
		assertTrue(text("baby_info_tv"), text("baby_info_tv").matches("小宝，已3个月.*了！"));
		assertEquals("宝宝会抬头、翻身、咿呀学语，每个月都有新本领。", content(growthView()));
		// The shown text equals the stored summary, so the article was also kept in
		// ArticleProvider.
		assertEquals(content(growthView()), storedSummary());
		assertEquals(View.GONE, phone.view("no_data_confirm").getVisibility());

		// no moments yet: three "add" places and the album tile; a place opens the add-moment screen
		ViewGroup strip = (ViewGroup) phone.view("llMoment");
		assertEquals(7, strip.getChildCount());
		strip.getChildAt(0).performClick();
		// The click only starts the activity, so the shadow's next started intent is read instead
		// of the screen in front.
		assertEquals(AddMomentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void growthWithoutNetworkShowsRetryThatLoadsIt() throws Exception {
		// The network is cut before the tab opens, so the growth load fails with no_network.
		phone.network(false);
		// A negative age means not yet born, so the info line gives the pregnancy week instead of
		// months.
		storeBaby(-100);
		open();
		waitUntil(phone, () -> phone.view("no_data_confirm").getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.no_network), text("error_info_id"));
		assertTrue(text("baby_info_tv"), text("baby_info_tv").startsWith("小宝，已怀孕第"));

		phone.network(true);
		phone.step("tap:error_btn");
		waitUntil(phone, () -> growthView().getVisibility() == View.VISIBLE);
		// After the retry, the shown text matches what was stored from the reply.
		assertEquals(storedSummary(), content(growthView()));
		assertEquals(View.GONE, phone.view("no_data_confirm").getVisibility());
	}

	@Test
	public void segmentWithoutArticleShowsNoResult() throws Exception {
		// a stored segment table (version file written) whose segment the content server does not know
		CommonDataProvider.insertSegments(TimeSegment.parseSegments(new JsonObject("{\"segments\":[{\"id\":900,"
				+ "\"group\":\"test\",\"title\":\"unknown\",\"start_time\":-24192000,\"end_time\":220924800}]}")));
		AppUtils.writeFile(app, "v-test", "all_segment_version");
		storeBaby(100);
		open();
		waitUntil(phone, () -> phone.view("no_data_confirm").getVisibility() == View.VISIBLE);
		// The my-baby tab reports this case with no_result; the mom-task tab uses no_result_1 for
		// the same setup.
		assertEquals(app.getString(R.string.no_result), text("error_info_id"));
		assertTrue(text("baby_info_tv").startsWith("小宝，已3个月"));
	}

	@Test
	public void recentMomentsShowTheThreeNewestAndOpenThem() {
		storeBaby(100);
		long day = 86400000L;
		// Four moments at 9, 8, 7 and 6 days ago; moment 4, six days ago, is the newest.
		for (int i = 1; i <= 4; i++) {
			BabyMoment m = new BabyMoment();
			m.setPhotoDate(String.valueOf(System.currentTimeMillis() - (10 - i) * day));
			m.setMessage("moment " + i);
			m.setThumbnailPath("/sdcard/moment" + i + ".png");
			MomentProvider.insertMoment(app, m);
		}
		open();
		ViewGroup strip = (ViewGroup) phone.view("llMoment");
		// three moments (each followed by a spacer), then the album tile
		assertEquals(7, strip.getChildCount());
		// The first place shows the date of the newest moment in its second child view.
		assertEquals(AppUtils.formatDate(new Date(System.currentTimeMillis() - 6 * day)),
				((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(1)).getText().toString());
		strip.getChildAt(0).performClick();
		phone.settle();
		assertTrue(phone.screen() instanceof ImageViewActivity);
		// The viewer gets the tapped moment through the babyMomentBean extra.
		assertEquals("moment 4", ((BabyMoment) phone.screen().getIntent().getSerializableExtra("babyMomentBean")).getMessage());
		phone.step("back");

		// the album tile opens the moments tab of the home screen
		((ViewGroup) phone.view("llMoment")).getChildAt(6).performClick();
		phone.settle();
		assertTrue(phone.screen() instanceof BabyMomentActivity);
	}

	@Test
	public void tilesOpenTheirScreensWithTheirEvents() {
		storeBaby(100);
		MyBabyActivity baby = open();
		// Each row gives the view to click, the activity it must start, and the event name it must
		// log.
		String[][] tiles = { { "zhinan_view", GrowthGuideActivity.class.getName(), "artical_click" },
				{ "shipu_view", NativeGuideActivity.class.getName(), "shipu_click" },
				{ "youxi_view", GrowthGuideActivity.class.getName(), "game_click" },
				{ "home_set_iv", EditBadyActivity.class.getName(), "setting_click" },
				{ "titleView", ConfirmListActivity.class.getName(), "notification_click" },
				{ "tx_nums", ConfirmListActivity.class.getName(), "notification_click" } };
		for (String[] tile : tiles) {
			// The log is cleared, so entry 0 of StatAgent is the event of this click.
			ShadowLog.clear();
			phone.view(tile[0]).performClick();
			// The view id is the message, so a failure names the tile.
			assertEquals(tile[0], tile[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertEquals(tile[0], "onEvent MyBabyActivity " + tile[2], ShadowLog.getLogsForTag("StatAgent").get(0).msg);
		}
		baby.findViewById(R.id.zhinan_view).performClick();
		// The guide tile passes type 1 and the game tile type 3, both to GrowthGuideActivity.
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
		baby.findViewById(R.id.youxi_view).performClick();
		assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
		baby.findViewById(R.id.home_set_iv).performClick();
		// The settings tile passes the stored baby's index as bady_id; -1 would mean the extra is
		// missing.
		assertEquals(((com.prinodor.yuer.data.PhotoItem) BabyProvider.getAllBabies(app).get(0)).getIndex(),
				shadowOf(app).getNextStartedActivity().getIntExtra("bady_id", -1));
	}

	@Test
	public void noticeBadgeShowsTheUnreadNotices() {
		storeBaby(100);
		open();
		waitUntil(phone, () -> phone.view("tx_nums").getVisibility() == View.VISIBLE);
		// Counts the stored notices whose read_flag is 0.
		Cursor c = app.getContentResolver().query(ConfirmProvider.CONFIRM_URI, null, "read_flag=?", new String[] { "0" }, null);
		int unread = c.getCount();
		c.close();
		assertTrue(unread > 0);
		// The badge text equals the unread count.
		assertEquals(String.valueOf(unread), text("tx_nums"));
		AnimationDrawable anim = (AnimationDrawable) phone.view("titleView").getBackground();
		// While unread notices exist, the title's background is the log_anim animation, and it
		// runs.
		assertEquals(R.drawable.log_anim, shadowOf(anim).getCreatedFromResId());
		assertTrue(anim.isRunning());
	}

	@Test
	public void deviceRegistersOnFirstOpenAndUpdatesAfterAnEdit() {
		storeBaby(100);
		open();
		// Registration with the server runs in the background, so the test waits for its flag file
		// to be written.
		waitUntil(phone, () -> !AppUtils.readFile(app, "service_reg_flag").isEmpty());
		assertEquals("had_reg", AppUtils.readFile(app, "service_reg_flag"));

		// EditBadyActivity marks the baby edited
		PrefsHelper.putString(app, "need_upd", "'service_upd_flag");
		open();
		// On the next open the app sends the update, and the test waits until that flag file reads
		// as empty again.
		waitUntil(phone, () -> AppUtils.readFile(app, "'service_upd_flag").isEmpty());
	}
}
