/*
 * Drives the home screen of MainActivity and its search, page switching, exit, free Wi-Fi and use
 * policy screens under Robolectric. Each screen is built through start(), which records its
 * controller so close() can take it down after the test. Most tests begin with startHome;
 * searchPage and freeWifi build on it. Time moves two ways: idle advances the main looper's clock,
 * while waits against System.currentTimeMillis give real time to work on other threads. Tests that
 * edit the shared server seed do so under the lock on server.Server.class, and either undo the
 * edit or guard against adding it twice.
 */
package com.pririvex.wetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pririvex.wetime.activity.FreeWifiActivity;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.NoticeActivity;
import com.pririvex.wetime.activity.ProductInfoActivity;
import com.pririvex.wetime.activity.ShopListActivity;
import com.pririvex.wetime.activity.UsePolicyActivity;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Issue 9: the home page, hot labels, search, page switching and exit, free Wi-Fi and the use policies, each run
 * from MainActivity's home page (signed in as the seed user 13800138000) against the server replacement.
 */
public class HomeJobsTest extends AppTestBase {

	/** A place far from the seed shops where this test's own 14 labels lie (more than one window of 12). */
	static final double FAR_LAT = 30.5928, FAR_LNG = 114.3055;

	/**
	 * Every controller start() has built, in start order. JUnit makes a fresh instance per test,
	 * so the list begins empty each time.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	/**
	 * The current test's main screen, set by startHome or directly. text(int), click, tap and
	 * fling all read from it, so they may only run once it is set.
	 */
	private MainActivity home;

	/** Ends the screens, so their timers and the notices' scroll thread stop. */
	@After
	public void close() {
		for (ActivityController<?> controller : controllers) {
			// Takes the screen back down through pause, stop and destroy, the reverse of the
			// create, start and resume that setup() ran.
			controller.pause().stop().destroy();
		}
	}

	// ---- 1. home ----

	@Test
	public void homeShowsClockPlaceGreetingAndNotices() {
		startHome("上海市黄浦区人民大道200号");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		String time = text(R.id.tv_main_time);
		// Either the current minute or the one before passes, so a render at 10:59 checked at
		// 11:00 still holds.
		assertTrue(time, time.equals(hhmm.format(new Date())) || time.equals(hhmm.format(new Date(System.currentTimeMillis() - 60000))));
		assertEquals("上海市黄浦区人民大道200号", text(R.id.et_main_where));
		assertEquals("Hello,小微", text(R.id.tv_main_nickname));
		// The avatar arrives after the page is up, so it is polled for and not asserted at once.
		waitFor("the avatar", () -> ((ImageView) home.findViewById(R.id.iv_main_icon)).getDrawable() != null);

		assertTrue(home.findViewById(R.id.fl_main).isShown());
		assertTrue(home.findViewById(R.id.v_dot0).isShown() && home.findViewById(R.id.v_dot1).isShown());
		assertFalse(home.findViewById(R.id.v_dot2).isShown());
		ViewPager pager = home.findViewById(R.id.vp_main);
		// The pager moves from item 0 to item 1 on its own timer. The dots follow the current
		// item, and each dot is told apart by the drawable resource its background was made from.
		waitFor("the notices to scroll", () -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.dot_focused, shadowOf(home.findViewById(R.id.v_dot1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(home.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
		// page() finds the live pager child whose whole text is this title. Clicking it is
		// expected to issue a NoticeActivity intent, which started(home) hands back.
		page(pager, "寻宝活动上线").performClick();
		Intent intent = started(home);
		assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
		// The notice screen is built from the very intent the home screen issued, so the title and
		// content it shows come through that intent's extras.
		NoticeActivity notice = start(NoticeActivity.class, intent);
		assertEquals("公告", text(notice, R.id.tv_header_title));
		assertEquals("打开寻宝，看看附近藏着什么礼包。", text(notice, R.id.tx_notice));
	}

	@Test
	public void noticesOfTwoVersionEntriesKeepToTheThreeDots() {
		JsonObject entry = new JsonObject();
		// A second version entry whose third notice has an empty title and content.
		for (String[] field : new String[][] { { "app_name", "微时刻HD" }, { "app_version", "1.0" }, { "notice1title", "新店入驻" },
				{ "notice1content", "又有新店开张。" }, { "notice2title", "周末优惠" }, { "notice2content", "周末全场九折。" },
				{ "notice3title", "" }, { "notice3content", "" }, { "sharecontent", "我在用微时刻发现身边的好店，推荐给你！" } }) {
			entry.addProperty(field[0], field[1]);
		}
		// This is the seed's version list for "wetime", which the new entry is appended to.
		JsonArray versions = server.Server.seed.getAsJsonObject("version").getAsJsonArray("wetime");
		// The seed is shared with the server replacement, so edits take the same lock on
		// server.Server.class that the other seed edits in this class use.
		synchronized (server.Server.class) {
			versions.add(entry);
		}
		// The finally block removes the entry again, so later tests in the run see the seed as it
		// was.
		try {
			startHome(null);
			ViewPager pager = home.findViewById(R.id.vp_main);
			// ViewPager clamps setCurrentItem to the last page. Requests for 1, 2 and 3 therefore
			// end on item 2, which shows the pager holds at most three pages even with two version
			// entries.
			for (int page = 1; page <= 3; page++) {
				pager.setCurrentItem(page);
			}
			assertEquals(2, pager.getCurrentItem());
			assertEquals(R.drawable.dot_focused, shadowOf(home.findViewById(R.id.v_dot2).getBackground()).getCreatedFromResId());
		} finally {
			synchronized (server.Server.class) {
				versions.remove(entry);
			}
		}
	}

	@Test
	public void closingTheNoticesStopsTheirScroll() {
		startHome(null);
		ViewPager pager = home.findViewById(R.id.vp_main);
		// The close button hides the notice frame.
		click(R.id.rl_main_fl_close);
		assertFalse(home.findViewById(R.id.fl_main).isShown());
		// This is the item to compare against once a scroll would have happened.
		int item = pager.getCurrentItem();
		// The wait uses the wall clock rather than idle, because the scroll runs on a thread of
		// its own. 6500 ms is meant to exceed one scroll period, so an unchanged item means the
		// scroll stopped.
		long end = System.currentTimeMillis() + 6500;
		waitFor("more than a scroll period", () -> System.currentTimeMillis() > end);
		assertEquals(item, pager.getCurrentItem());
	}

	@Test
	public void homeWithoutPortraitHasNoGreetingNorLabels() {
		// A second account, signed in with the nickname 新朋友.
		signIn("13800138001", "123456", "新朋友");
		home = start(MainActivity.class, null);
		// startHome cannot be used here because it waits for the greeting of 小微. This wait only
		// needs the page and the notice frame.
		waitFor("the home page", () -> home.findViewById(R.id.rl_main_magic_change).isShown() && home.findViewById(R.id.fl_main).isShown());
		// A second of looper time gives a greeting or labels that come late the chance to appear
		// before the checks.
		idle(1000);
		assertFalse(text(R.id.tv_main_nickname).contains("新朋友"));
		assertEquals(0, ((GridView) home.findViewById(R.id.gv_main_hot_tag)).getAdapter().getCount());
	}

	@Test
	public void placeUnavailableWhenNoAddressComes() {
		startHome(null);
		// Locating starts as the screen comes up. While it runs, the field shows its waiting text
		// and stays disabled.
		assertEquals("位置获取中", text(R.id.et_main_where));
		assertFalse(home.findViewById(R.id.et_main_where).isEnabled());
		// With no address answer, ten seconds of looper time are enough for the locate to give up,
		// show the failure text and enable the field again.
		idle(10000);
		assertEquals("暂时无法获取", text(R.id.et_main_where));
		assertTrue(home.findViewById(R.id.et_main_where).isEnabled());
	}

	@Test
	public void placeByHandAfterTwoLocates() {
		startHome(null);
		// The initial locate fails first.
		idle(10000);
		// The first tap starts another locate, which also fails after ten seconds.
		tap(R.id.et_main_where);
		idle(10000);
		assertEquals("暂时无法获取", text(R.id.et_main_where));
		// The second tap locates once more.
		tap(R.id.et_main_where);
		idle(10000);
		// The third tap offers the dialog instead of locating. Its wording here is the one shown
		// when no address ever came.
		tap(R.id.et_main_where);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("试试自己输吧", text(dialog, R.id.message));
		// The positive button opens the field for typing: it is focused and enabled with empty
		// text.
		dialog.findViewById(R.id.positiveButton).performClick();
		idle(100);
		EditText where = home.findViewById(R.id.et_main_where);
		assertTrue(where.isFocusable() && where.isEnabled() && where.hasFocus());
		assertEquals("", where.getText().toString());
		where.setText("人民广场");
		// Back ends the typing. The field stops being focusable and keeps what was typed, and
		// iv_main_where shows again.
		back(home);
		assertFalse(where.isFocusable());
		assertTrue(home.findViewById(R.id.iv_main_where).isShown());
		assertEquals("人民广场", where.getText().toString());
	}

	@Test
	public void tappingThePlaceLocatesAgainThenOffersTheDialog() {
		startHome("上海市黄浦区人民大道200号");
		// The Geocoder's answer changes, so the next locate finds the new place.
		address("上海市静安区南京西路1号");
		tap(R.id.et_main_where);
		idle(1000);
		assertEquals("上海市静安区南京西路1号", text(R.id.et_main_where));
		assertTrue(home.findViewById(R.id.et_main_where).isEnabled());
		tap(R.id.et_main_where);
		idle(1000);
		// After two locates, the third tap brings the dialog. It carries the wording for a place
		// that was found.
		tap(R.id.et_main_where);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("想要更精确，试试自己输入吧", text(dialog, R.id.message));
		// Cancelling leaves the field read-only. The tap after it locates again instead of
		// offering the dialog once more.
		dialog.cancel();
		idle(100);
		assertFalse(home.findViewById(R.id.et_main_where).isFocusable());
		address("上海市黄浦区南京东路1号");
		tap(R.id.et_main_where);
		idle(1000);
		assertEquals("上海市黄浦区南京东路1号", text(R.id.et_main_where));
	}

	// ---- 2. hot labels ----

	@Test
	public void hotLabelOpensItsProducts() {
		startHome(null);
		GridView grid = home.findViewById(R.id.gv_main_hot_tag);
		// The seed shops give ten labels around the default place.
		waitFor("the labels near the seed shops", () -> grid.getChildCount() == 10);
		itemClick(grid, "咖啡");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The label path sends entryType "2" with the label's tagid, the same extras the label tab
		// of the search suggestions sends.
		assertEquals("2", intent.getStringExtra("entryType"));
		assertEquals("1", intent.getStringExtra("tagid"));
	}

	@Test
	public void magicChangeShowsNextLabelsAndNewOnesAfterAMove() {
		// farLabels adds 14 labels; fix moves the device to the far place, so only those labels
		// lie nearby.
		farLabels();
		fix(FAR_LAT, FAR_LNG);
		startHome("武汉市江汉路1号");
		GridView left = home.findViewById(R.id.gv_main_hot_tag), right = home.findViewById(R.id.gv_main_hot_tag_right);
		// Label i lies i × 0.0005 degrees north of the fix. Listing 01 first and 12 last agrees
		// with nearest-first order.
		waitFor("the first 12 labels", () -> left.getChildCount() == 12);
		assertTrue(texts(left).startsWith("江城小巷01\n") && texts(left).endsWith("江城小巷12\n"));

		// The window holds 12 labels, so of 14 the second window holds only 13 and 14, shown in
		// the right grid while the left one hides.
		click(R.id.rl_main_magic_change);
		idle(1000);
		assertTrue(right.isShown() && !left.isShown());
		waitFor("the next labels", () -> texts(right).equals("江城小巷13\n江城小巷14\n"));

		// A fix near the seed shops, plus a matching address, found by tapping the place field.
		fix(31.2304, 121.4737);
		address("上海市黄浦区人民大道200号");
		tap(R.id.et_main_where);
		idle(1000);
		assertEquals("上海市黄浦区人民大道200号", text(R.id.et_main_where));
		click(R.id.rl_main_magic_change);
		// After the move, the change loads labels for the new place: the ten seed labels, with
		// none left from the far place.
		waitFor("the labels near the new place", () -> right.getChildCount() == 10 && texts(right).contains("咖啡\n"));
		assertFalse(texts(right).contains("江城"));
	}

	@Test
	public void magicChangeTurnsBackToTheFirstLabels() {
		farLabels();
		fix(FAR_LAT, FAR_LNG);
		startHome("武汉市江汉路1号");
		GridView left = home.findViewById(R.id.gv_main_hot_tag), right = home.findViewById(R.id.gv_main_hot_tag_right);
		waitFor("the first 12 labels", () -> left.getChildCount() == 12);
		click(R.id.rl_main_magic_change);
		idle(1000);
		waitFor("the next labels", () -> right.getChildCount() == 2);
		itemClick(right, "江城小巷14");
		// The tagid of 江城小巷14 is 9100 + 14.
		assertEquals("9114", started(home).getStringExtra("tagid"));

		// A change from the last window wraps around to the first 12 labels, shown again in the
		// left grid.
		click(R.id.rl_main_magic_change);
		idle(1000);
		assertTrue(left.isShown() && !right.isShown());
		waitFor("the first labels again", () -> left.getChildCount() == 12 && texts(left).startsWith("江城小巷01\n"));
	}

	// ---- 3. search ----

	@Test
	public void searchCategoryOpensItsShops() {
		GridView categories = searchPage();
		itemClick(categories, "分类一");
		Intent intent = started(home);
		assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
		// The category's id and name both travel as extras to the shop list.
		assertEquals("5111", intent.getStringExtra("categoryId"));
		assertEquals("分类一", intent.getStringExtra("categoryname"));
	}

	@Test
	public void everybodyLoveOpensTheMostLiked() {
		GridView categories = searchPage();
		itemClick(categories, "大家都爱");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		// This cell opens products with entryType "3" rather than a shop list.
		assertEquals("3", intent.getStringExtra("entryType"));
	}

	@Test
	public void shopSuggestionOpensTheShop() {
		searchPage();
		click(R.id.tv_search_input);
		EditText input = home.findViewById(R.id.et_search_input);
		AdapterView<?> list = home.findViewById(R.id.lv_search_suggestion);
		// The single character 咖 already matches the shop 街角咖啡.
		input.setText("咖");
		waitFor("the suggestions", () -> texts(list).equals("街角咖啡\n"));
		// With a space inside the query, the same single shop is still expected.
		input.setText("咖 啡");
		// A short idle lets the text-change handling run before the wait.
		idle(100);
		waitFor("the suggestions", () -> texts(list).equals("街角咖啡\n"));
		itemClick(list, "街角咖啡");
		Intent intent = started(home);
		assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
		// A shop suggestion sends entryType "search" with the shop's id, 101 here.
		assertEquals("search", intent.getStringExtra("entryType"));
		assertEquals("101", intent.getStringExtra("shopid"));
	}

	@Test
	public void labelTabSuggestionOpensItsProducts() {
		searchPage();
		click(R.id.tv_search_input);
		((EditText) home.findViewById(R.id.et_search_input)).setText("咖啡");
		AdapterView<?> list = home.findViewById(R.id.lv_search_suggestion);
		waitFor("the shop suggestions", () -> texts(list).equals("街角咖啡\n"));
		// The label tab uses the same typed text, and its list swaps from shops to labels.
		click(R.id.btn_search_suggestion_lable);
		waitFor("the label suggestions", () -> texts(list).equals("咖啡\n"));
		itemClick(list, "咖啡");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("entryType"));
		assertEquals("1", intent.getStringExtra("tagid"));
	}

	@Test
	public void noMatchShowsNoResultAndCancelCloses() {
		searchPage();
		click(R.id.tv_search_input);
		// Opening the search input hides the bottom bar.
		assertFalse(home.findViewById(R.id.ll_main_buttom_3).isShown());
		((EditText) home.findViewById(R.id.et_search_input)).setText("没有这家店");
		// With no match, the no-result text shows in place of the suggestion list.
		waitFor("the no-result text", () -> home.findViewById(R.id.tv_no_search_result).isShown());
		assertEquals("没有找到相关结果", text(R.id.tv_no_search_result));
		assertFalse(home.findViewById(R.id.lv_search_suggestion).isShown());

		// Cancel goes back to the category grid and the input placeholder, brings back the bottom
		// bar and empties the input.
		click(R.id.btn_search_cancel);
		assertTrue(home.findViewById(R.id.gv_search_tag).isShown() && home.findViewById(R.id.tv_search_input).isShown());
		assertTrue(home.findViewById(R.id.ll_main_buttom_3).isShown());
		assertFalse(home.findViewById(R.id.et_search_input).isShown() || home.findViewById(R.id.tv_no_search_result).isShown());
		assertEquals("", text(R.id.et_search_input));
	}

	// ---- 4. pages and exit ----

	@Test
	public void bottomButtonsSwitchPages() {
		startHome(null);
		ViewFlipper pages = home.findViewById(R.id.vf_welcome_flipper);
		// The flipper opens on child 1, the home page.
		assertEquals(1, pages.getDisplayedChild());
		// Each pair is a bottom button and the child it must show. Buttons 0, 1 and 2 map to
		// children 0, 1 and 2, and pressing the current page's button again keeps that page.
		int[][] steps = { { R.id.rl_main_buttom_2, 2 }, { R.id.rl_main_buttom_0, 0 }, { R.id.rl_main_buttom_1, 1 },
				{ R.id.rl_main_buttom_0, 0 }, { R.id.rl_main_buttom_2, 2 }, { R.id.rl_main_buttom_1, 1 }, { R.id.rl_main_buttom_1, 1 } };
		for (int[] step : steps) {
			click(step[0]);
			assertEquals(step[1], pages.getDisplayedChild());
		}
	}

	@Test
	public void flingsSwitchPages() {
		startHome(null);
		ViewFlipper pages = home.findViewById(R.id.vf_welcome_flipper);
		// Each pair is a swipe direction and the expected child. From 1, two left swipes reach 2
		// and stay there; three right swipes give 1, then 0, then 0 again; a final left swipe
		// gives 1. The pages do not wrap around.
		int[][] steps = { { -1, 2 }, { -1, 2 }, { 1, 1 }, { 1, 0 }, { 1, 0 }, { -1, 1 } };
		for (int[] step : steps) {
			fling(step[0]);
			assertEquals(step[1], pages.getDisplayedChild());
		}
	}

	@Test
	public void flingsIgnoredWhileSearchInputIsOpen() {
		searchPage();
		click(R.id.tv_search_input);
		// A right swipe would otherwise go from search, child 2, back to child 1.
		fling(1);
		assertEquals(2, ((ViewFlipper) home.findViewById(R.id.vf_welcome_flipper)).getDisplayedChild());
	}

	@Test
	public void doubleBackExits() {
		startHome(null);
		// The first back only warns with a toast.
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Once installed, this manager turns System.exit into a SecurityException carrying the
		// status. Its checkPermission does nothing, so every other check passes, including
		// restoring the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			back(home);
			// AssertionError is not a SecurityException, so if back returns without calling exit,
			// it escapes the catch and fails the test.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("System.exit(0)", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The screen was finished before exit was called.
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsOnlyWarnsAgain() {
		startHome(null);
		back(home);
		// Clearing the toasts means the later check can only see a toast from the second press.
		ShadowToast.reset();
		// The wait is on the wall clock, not idle, so more than two real seconds pass between the
		// presses.
		long end = System.currentTimeMillis() + 2300;
		waitFor("two seconds", () -> System.currentTimeMillis() > end);
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	// ---- 5. free Wi-Fi and the use policies ----

	@Test
	public void freeWifiConnectsOnGuestNet() {
		// The device is on GuestNet before the screen checks its connection.
		wifi("GuestNet");
		FreeWifiActivity wifi = freeWifi();
		assertEquals("Hello，小微!", text(wifi, R.id.tv_free_wifi));
		// For a signed-in user, the phone field and tv_free_wifi_ixinjiekou stay hidden.
		assertFalse(wifi.findViewById(R.id.et_free_wifi_phonenum).isShown() || wifi.findViewById(R.id.tv_free_wifi_ixinjiekou).isShown());
		wifi.findViewById(R.id.cb_free_wifi_new_connect_accept).performClick();
		wifi.findViewById(R.id.btn_free_wifi_next_step).performClick();
		Dialog dialog = portalAnswer();
		// The server replacement records the signed-in phone number as logged in to the portal.
		assertEquals(Boolean.TRUE, server.Server.wifiLogins.get("13800138000"));
		assertEquals("连接成功，您可以免费上网了", text(dialog, R.id.message));
		// Confirming success closes the Wi-Fi screen.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(wifi.isFinishing());
	}

	@Test
	public void freeWifiFailsOnAnotherNetwork() {
		wifi("CoffeeShop");
		FreeWifiActivity wifi = freeWifi();
		// On any other SSID, tv_free_wifi_ixinjiekou shows.
		assertTrue(wifi.findViewById(R.id.tv_free_wifi_ixinjiekou).isShown());
		assertEquals("Hello，小微!", text(wifi, R.id.tv_free_wifi));
		wifi.findViewById(R.id.cb_free_wifi_new_connect_accept).performClick();
		wifi.findViewById(R.id.btn_free_wifi_next_step).performClick();
		Dialog dialog = portalAnswer();
		assertEquals("连接失败，请稍后再试", text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		// Confirming the failure closes only the dialog, and the screen stays open.
		assertFalse(dialog.isShowing() || wifi.isFinishing());
	}

	@Test
	public void freeWifiSignedOutUsesTheStoredWifiName() {
		wifi("GuestNet");
		// No one is signed in. commit writes the preferences synchronously, so the screen can read
		// this number as soon as it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("logmessage", Context.MODE_PRIVATE).edit()
				.putString("wifiusername", "13900139000").commit();
		FreeWifiActivity wifi = start(FreeWifiActivity.class, null);
		wifi.findViewById(R.id.cb_free_wifi_new_connect_accept).performClick();
		wifi.findViewById(R.id.btn_free_wifi_next_step).performClick();
		Dialog dialog = portalAnswer();
		// The stored number, not the seed user's, is the one logged in.
		assertEquals(Boolean.TRUE, server.Server.wifiLogins.get("13900139000"));
		assertEquals("连接成功，您可以免费上网了", text(dialog, R.id.message));
	}

	@Test
	public void freeWifiWantsThePolicyAccepted() {
		wifi("GuestNet");
		FreeWifiActivity wifi = freeWifi();
		wifi.findViewById(R.id.btn_free_wifi_next_step).performClick();
		// Without the checkbox, the next step stops at a toast: no loading shows.
		assertEquals("请先阅读并同意WiFi服务协议", toast());
		assertFalse(wifi.findViewById(R.id.ll_loading).isShown());
		idle(1000);
		// Even after a second of looper time, no portal answer dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wifiPolicyIsDownloaded() {
		FreeWifiActivity wifi = freeWifi();
		wifi.findViewById(R.id.btn_free_wifi_new_connect_use_policy).performClick();
		Intent intent = started(wifi);
		// The policy button issues an intent with policytype "wifi".
		assertEquals("wifi", intent.getStringExtra("policytype"));
		UsePolicyActivity policy = start(UsePolicyActivity.class, intent);
		assertEquals("WiFi服务协议", text(policy, R.id.tv_header_title));
		// The policy text is downloaded, so it is polled for until it begins with the GuestNet
		// terms.
		waitFor("the policy", () -> text(policy, R.id.tv_use_policy).startsWith("GuestNet 免费无线网络使用条款\n1. "));
	}

	@Test
	public void wifiPolicyWithoutAnswerSaysSo() {
		FreeWifiActivity wifi = freeWifi();
		wifi.findViewById(R.id.btn_free_wifi_new_connect_use_policy).performClick();
		Intent intent = started(wifi);
		// the server answers nothing within the app's read timeout
		synchronized (server.Server.class) {
			UsePolicyActivity policy = start(UsePolicyActivity.class, intent);
			waitFor("the loading to end", () -> !policy.findViewById(R.id.ll_loading).isShown());
		}
		assertTrue(ShadowToast.showedToast("暂无协议内容"));
	}

	@Test
	public void registerPolicyIsLocal() {
		// No one is signed in, so the home screen shows the login panel rather than the home page.
		home = start(MainActivity.class, null);
		waitFor("the login panel", () -> home.findViewById(R.id.tv_login_reg).isShown());
		click(R.id.tv_login_reg);
		idle(1000);
		click(R.id.btn_register_use_policy);
		Intent intent = started(home);
		assertEquals("register", intent.getStringExtra("policytype"));
		UsePolicyActivity policy = start(UsePolicyActivity.class, intent);
		assertEquals("服务协议", text(policy, R.id.tv_header_title));
		// The register policy comes from a string resource, with no download.
		assertEquals(policy.getString(R.string.user_register_policy), text(policy, R.id.tv_use_policy));
	}

	// ---- helpers ----

	/** Signs in the seed user 13800138000 and starts the app until its home page is up; addressLine is the Geocoder's answer, or none. */
	private void startHome(String addressLine) {
		signIn("13800138000", "123456", "小微");
		// The address is set before start, so the locate begun as the screen comes up already gets
		// it.
		address(addressLine);
		home = start(MainActivity.class, null);
		waitFor("the home page", () -> home.findViewById(R.id.rl_main_magic_change).isShown()
				&& text(R.id.tv_main_nickname).equals("Hello,小微") && home.findViewById(R.id.fl_main).isShown());
	}

	/** From the home page to the search page, its categories laid out. */
	private GridView searchPage() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		GridView categories = home.findViewById(R.id.gv_search_tag);
		// The grid counts as laid out once it holds more than one cell.
		waitFor("the categories", () -> categories.getChildCount() > 1);
		return categories;
	}

	/** From the home page to the free Wi-Fi screen. */
	private FreeWifiActivity freeWifi() {
		startHome(null);
		click(R.id.iv_main_wifi);
		Intent intent = started(home);
		// Checking the target first means a wrong screen fails here rather than somewhere inside
		// start.
		assertEquals(FreeWifiActivity.class.getName(), intent.getComponent().getClassName());
		return start(FreeWifiActivity.class, intent);
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The controller is recorded before setup, so close() also reaches it.
		controllers.add(controller);
		return controller.setup().get();
	}

	/** The clock moves on by ms at once (timers, delayed messages). */
	private static void idle(long ms) {
		// Runs the main looper's tasks that come due within the span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The device's Wi-Fi connection. */
	private static void wifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Sets the WifiManager's connection info, so the screen sees this SSID as the current
		// network.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** This test's own 14 labels at the far place, added to the server's seed once. */
	private static void farLabels() {
		synchronized (server.Server.class) {
			JsonArray tags = server.Server.seed.getAsJsonArray("tags");
			// The seed outlives a single test, so a second caller finds the labels already there
			// and adds nothing.
			if (tags.toString().contains("江城小巷01")) {
				return;
			}
			// For i = 3, the label gets tagid "9103", name 江城小巷03 and a latitude of FAR_LAT +
			// 0.0015 at FAR_LNG.
			for (int i = 1; i <= 14; i++) {
				JsonObject tag = new JsonObject();
				tag.addProperty("tagid", String.valueOf(9100 + i));
				tag.addProperty("tagname", String.format("江城小巷%02d", i));
				tag.addProperty("latitude", FAR_LAT + i * 0.0005);
				tag.addProperty("longitude", FAR_LNG);
				tags.add(tag);
			}
		}
	}

	/** The Wi-Fi screen's dialog once its two portal calls are done. */
	private static Dialog portalAnswer() {
		// Any dialog counts as the answer, because this screen shows only one and Robolectric
		// starts each test with none.
		waitFor("the portal's answer", () -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return text(home, id);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		View view = home.findViewById(id);
		// View.performClick runs the listener even on a disabled view, so this assert keeps a
		// click on a hidden or disabled view from passing quietly.
		assertTrue("clickable " + view, view.isShown() && view.isEnabled());
		view.performClick();
	}

	/** A finger on the view, down and up (the place field listens to the touch as well as to the click). */
	private void tap(int id) {
		View view = home.findViewById(id);
		assertTrue("tappable " + view, view.isShown() && view.isEnabled());
		long now = SystemClock.uptimeMillis();
		// The down and up land at (5, 5) in the view's own coordinates, 50 ms apart, and the short
		// idle lets posted work run.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(200);
	}

	/** A quick horizontal swipe across the lower half of the screen: direction -1 to the left, 1 to the right. */
	private void fling(int direction) {
		View root = home.getWindow().getDecorView();
		// On a 1080-pixel-wide screen, a left swipe runs from 864 to 216 at 60% of the height.
		float y = root.getHeight() * 0.6f, from = root.getWidth() * (direction < 0 ? 0.8f : 0.2f), to = root.getWidth() * (direction < 0 ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves at fifths of the way, 10 ms apart. For a left swipe on that screen they
			// land at 734.4, 604.8, 475.2 and 345.6.
			home.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
		// 700 ms of looper time lets the flipper's page change finish.
		idle(700);
	}

	/** Taps the row or cell that shows the label. */
	private static void itemClick(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matching the label plus a line break tests the cell's first line as a whole. 咖啡
			// therefore never matches a row that begins 街角咖啡.
			if (texts(list.getChildAt(i)).startsWith(label + "\n")) {
				// Children hold only the visible rows, so the adapter position adds the first
				// visible position to the child index.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no " + label + " in " + texts(list));
	}

	private static View page(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages the pager keeps alive are children, and a page's text must be the title
			// alone.
			if (texts(pager.getChildAt(i)).equals(title + "\n")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + title);
	}
}
