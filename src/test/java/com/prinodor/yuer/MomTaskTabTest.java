package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.yuer.activity.AddBadyActivity;
import com.prinodor.yuer.activity.MainActivity;
import com.prinodor.yuer.activity.MomTaskActivity;
import com.prinodor.yuer.activity.TodoInfoActivity;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.provider.CommonDataProvider;
import com.prinodor.yuer.provider.TodoTable;
import com.prinodor.yuer.start.Phone;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mom-task tab on a fresh install, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MomTaskTabTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test method, so each test drives its own Phone.
	 */
	final Phone phone = new Phone().quiet();

	/** Stores a baby born the given number of days ago (negative: not born yet), as AddBadyActivity does. */
	void storeBaby(int daysOld) {
		HomeTest.storeBaby(app, "小宝", HomeTest.daysAgo(daysOld));
	}

	/** Opens the home screen on its mom-task tab. */
	void open() {
		// The "type" extra picks the tab to open: 3 here, while MyBabyTabTest passes 1.
		// closeCampaign must come next, or phone.screen() could be the campaign page instead of
		// the tab.
		phone.launch(new Intent(app, MainActivity.class).putExtra("type", 3));
		MyBabyTabTest.closeCampaign(phone);
	}

	ListView list() {
		// The cast holds only while a ListActivity is in front; on any other screen it throws,
		// which is why a wait below tests instanceof MomTaskActivity before it calls list().
		return ((ListActivity) phone.screen()).getListView();
	}

	String rowText(int row) {
		// The row index counts laid-out child views, not adapter positions, so only rows the list
		// has actually drawn can be read.
		return ((TextView) list().getChildAt(row).findViewById(R.id.mon_todo_text)).getText().toString();
	}

	int rowArt(int row, int id) {
		// getCreatedFromResId gives the drawable resource the background was inflated from, so it
		// can be compared with R.drawable constants.
		return shadowOf(list().getChildAt(row).findViewById(id).getBackground()).getCreatedFromResId();
	}

	int storedTodos(int segmentId) {
		// Counts the to-dos stored for one segment; the finally block closes the cursor even when
		// getCount throws.
		Cursor c = app.getContentResolver().query(TodoTable.CONTENT_URI, null, "segment_id=?",
				new String[] { String.valueOf(segmentId) }, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void freshInstallShowsTheWeeksTodosSorted() {
		storeBaby(100);
		open();
		// The to-dos come in asynchronously, so the list is polled until a row shows.
		MyBabyTabTest.waitUntil(phone, () -> list().getChildCount() > 0);
		// 100 days old: segment 47 (third month), whose to-dos the server sends and the table keeps
		assertEquals(2, storedTodos(47));
		assertEquals(2, list().getChildCount());
		assertEquals("按时接种疫苗", rowText(0));
		// Only the first row shows the mon_todo_tuijian marker. The row order is checked through
		// this marker and through the two texts.
		assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.mon_todo_tuijian).getVisibility());
		// A to-do that is not yet completed shows the no_wancheng art.
		assertEquals(R.drawable.no_wancheng, rowArt(0, R.id.mon_todo_end));
		assertEquals("给宝宝做抚触", rowText(1));
		assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.mon_todo_tuijian).getVisibility());
		// the week buttons follow the segment that arrived after onCreate
		assertTrue(phone.view("pre_iv").isEnabled());
		assertTrue(phone.view("next_iv").isEnabled());
	}

	@Test
	public void previousAndNextShowTheSegmentAndLoadItsTodos() {
		storeBaby(-270); // pregnancy week 2
		open();
		// The test waits until segment 2 has its stored to-dos and its rows are drawn. Without
		// this wait, the previous tap could act on a screen that is not loaded yet.
		MyBabyTabTest.waitUntil(phone, () -> storedTodos(2) > 0 && list().getChildCount() > 0);

		phone.step("tap:pre_iv");
		// Earlier toasts stay in the list, so only the newest one is read.
		assertEquals("孕期第1周", phone.toasts().get(phone.toasts().size() - 1));
		MyBabyTabTest.waitUntil(phone, () -> storedTodos(1) == 2);
		// On the first segment the previous button turns disabled, and its art becomes
		// moment_previous_nodo.
		assertFalse(phone.view("pre_iv").isEnabled());
		assertEquals(R.drawable.moment_previous_nodo, shadowOf(phone.view("pre_iv").getBackground()).getCreatedFromResId());

		phone.step("tap:next_iv");
		// Two taps go from segment 1 to 2, then to 3. Each segment loads its own two to-dos into
		// the table.
		phone.step("tap:next_iv");
		assertEquals("孕期第3周", phone.toasts().get(phone.toasts().size() - 1));
		MyBabyTabTest.waitUntil(phone, () -> storedTodos(3) == 2);
		// Once the first segment is left, the previous button is enabled again with its normal
		// art.
		assertTrue(phone.view("pre_iv").isEnabled());
		assertEquals(R.drawable.moment_previous, shadowOf(phone.view("pre_iv").getBackground()).getCreatedFromResId());
	}

	@Test
	public void todoDetailCompletesAndUncompletes() {
		storeBaby(100);
		open();
		MyBabyTabTest.waitUntil(phone, () -> list().getChildCount() > 0);

		// The loop runs twice. When closed is 1, the tap completes the to-do (stored type 1, tip
		// shown, wancheng art). When closed is 0, the same tap undoes it (type 0, tip gone,
		// no_wancheng art).
		for (int closed = 1; closed >= 0; closed--) {
			list().performItemClick(list().getChildAt(0), 0, 0);
			phone.settle();
			assertTrue(phone.screen() instanceof TodoInfoActivity);
			assertEquals("按时接种疫苗", ((TextView) phone.view("todo_title")).getText().toString());
			String page = shadowOf((WebView) phone.view("todo_web")).getLastLoadDataWithBaseURL().data;
			// The page is passed as the message, so a failed check prints the HTML that was
			// loaded.
			assertTrue(page, page.contains("<div id=\"content1\"><div class=\"txt1\"><p>查看接种本，按时带宝宝接种。</p></div></div>"));

			phone.step("tap:todo_complete_btn");
			assertEquals(closed, new TodoTable().getTodo(app, idOfRow0()).getType());
			assertEquals(closed == 1 ? View.VISIBLE : View.GONE, phone.view("todo_tip").getVisibility());

			phone.step("back");
			// After going back, the test waits until the tab is in front and its rows are
			// reloaded, so the art shows the new type.
			MyBabyTabTest.waitUntil(phone, () -> phone.screen() instanceof MomTaskActivity && list().getChildCount() > 0);
			assertEquals(closed == 1 ? R.drawable.wancheng : R.drawable.no_wancheng, rowArt(0, R.id.mon_todo_end));
		}
	}

	int idOfRow0() {
		// Looks up the to-do by its name. That row must exist: moveToFirst's result is not
		// checked, so with no row getInt fails.
		Cursor c = app.getContentResolver().query(TodoTable.CONTENT_URI, new String[] { "_id" }, "name=?",
				new String[] { "按时接种疫苗" }, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	@Test
	public void withoutBabyOpensTheAddBabyForm() {
		// With no baby stored, opening the tab sends the user to the add-baby form with the
		// no_baby_confirm toast.
		open();
		assertTrue(phone.screen() instanceof AddBadyActivity);
		assertTrue(phone.toasts().contains(app.getString(R.string.no_baby_confirm)));
	}

	@Test
	public void withoutReplyShowsTheMessageAndRetries() throws Exception {
		// a stored segment table whose segment the content server does not know
		CommonDataProvider.insertSegments(TimeSegment.parseSegments(new JsonObject("{\"segments\":[{\"id\":900,"
				+ "\"group\":\"test\",\"title\":\"unknown\",\"start_time\":-24192000,\"end_time\":220924800}]}")));
		// The segment-version file goes with the inserted table. MyBabyTabTest checks that this
		// same file is non-empty after a real download of the segments.
		AppUtils.writeFile(app, "v-test", "all_segment_version");
		// The network is off before the tab opens, so the first load fails with no_network.
		phone.network(false);
		storeBaby(100);
		open();
		MyBabyTabTest.waitUntil(phone, () -> phone.view("no_data_confirm").getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.no_network), ((TextView) phone.view("error_info_id")).getText().toString());

		phone.network(true);
		phone.step("tap:error_btn");
		// The error view is already visible, so the test polls on its text instead. After the
		// retry, the server replies with no to-dos for segment 900, and the message turns to
		// no_result_1.
		MyBabyTabTest.waitUntil(phone, () -> app.getString(R.string.no_result_1).equals(((TextView) phone.view("error_info_id")).getText().toString()));
		assertEquals(View.VISIBLE, phone.view("no_data_confirm").getVisibility());
	}
}
