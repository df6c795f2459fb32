package com.prinodor.yuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.BabyMomentActivity;
import com.prinodor.yuer.activity.BabyMomentAlbumActivity;
import com.prinodor.yuer.activity.BabyMomentDetailActivity;
import com.prinodor.yuer.activity.ImageViewActivity;
import com.prinodor.yuer.activity.RegisterActivity;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.start.Phone;
import com.prinodor.yuer.view.UGallery;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

/** The moments tab (list, album, Wi-Fi wall, detail, picture viewer, register prompt). */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabTest {
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86400000 ms.
	 */
	static final long DAY = 86400000L;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Taken once per test instance, so every moment date and every age in one test uses the same
	 * instant.
	 */
	final long now = System.currentTimeMillis();
	Phone phone;

	@Before
	public void baby() {
		phone = new Phone().quiet();
		// born 75 days ago: moments of today and of 40 days ago fall in two age groups
		HomeTest.storeBaby(app, "小宝", HomeTest.daysAgo(75));
	}

	/** A moment as AddMomentActivity stores it, with its picture under the moments folder. */
	Uri moment(String text, long date, boolean picture) throws Exception {
		// The photo date is stored as a millisecond string.
		BabyMoment m = new BabyMoment();
		m.setMessage(text);
		m.setPhotoDate(String.valueOf(date));
		if (picture) {
			// The picture file is named after the date. Files.copy without options throws
			// FileAlreadyExistsException when the target exists, so two pictured moments with the
			// same date would fail.
			File file = new File(Environment.getExternalStorageDirectory(), "yuermoment/" + date + ".jpg");
			file.getParentFile().mkdirs();
			Files.copy(new File("stubs/pictures/photo.png").toPath(), file.toPath());
			m.setThumbnailPath(file.getPath());
		}
		// The returned Uri is what MomentProvider.getMoment later reads back.
		return MomentProvider.insertMoment(app, m);
	}

	/** Three moments on two dates: two pictures (today, 40 days ago) and a text today; returns the oldest. */
	Uri threeMoments() throws Exception {
		// "bath" is one minute before now, "first word" is at now, and "park" is 40 days back.
		// Newest first, the order is first word, bath, park, as the detail test pages them.
		moment("bath", now - 60000, true);
		moment("first word", now, false);
		return moment("park", now - 40 * DAY, true);
	}

	@Test
	public void listShowsMomentsNewestFirstAndLoadsTheNextPage() throws Exception {
		// Twelve text-only moments one day apart; "day 0" is the newest.
		for (int i = 0; i < 12; i++) {
			moment("day " + i, now - i * DAY, false);
		}
		phone.launch(new Intent(app, BabyMomentActivity.class));
		ListView list = (ListView) phone.view("lvMoments");
		// The first page holds 10 of the 12 moments.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("day 0", ((BabyMoment) list.getAdapter().getItem(0)).getMessage());
		// The total counts all 12 stored moments, not only the loaded ones.
		assertEquals("共12条时光", ((TextView) phone.view("tvMomentTotal")).getText().toString());
		// scrolled to the last loaded row: the next page comes in
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// firstVisible 5 plus visibleCount 5 gives 10, which equals totalCount 10. The idle state
		// that follows asks for the remaining two rows.
		scroll.onScroll(list, 5, 5, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("day 11", ((BabyMoment) list.getAdapter().getItem(11)).getMessage());
		assertEquals("2个月", ((TextView) phone.view("tvMomentTag")).getText().toString().substring(0, 3));
	}

	@Test
	public void emptyTabOffersToAddAMomentAndToRegister() {
		phone.launch(new Intent(app, BabyMomentActivity.class));
		assertEquals(View.VISIBLE, phone.view("llEmpty").getVisibility());
		phone.step("tap:btnAddMoment");
		assertTrue(phone.screen() instanceof AddMomentActivity);
		phone.step("back");
		// The sync button asks first, and the dialog's positive button leads to registration.
		phone.steps("tap:btnSyncMoment;button:positive");
		assertTrue(phone.screen() instanceof RegisterActivity);
	}

	@Test
	public void albumGroupsMomentsByAgeAndOpensThePictureViewer() throws Exception {
		threeMoments();
		phone.launch(new Intent(app, BabyMomentActivity.class));
		// Item 1 of the view-mode chooser is the album grid; item 2, used below, is the Wi-Fi
		// wall.
		phone.steps("tap:ivViewMode;item:1");
		GridView albums = (GridView) phone.view("gvAlbums");
		assertEquals(View.VISIBLE, albums.getVisibility());
		// There are three tiles: all moments, then the two age groups of today and of 40 days ago.
		assertEquals(3, albums.getAdapter().getCount());
		assertEquals("所有时光", ((TextView) albums.getChildAt(0).findViewById(R.id.tvAlbumName)).getText().toString());
		// The all-moments tile counts 2, only the moments that have a picture; "first word" has
		// none.
		assertEquals("2", ((TextView) albums.getChildAt(0).findViewById(R.id.tvMomentCount)).getText().toString());
		assertEquals("2个月时的小宝", ((TextView) albums.getChildAt(2).findViewById(R.id.tvAlbumName)).getText().toString());
		// The tile view is clicked directly, and settle lets the album screen open.
		albums.getChildAt(0).performClick();
		phone.settle();
		assertTrue(phone.screen() instanceof BabyMomentAlbumActivity);
		// Cell 1 holds "park", the older of the two pictures, so the viewer opens on position 1 of
		// its two-picture gallery.
		phone.step("row:gvAlbumMoments:1");
		assertTrue(phone.screen() instanceof ImageViewActivity);
		UGallery gallery = (UGallery) phone.view("gallery");
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("park", ((BabyMoment) gallery.getSelectedItem()).getMessage());
	}

	@Test
	public void wifiWallServesTheMomentsOnALocalPort() throws Exception {
		threeMoments();
		// the phone is on Wi-Fi
		phone.launch(new Intent(app, BabyMomentActivity.class));
		phone.steps("tap:ivViewMode;item:2");
		String address = ((TextView) phone.view("tvWifiAddress")).getText().toString();
		String base = "http://127.0.0.1:" + address.substring(address.lastIndexOf(':') + 1);
		String page = get(base + "/findMoment?nowpage=1");
		// the two moments with a picture, newest first; the text-only moment has none to show
		assertTrue(page, page.matches("\\{\"success\":true,\"end\":false,\"data\":\\[\\{\"id\":\\d+,\"image_url\":\".*yuermoment/.*"
				+ "\"description\":\"bath\"\\},\\{.*\"description\":\"park\"\\}\\]\\}"));
		// Page 2 has no further moments and reports end true.
		assertTrue(get(base + "/findMoment?nowpage=2").contains("\"end\":true"));
		assertTrue(get(base + "/").contains("www/js/yuer.js"));
		assertTrue(get(base + "/www/js/yuer.js").contains("findMoment"));
		// 12 is the length of the text image_url":" so the cut starts at the value of the path and
		// stops before image_height.
		String image = page.substring(page.indexOf("image_url\":\"") + 12, page.indexOf("\",\"image_height"));
		// The picture was copied from photo.png, and it is served as image/png.
		assertEquals("image/png", new URL(base + "/" + image).openConnection().getContentType());
		phone.step("back"); // the tab closes and stops its server
	}

	@Test
	public void wifiWallServesTheOtherMomentsBesideABrokenPicture() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a broken file decodes to null, as on a device
		threeMoments();
		// A fourth pictured moment from two days ago gets its file truncated to zero bytes.
		Files.write(new File(MomentProvider.getMoment(app, moment("broken", now - 2 * DAY, true)).getThumbnailPath()).toPath(), new byte[0]);
		phone.launch(new Intent(app, BabyMomentActivity.class));
		phone.steps("tap:ivViewMode;item:2");
		String address = ((TextView) phone.view("tvWifiAddress")).getText().toString();
		String page = get("http://127.0.0.1:" + address.substring(address.lastIndexOf(':') + 1) + "/findMoment?nowpage=1");
		// The page still lists the two readable pictures.
		assertTrue(page, page.contains("\"description\":\"bath\"") && page.contains("\"description\":\"park\""));
		phone.step("back");
	}

	@Test
	public void aMomentWhosePictureIsGoneIsSharedWithoutACrashAndAFailedPostIsTold() throws Exception {
		// System.nanoTime makes the message distinct from those of other runs.
		Uri uri = moment("bath " + System.nanoTime(), now, true);
		BabyMoment m = MomentProvider.getMoment(app, uri);
		new File(m.getThumbnailPath()).delete();
		phone.launch(new Intent(app, BabyMomentDetailActivity.class).putExtra("babyMomentBean", m));
		// Sharing to Sina with the picture deleted must leave the detail screen in front instead
		// of crashing.
		phone.steps("tap:ivShare;tap:btnToSina");
		assertTrue(phone.screen() instanceof BabyMomentDetailActivity);
		phone.steps("tap:ivShare;tap:btnToKaixin;tap:sendButton;link:allow");
		// Polls up to 20 times for the failure toast.
		for (int i = 0; i < 20 && !phone.toasts().contains("记录发布失败"); i++)
			phone.waitFor(1);
		// On failure the message lists every toast that was shown.
		assertTrue(phone.toasts().toString(), phone.toasts().contains("记录发布失败"));
	}

	@Test
	public void detailPagesEditsAndDeletesTheLastMoment() throws Exception {
		Uri parkUri = threeMoments();
		phone.launch(new Intent(app, BabyMomentActivity.class));
		// Row 0 is the newest moment, "first word".
		phone.step("row:lvMoments:0");
		assertTrue(phone.screen() instanceof BabyMomentDetailActivity);
		assertEquals("first word", text("tvMomentdetail"));
		// Two next taps go from "first word" to "bath", then to "park", the last one, where next
		// is disabled.
		phone.steps("tap:nextBtn;tap:nextBtn");
		assertEquals("park", text("tvMomentdetail"));
		assertFalse(phone.view("nextBtn").isEnabled());
		// Item 0 of the more menu edits the text; saving writes it to the provider.
		phone.steps("tap:ivMore;item:0;type:tvMomentdetail=park in spring;tap:saveBtn");
		assertEquals("park in spring", MomentProvider.getMoment(app, parkUri).getMessage());
		// The path is read before deleting, so the file can be checked afterwards.
		String picture = MomentProvider.getMoment(app, parkUri).getThumbnailPath();
		// Item 1 deletes after a confirm. Both the row and its picture file go.
		phone.steps("tap:ivMore;item:1;button:positive");
		assertNull(MomentProvider.getMoment(app, parkUri));
		assertFalse(new File(picture).exists());
		// back on the list: the other two stay
		assertTrue(phone.screen() instanceof BabyMomentActivity);
		ListView list = (ListView) phone.view("lvMoments");
		assertEquals(2, list.getAdapter().getCount());
		// The list keeps first word and then bath, newest first.
		assertEquals("bath", ((BabyMoment) list.getAdapter().getItem(1)).getMessage());
	}

	String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The URL is the assertion message, so a non-200 reply names the address that failed.
		assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		// The \A delimiter makes the whole body a single token, so next() returns all of it; on an
		// empty body it throws NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
