package com.pririvex.wetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.NoticeActivity;
import com.pririvex.wetime.activity.ProductInfoActivity;
import com.pririvex.wetime.activity.ShopListActivity;
import com.pririvex.wetime.application.WeMentApplication;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: home, labels, search, page switching and exit, run from the signed-in home page against the server replacement. */
public class HomeJobsTest extends AppTestBase {

	/** Fourteen labels of this test's own, near a place far from the seed shops (more than one window of 12). */
	static final double FAR_LAT = 30.5928, FAR_LNG = 114.3055;

	private final List<ActivityController<?>> controllers = new ArrayList<>();
	private MainActivity home;

	/** A fresh process: the application's statics as a new start has them. */
	@Before
	public void freshProcess() {
		WeMentApplication.ntList.clear();
		WeMentApplication.exitflag = false;
		WeMentApplication.isNeedInitial = false;
		WeMentApplication.currentLat = WeMentApplication.currentLng = 0;
		WeMentApplication.lastLat = WeMentApplication.lastLng = 0;
	}

	@After
	public void close() {
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
	}

	// ---- 1. home ----

	@Test
	public void homeShowsClockPlaceGreetingAndNotices() {
		startHome("上海市黄浦区人民大道200号");
		assertTrue(text(R.id.tv_main_time).matches("\\d\\d:\\d\\d"));
		assertEquals("上海市黄浦区人民大道200号", text(R.id.et_main_where));
		assertEquals("Hello,小微", text(R.id.tv_main_nickname));
		waitFor("the avatar", () -> ((ImageView) home.findViewById(R.id.iv_main_icon)).getDrawable() != null);

		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_main).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot0).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.v_dot2).getVisibility());
		ViewPager pager = home.findViewById(R.id.vp_main);
		waitFor("the notices to scroll", () -> pager.getCurrentItem() == 1);
		page(pager, "寻宝活动上线").performClick();
		Intent notice = started(home);
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		NoticeActivity noticeActivity = start(NoticeActivity.class, notice);
		assertEquals("打开寻宝，看看附近藏着什么礼包。", ((TextView) noticeActivity.findViewById(R.id.tx_notice)).getText().toString());
	}

	@Test
	public void closingTheNoticesStopsThem() {
		startHome(null);
		ViewPager pager = home.findViewById(R.id.vp_main);
		click(R.id.rl_main_fl_close);
		assertEquals(View.GONE, home.findViewById(R.id.fl_main).getVisibility());
		int item = pager.getCurrentItem();
		long end = System.currentTimeMillis() + 6500;
		waitFor("a scroll period", () -> System.currentTimeMillis() > end);
		assertEquals(item, pager.getCurrentItem());
	}

	@Test
	public void placeUnavailableWhenNoAddressComes() {
		startHome(null);
		assertEquals("位置获取中", text(R.id.et_main_where));
		idle(10000);
		assertEquals("暂时无法获取", text(R.id.et_main_where));
		assertTrue(home.findViewById(R.id.et_main_where).isEnabled());
	}

	@Test
	public void tappingThePlaceLocatesAgain() {
		startHome("上海市黄浦区人民大道200号");
		address("上海市静安区南京西路1号");
		tap(R.id.et_main_where);
		assertEquals("上海市静安区南京西路1号", text(R.id.et_main_where));
	}

	@Test
	public void placeByHandAfterTwoLocates() {
		startHome(null);
		idle(10000);
		tap(R.id.et_main_where);
		idle(10000);
		assertEquals("暂时无法获取", text(R.id.et_main_where));
		tap(R.id.et_main_where);
		idle(10000);
		tap(R.id.et_main_where);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("试试自己输吧"));
		dialog.findViewById(R.id.positiveButton).performClick();
		idle(100);
		EditText where = home.findViewById(R.id.et_main_where);
		assertTrue(where.isFocusable() && where.isEnabled());
		assertEquals("", where.getText().toString());
		where.setText("人民广场");
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(where.isFocusable());
		assertEquals("人民广场", where.getText().toString());
	}

	// ---- 2. hot labels ----

	@Test
	public void hotLabelOpensItsProducts() {
		startHome(null);
		GridView grid = home.findViewById(R.id.gv_main_hot_tag);
		waitFor("the labels", () -> grid.getChildCount() == 10);
		assertTrue(texts(grid).contains("咖啡"));
		itemClick(grid, "咖啡");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("entryType"));
		assertEquals("1", intent.getStringExtra("tagid"));
	}

	@Test
	public void magicChangeShowsNextLabelsAndNewOnesAfterAMove() {
		farLabels();
		fix(FAR_LAT, FAR_LNG);
		startHome("武汉市江汉路1号");
		GridView left = home.findViewById(R.id.gv_main_hot_tag), right = home.findViewById(R.id.gv_main_hot_tag_right);
		waitFor("the first 12 labels", () -> left.getChildCount() == 12);
		assertTrue(texts(left).contains("江城标签01") && !texts(left).contains("江城标签13"));

		click(R.id.rl_main_magic_change);
		idle(1000);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, left.getVisibility());
		waitFor("the next labels", () -> right.getChildCount() == 2);
		assertEquals("江城标签13\n江城标签14\n", texts(right));

		fix(31.2304, 121.4737);
		address("上海市黄浦区人民大道200号");
		tap(R.id.et_main_where);
		idle(1100);
		assertEquals("上海市黄浦区人民大道200号", text(R.id.et_main_where));
		click(R.id.rl_main_magic_change);
		waitFor("the labels near the new place", () -> texts(right).contains("咖啡"));
		assertEquals(10, right.getAdapter().getCount());
	}

	// ---- 3. search ----

	@Test
	public void searchCategoryOpensItsShops() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		GridView categories = home.findViewById(R.id.gv_search_tag);
		waitFor("the categories", () -> categories.getChildCount() > 1);
		itemClick(categories, "分类一");
		Intent intent = started(home);
		assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5111", intent.getStringExtra("categoryId"));
		assertEquals("分类一", intent.getStringExtra("categoryname"));
	}

	@Test
	public void shopSuggestionOpensTheShop() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		click(R.id.tv_search_input);
		EditText input = home.findViewById(R.id.et_search_input);
		input.setText("咖");
		AdapterView<?> list = home.findViewById(R.id.lv_search_suggestion);
		waitFor("the suggestions", () -> texts(list).equals("街角咖啡\n"));
		input.setText("咖啡");
		idle(100);
		waitFor("the suggestions", () -> texts(list).equals("街角咖啡\n"));
		itemClick(list, "街角咖啡");
		Intent intent = started(home);
		assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("search", intent.getStringExtra("entryType"));
		assertEquals("101", intent.getStringExtra("shopid"));
	}

	@Test
	public void labelSuggestionOpensItsProducts() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		click(R.id.tv_search_input);
		((EditText) home.findViewById(R.id.et_search_input)).setText("咖啡");
		AdapterView<?> list = home.findViewById(R.id.lv_search_suggestion);
		waitFor("the shop suggestions", () -> texts(list).equals("街角咖啡\n"));
		click(R.id.btn_search_suggestion_lable);
		waitFor("the label suggestions", () -> texts(list).equals("咖啡\n"));
		itemClick(list, "咖啡");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("entryType"));
		assertEquals("1", intent.getStringExtra("tagid"));
	}

	@Test
	public void everybodyLoveOpensTheFavourites() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		GridView categories = home.findViewById(R.id.gv_search_tag);
		waitFor("the categories", () -> categories.getChildCount() > 1);
		itemClick(categories, "大家都爱");
		Intent intent = started(home);
		assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("entryType"));
	}

	@Test
	public void noMatchShowsNoResultAndCancelCloses() {
		startHome(null);
		click(R.id.rl_main_buttom_2);
		click(R.id.tv_search_input);
		((EditText) home.findViewById(R.id.et_search_input)).setText("没有这家店");
		waitFor("the no-result text", () -> home.findViewById(R.id.tv_no_search_result).isShown());
		assertFalse(home.findViewById(R.id.lv_search_suggestion).isShown());
		assertFalse(home.findViewById(R.id.ll_main_buttom_3).isShown());

		click(R.id.btn_search_cancel);
		assertTrue(home.findViewById(R.id.gv_search_tag).isShown());
		assertTrue(home.findViewById(R.id.tv_search_input).isShown());
		assertTrue(home.findViewById(R.id.ll_main_buttom_3).isShown());
		assertFalse(home.findViewById(R.id.et_search_input).isShown());
		assertFalse(home.findViewById(R.id.tv_no_search_result).isShown());
	}

	// ---- 4. pages and exit ----

	@Test
	public void bottomButtonsSwitchPages() {
		startHome(null);
		ViewFlipper pages = home.findViewById(R.id.vf_welcome_flipper);
		assertEquals(1, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_2);
		assertEquals(2, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_0);
		assertEquals(0, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_1);
		assertEquals(1, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_0);
		assertEquals(0, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_2);
		assertEquals(2, pages.getDisplayedChild());
		click(R.id.rl_main_buttom_1);
		assertEquals(1, pages.getDisplayedChild());
	}

	@Test
	public void flingsSwitchPages() {
		startHome(null);
		ViewFlipper pages = home.findViewById(R.id.vf_welcome_flipper);
		fling(-1);
		assertEquals(2, pages.getDisplayedChild());
		fling(-1);
		assertEquals(2, pages.getDisplayedChild());
		fling(1);
		assertEquals(1, pages.getDisplayedChild());
		fling(1);
		assertEquals(0, pages.getDisplayedChild());
		fling(1);
		assertEquals(0, pages.getDisplayedChild());
		fling(-1);
		assertEquals(1, pages.getDisplayedChild());
	}

	@Test
	public void flingsIgnoredWhileSearchInputIsOpen() {
		startHome(null);
		ViewFlipper pages = home.findViewById(R.id.vf_welcome_flipper);
		click(R.id.rl_main_buttom_2);
		click(R.id.tv_search_input);
		fling(1);
		assertEquals(2, pages.getDisplayedChild());
	}

	@Test
	public void doubleBackExits() {
		startHome(null);
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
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
			back();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("System.exit(0)", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsWarnsAgain() {
		startHome(null);
		back();
		ShadowToast.reset();
		sleep(2300);
		back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---- helpers ----

	private void back() {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A quick horizontal swipe across the lower half of the screen: direction -1 to the left, 1 to the right. */
	private void fling(int direction) {
		View root = home.getWindow().getDecorView();
		float y = root.getHeight() * 0.6f, from = root.getWidth() * (direction < 0 ? 0.8f : 0.2f), to = root.getWidth() * (direction < 0 ? 0.2f : 0.8f);
		long t = SystemClock.uptimeMillis();
		home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 4; i++) {
			home.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
		idle(700);
	}

	/** Signs in the seed user 13800138000 and opens the app until its home page is up; address is the Geocoder's answer, or none. */
	private void startHome(String addressLine) {
		signIn("13800138000", "123456", "小微");
		address(addressLine);
		home = start(MainActivity.class, null);
		await("the home page", 60, () -> home.findViewById(R.id.rl_main_magic_change).getVisibility() == View.VISIBLE
				&& text(R.id.tv_main_nickname).startsWith("Hello") && home.findViewById(R.id.fl_main).getVisibility() == View.VISIBLE);
	}

	/** waitFor with a longer bound: the first start in a JVM on a busy machine takes more than 15 s. */
	private static void await(String what, int seconds, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			waitFor(what, () -> true);
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		controllers.add(controller);
		return controller.setup().get();
	}

	/** What the device's Geocoder answers for the fix. */
	private static void address(String line) {
		try {
			LocationClient client = ((WeMentApplication) RuntimeEnvironment.getApplication()).mLocationClient;
			Field field = LocationClient.class.getDeclaredField("geocoder");
			field.setAccessible(true);
			List<Address> list = new ArrayList<>();
			if (line != null) {
				Address address = new Address(Locale.CHINA);
				address.setAddressLine(0, line);
				list.add(address);
			}
			shadowOf((Geocoder) field.get(client)).setFromLocation(list);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The device moves: its last known fix. */
	private static void fix(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** This test's own labels at the far place, added to the server's seed once. */
	private static void farLabels() {
		synchronized (server.Server.class) {
			JsonArray tags = server.Server.seed.getAsJsonArray("tags");
			if (tags.toString().contains("江城标签01")) {
				return;
			}
			for (int i = 1; i <= 14; i++) {
				JsonObject tag = new JsonObject();
				tag.addProperty("tagid", String.valueOf(9100 + i));
				tag.addProperty("tagname", String.format("江城标签%02d", i));
				tag.addProperty("latitude", FAR_LAT + i * 0.0005);
				tag.addProperty("longitude", FAR_LNG);
				tags.add(tag);
			}
		}
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		View view = home.findViewById(id);
		assertTrue("clickable " + view, view.isShown() && view.isEnabled());
		view.performClick();
	}

	/** A finger on the view: down and up (the place field listens to the touch as well as the click). */
	private void tap(int id) {
		View view = home.findViewById(id);
		assertTrue("tappable " + view, view.isShown() && view.isEnabled());
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(200);
	}

	/** Taps the row or cell that shows the text. */
	private static void itemClick(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).startsWith(label + "\n")) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no " + label + " in " + texts(list));
	}

	private static View page(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (texts(pager.getChildAt(i)).equals(title + "\n")) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + title);
	}
}
