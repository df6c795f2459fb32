package com.prinodor.yuer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import com.prinodor.yuer.activity.NativeArticleContentActivity;
import com.prinodor.yuer.activity.NativeArticleListActivity;
import com.prinodor.yuer.activity.NativeGuideActivity;
import com.prinodor.yuer.activity.NativeMenuActivity;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.ReadedTable;
import com.prinodor.yuer.start.Phone;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Local guide: the city from the list downloaded with the segments, the top menus in three tabs, sub-menus,
 * an article list with its detail panel, the article text and its read mark, all from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalGuideTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance per test, so each test drives its own Phone.
	 */
	final Phone phone = new Phone().quiet();

	/** With no city kept the guide asks for one; the choice is kept and its menus fill the three tabs. */
	@Test
	public void chosenCityIsKeptAndItsMenusFillTheTabs() {
		openGuide();
		// The city list holds two entries.
		assertEquals(2, ((AlertDialog) phone.openDialog()).getListView().getAdapter().getCount());
		// Row 1 is 上海, as the preference check shows.
		phone.step("item:1");
		assertEquals("上海", PrefsHelper.getString(app, "city_name"));
		assertMenus();
		// Reopening the guide must not ask again, because the kept city is used.
		phone.steps("back;tap:shipu_view");
		assertNull(phone.openDialog());
		assertMenus();
	}

	/** A menu opens its sub-menus; a leaf opens its article list behind the detail panel. */
	@Test
	public void subMenuLeadsToArticleListWithDetailPanel() {
		openGuide();
		// City 0, then the 医护 tab and its first menu.
		phone.steps("item:0;tap:rbYihu;row:lvYihu:0");
		assertTrue(phone.screen() instanceof NativeMenuActivity);
		assertEquals(Arrays.asList("北京妇产医院", "海淀妇幼保健院"), titles("lvNativeMenu"));
		phone.step("row:lvNativeMenu:0");
		assertTrue(phone.screen() instanceof NativeArticleListActivity);
		assertEquals(View.VISIBLE, phone.view("llDetail").getVisibility());
		assertEquals("朝阳区姚家园路251号", text("tvAddress"));
		assertEquals("010-52276666", text("tvTel"));
		// The article list stays hidden behind the detail panel until llFaq is tapped.
		assertFalse(phone.view("lvNativeArticleList").isShown());
		phone.step("tap:llFaq");
		assertEquals(View.GONE, phone.view("llDetail").getVisibility());
		assertEquals(Arrays.asList("建档流程", "产检时间表"), titles("lvNativeArticleList"));
	}

	/** An article shows its text; once its page has loaded it is marked read in its list. */
	@Test
	public void articleTextIsShownAndMarkedReadInItsList() {
		openGuide();
		phone.steps("item:0;tap:rbYihu;row:lvYihu:1;row:lvNativeArticleList:1");
		assertTrue(phone.screen() instanceof NativeArticleContentActivity);
		assertEquals("夜间急诊去哪里", text("titleView"));
		WebView web = (WebView) phone.view("wvNativeArticleContent");
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("儿童医院和各区妇幼保健院设有24小时儿科急诊"));
		// The read record for article 1005 exists once the page has loaded.
		assertNotNull(ReadedTable.getReadedByArticleId(app, 1005));
		phone.steps("back;back;row:lvYihu:1");
		ListView list = (ListView) phone.view("lvNativeArticleList");
		// getView with no view to reuse builds each row from the adapter's current data.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivReaded).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.ivReaded).getVisibility());
	}

	/** Without network the guide, a sub-menu and an article list each show the error view; its retry loads them. */
	@Test
	public void failedLoadsShowTheErrorViewAndRetryLoads() {
		openGuide();
		// The network is off before a city is picked, so loading the menus fails.
		phone.network(false);
		phone.step("item:0");
		assertOfflineThenRetry();
		// After the retry only the 医护 list is compared.
		assertMenus("妇产医院", "常见问题");
		phone.network(false);
		phone.steps("tap:rbYihu;row:lvYihu:0");
		assertOfflineThenRetry();
		assertEquals(Arrays.asList("北京妇产医院", "海淀妇幼保健院"), titles("lvNativeMenu"));
		phone.network(false);
		phone.step("row:lvNativeMenu:1");
		assertOfflineThenRetry();
		assertEquals("海淀区海淀南路33号", text("tvAddress"));
	}

	/** The my-baby tab of a new baby (the city list arrives with the segments), then its "食谱" tile: the local guide. */
	private void openGuide() {
		GrowthGuideTest.openMyBaby(app, phone);
		phone.step("tap:shipu_view");
		assertTrue(phone.screen() instanceof NativeGuideActivity);
	}

	/** The tabs' menus of 上海 (or the 医护 ones given). */
	private void assertMenus(String... yihu) {
		// With titles given, only lvYihu is checked and the other two tabs are not.
		if (yihu.length > 0) {
			assertEquals(Arrays.asList(yihu), titles("lvYihu"));
			return;
		}
		assertEquals(Arrays.asList("妇产医院", "常见问题"), titles("lvYihu"));
		assertEquals(Arrays.asList("生育服务证"), titles("lvBanshi"));
		assertEquals(Arrays.asList("综合问题"), titles("lvRuyuan"));
	}

	/** The screen shows "no network" with its retry; with the network back, the retry loads the screen. */
	private void assertOfflineThenRetry() {
		assertEquals(View.VISIBLE, phone.view("no_data_confirm").getVisibility());
		assertEquals(app.getString(R.string.no_network), text("error_info_id"));
		phone.network(true);
		phone.step("tap:error_btn");
		assertEquals(View.GONE, phone.view("no_data_confirm").getVisibility());
	}

	private List<String> titles(String listId) {
		Adapter adapter = ((ListView) phone.view(listId)).getAdapter();
		List<String> titles = new ArrayList<>();
		// A list with no adapter yet yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every adapter item must be a Category, or the cast fails.
			titles.add(((Category) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	private String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}
}
