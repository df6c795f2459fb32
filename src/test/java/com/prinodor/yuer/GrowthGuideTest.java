package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.prinodor.yuer.activity.GrowthGuideActivity;
import com.prinodor.yuer.activity.MyBabyActivity;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.provider.ArticleProvider;
import com.prinodor.yuer.provider.GameProvider;
import com.prinodor.yuer.provider.RecipeTable;
import com.prinodor.yuer.start.Phone;
import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Growth guide: the article, recipe and game tabs of the baby's segment from the content API, their
 * pictures from the image cache, paging, the growth-stage notification, the error view with its retry.
 * A baby born 25 days ago is in segment 44 (newborn, week 4); segment 45 is the first month.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthGuideTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A fresh Phone for every test instance.
	 */
	final Phone phone = new Phone().quiet();

	/** Each tab shows the segment's item with its picture, cached under the folder the page points at. */
	@Test
	public void tabsShowTheSegmentsItemsWithCachedPictures() {
		openGuide();
		assertPageWithPicture("新生儿第4周：新生儿护理要点");
		phone.step("tap:growth_repice_r");
		assertPageWithPicture("通草鲫鱼汤");
		phone.step("tap:growth_game_r");
		assertPageWithPicture("追视红球");
		for (Uri table : new Uri[] {ArticleProvider.ARTICLE_URI, RecipeTable.CONTENT_URI, GameProvider.GAME_URI}) {
			// Switching tabs fetches each item once, so exactly one row is cached per table.
			assertEquals(table.toString(), 1, rows(table, 44, null));
		}
	}

	/** The arrows page to the next segment; an expired row is fetched again and replaces only itself; a row's own URI deletes only it. */
	@Test
	public void arrowsPageToTheNextSegmentAndExpiredRowsAreReplaced() {
		openGuide();
		phone.steps("tap:growth_repice_r;tap:growth_game_r;tap:growth_article_r;tap:next_iv");
		assertTrue(page(), page().contains("1个月：宝宝的成长变化"));
		phone.steps("tap:growth_repice_r;tap:growth_game_r");
		Uri[] tables = {ArticleProvider.ARTICLE_URI, RecipeTable.CONTENT_URI, GameProvider.GAME_URI};
		ContentValues old = new ContentValues();
		// A download date long past marks the segment 44 rows as expired.
		old.put("last_down_time", "2000-01-01");
		for (Uri table : tables) {
			assertEquals(1, app.getContentResolver().update(table, old, "segment_id=?", new String[] {"44"}));
		}
		phone.steps("tap:pre_iv;tap:growth_repice_r;tap:growth_article_r");
		assertTrue(page(), page().contains("新生儿第4周：新生儿护理要点"));
		for (Uri table : tables) {
			// Only the expired row is fetched again and carries today's date. The segment 45 rows
			// stay as they were.
			assertEquals(table.toString(), 1, rows(table, 44, AppUtils.formatDate(new Date())));
			assertEquals(table.toString(), 1, rows(table, 45, null));
		}
		Cursor c = app.getContentResolver().query(GameProvider.GAME_URI, new String[] {"_id"}, "segment_id=?", new String[] {"45"}, null);
		assertTrue(c.moveToFirst());
		// The row's own URI deletes that row alone. The segment 44 row remains.
		assertEquals(1, app.getContentResolver().delete(ContentUris.withAppendedId(GameProvider.GAME_URI, c.getLong(0)), null, null));
		c.close();
		assertEquals(1, rows(GameProvider.GAME_URI, 44, null));
	}

	/** The growth-stage notification opens the guide on its segment, and the arrows go on from there. */
	@Test
	public void notificationOpensItsSegment() {
		openMyBaby(app, phone);
		// The action together with segmentId 60 opens the guide on that segment, not on the baby's
		// own.
		phone.launch(new Intent(app, GrowthGuideActivity.class).setAction("com.prinodor.yuer.action.Notification")
				.putExtra("segmentId", 60).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		assertTrue(page(), page().contains("16个月：小小探索家"));
		phone.step("tap:next_iv");
		assertTrue(page(), page().contains("17个月：小小探索家"));
	}

	/** Without a reply each tab shows its error view; its retry loads the item once the network is back. */
	@Test
	public void withoutReplyEachTabShowsItsErrorViewAndRetryLoads() {
		openGuide();
		phone.network(false);
		// The next segment is opened while offline, so none of its tabs has anything cached.
		phone.steps("tap:next_iv;tap:growth_repice_r;tap:growth_game_r");
		String[] tabs = {"growth_game_r", "growth_repice_r", "growth_article_r"};
		String[] items = {"追视红球", "通草鲫鱼汤", "1个月：宝宝的成长变化"};
		for (int i = 0; i < tabs.length; i++) {
			phone.step("tap:" + tabs[i]);
			assertEquals(View.VISIBLE, phone.view("no_data_confirm").getVisibility());
			assertEquals(app.getString(R.string.no_network), ((TextView) phone.view("error_info_id")).getText().toString());
		}
		phone.network(true);
		for (int i = 0; i < tabs.length; i++) {
			// Retry fetches again for the tab shown, now that the network is back.
			phone.steps("tap:" + tabs[i] + ";tap:error_btn");
			assertEquals(View.GONE, phone.view("no_data_confirm").getVisibility());
			assertTrue(page(), page().contains(items[i]));
		}
	}

	/** The my-baby tab of a baby born 25 days ago, once it knows the baby's segment (downloaded in the background). */
	static void openMyBaby(Application app, Phone phone) {
		HomeTest.storeBaby(app, "小宝", HomeTest.daysAgo(25));
		phone.launch(new Intent(app, MyBabyActivity.class));
		// Waits at most ten times for the segment source, and goes on even if it never arrives.
		for (int i = 0; i < 10 && ServerState.mainSource == null; i++) {
			phone.waitFor(1);
		}
	}

	/** The my-baby tab's "成长指南" tile opens the guide on the article tab. */
	private void openGuide() {
		openMyBaby(app, phone);
		phone.step("tap:zhinan_view");
	}

	private String page() {
		return shadowOf((WebView) phone.view("html_wv")).getLastLoadDataWithBaseURL().data;
	}

	private void assertPageWithPicture(String title) {
		String page = page();
		assertTrue(page, page.contains(title));
		// Captures the local path of the first picture. It must lie under kidcare and be
		// non-empty.
		Matcher img = Pattern.compile("<img src=\"file://([^\"]+)\"").matcher(page);
		assertTrue(page, img.find());
		assertTrue(img.group(1), img.group(1).startsWith(Environment.getExternalStorageDirectory() + "/kidcare/"));
		assertTrue(img.group(1), new File(img.group(1)).length() > 0);
	}

	private int rows(Uri table, int segment, String downloaded) {
		// With no date given, all rows of the segment are counted. Otherwise only rows downloaded
		// on that date.
		String where = "segment_id=?" + (downloaded == null ? "" : " AND last_down_time=?");
		String[] args = downloaded == null ? new String[] {String.valueOf(segment)} : new String[] {String.valueOf(segment), downloaded};
		Cursor c = app.getContentResolver().query(table, null, where, args, null);
		// The cursor is closed even if getCount throws.
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
