package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;
import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.ArticleActivity;
import com.prinodor.yuer.activity.BabyMomentDetailActivity;
import com.prinodor.yuer.activity.UpdateStatusActivity;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.start.Phone;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing: the share toggles of "add a moment" with their sign-ins, the detail screen's share popup,
 * Sina's OAuth sign-in and the status composer, each against the stand-in server. The server keeps no record one
 * can query, so the tests read what the app got back: the uid and tokens it stored and its result toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance per test, so each test gets its own Phone.
	 */
	final Phone phone = new Phone().quiet();

	/** Sina signs in through the SNS proxy, Kaixin through its OAuth2 page; each toggles with its toasts; the saved moment goes to Sina (MainService task 9). */
	@Test
	public void shareTogglesSignInAndSavedMomentIsShared() throws Exception {
		phone.launch(new Intent(app, AddMomentActivity.class));
		phone.step("tap:btn_share_xinna");
		awaitToast("授权成功");
		assertTrue(app.getSharedPreferences("SNS", 0).getString("sina_uid", "").startsWith("sina"));
		// The second and third taps turn Sina sharing off and on again, which gives the middle
		// toasts below.
		phone.steps("tap:btn_share_xinna;tap:btn_share_xinna;tap:btn_share_kaixin");
		phone.step("link:allow"); // Kaixin's sign-in page redirects to the app's address
		assertNotNull(app.getSharedPreferences("kaixin_sdk_storage", 0).getString("kaixin_sdk_storage_access_token", null));
		phone.step("tap:btn_share_kaixin");
		assertEquals(Arrays.asList("授权成功", "取消分享到新浪微博", "分享到新浪微博", "授权成功", "取消分享到开心网"), phone.toasts());
		// nanoTime keeps each posted text different between runs.
		phone.steps("type:etThing=宝宝笑了 " + System.nanoTime() + ";tap:titleRight");
		awaitToast("分享成功");
	}

	/** The detail screen's popup sends the moment's picture and text to Sina (the stand-in refuses a post without either). */
	@Test
	public void detailPopupSharesPictureToSina() throws Exception {
		openSavedMoment("小手 " + System.nanoTime());
		phone.steps("tap:ivShare;tap:btnToSina");
		awaitToast("分享成功");
	}

	/** The article's share button: Sina OAuth 1.0a through the stand-in's authorize page, the account kept in weibo_info, then the composer. */
	@Test
	public void sinaSignInKeepsAccountAndOpensComposer() throws Exception {
		phone.launch(new Intent(app, ArticleActivity.class));
		phone.step("tap:send_comment");
		WebView web = phone.webView();
		// Waits up to 20 s for the authorize page to load before following its link.
		for (int i = 0; i < 20 && shadowOf(web).getLastLoadedUrl() == null; i++)
			phone.waitFor(1);
		phone.step("link:allow"); // the authorize page's link to the app's motherhelp:// callback
		SharedPreferences weibo = app.getSharedPreferences("weibo_info", 0);
		assertTrue(weibo.getString("userId", ""), weibo.getString("userId", "").matches("175\\d{7}"));
		assertFalse(weibo.getString("token", "").isEmpty());
		assertEquals("授权成功", last(phone.toasts()));
		assertTrue(phone.screen() instanceof UpdateStatusActivity);
	}

	/** Kaixin from the popup: the composer counts down, refuses 141 characters after the sign-in, and posts a shorter text. */
	@Test
	public void composerRefusesOverlongTextAndPostsToKaixin() throws Exception {
		openSavedMoment("散步");
		phone.steps("tap:ivShare;tap:btnToKaixin");
		// 141 copies of 长, one over the limit.
		String tooLong = new String(new char[141]).replace('\0', '长');
		phone.steps("type:contentEdit=" + tooLong + ";tap:sendButton");
		// The counter shows 140 minus the length: 140 - 141 = -1.
		assertEquals("-1", ((TextView) phone.view("countView")).getText().toString());
		phone.step("link:allow"); // Kaixin's sign-in page redirects to the app's address
		assertEquals(Arrays.asList("授权成功", "内容超过140字，请删减"), phone.toasts().subList(phone.toasts().size() - 2, phone.toasts().size()));
		assertTrue(phone.screen() instanceof UpdateStatusActivity);
		phone.steps("type:contentEdit=宝宝去散步 " + System.nanoTime() + ";tap:sendButton");
		awaitToast("记录发布成功");
		assertTrue(phone.screen() instanceof BabyMomentDetailActivity);
	}

	/** Adds a moment with a gallery photo and opens it on the detail screen. */
	private void openSavedMoment(String text) {
		phone.launch(new Intent(app, AddMomentActivity.class));
		phone.steps("tap:ivSelect;type:etThing=" + text + ";tap:titleRight");
		// The moment just saved is taken to be the last in the list.
		List moments = MomentProvider.getAllMoments(app);
		phone.launch(new Intent(app, BabyMomentDetailActivity.class).putExtra("babyMomentBean",
				(Serializable) moments.get(moments.size() - 1)));
	}

	/** Sign-ins and shares run on the SDKs' threads: lets the clock run until their toast shows. */
	private void awaitToast(String text) {
		// Gives up after 20 s; the assert then reports the toast actually last shown.
		for (int i = 0; i < 20 && !text.equals(last(phone.toasts())); i++)
			phone.waitFor(1);
		assertEquals(text, last(phone.toasts()));
	}

	private static String last(List<String> toasts) {
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}
}
