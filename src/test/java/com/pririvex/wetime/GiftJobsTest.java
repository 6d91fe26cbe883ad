/*
 * Drives the gift screens end to end against the server replacement. Each test starts from the
 * signed-in home page and follows each screen's started intent into the next activity, as the
 * user's taps would. The private helpers build the usual paths (home, goods page, treasure hunt,
 * pocket, reward detail) and wait for server data before anything is asserted. Tests that need
 * other data swap a seed list and restore it in finally, because the server's seed is shared by
 * every test in the JVM. guard() separates taps on double-tap-guarded buttons, and pass() lets the
 * device clock run to check timed behaviour.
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
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pririvex.wetime.activity.CoverFlow;
import com.pririvex.wetime.activity.GiftFirstActivity;
import com.pririvex.wetime.activity.GiftsDetailActivity;
import com.pririvex.wetime.activity.GoodsInfoActivity;
import com.pririvex.wetime.activity.GoodsNullActivity;
import com.pririvex.wetime.activity.GuideActivity;
import com.pririvex.wetime.activity.LocationRouteActivity;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.PocketActivity;
import com.pririvex.wetime.activity.ShopDialogListActivity;
import com.pririvex.wetime.activity.TelSelectorDialog;
import com.pririvex.wetime.activity.TreasureHuntActivity;
import com.pririvex.wetime.application.WeMentApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** Issue 12: gifts, treasure hunt, pocket, reward detail, map route and phone chooser, from the goods page. */
public class GiftJobsTest extends AppTestBase {

	/** Signed in as 小微, MainActivity started and on its home page. */
	private static MainActivity home() {
		// The sign-in preferences are written before the activity is built, so MainActivity starts
		// signed in.
		signIn("13800138000", "123456", "小微");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the home page", () -> main.findViewById(R.id.rl_main_magic_change).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The home page switched to the goods page (left bottom button), which loads the new gifts. */
	private static MainActivity goodsPage() {
		MainActivity main = home();
		main.findViewById(R.id.rl_main_buttom_0).performClick();
		// device() clears GiftsList before each test, so a non-empty list means this test's load
		// has arrived.
		waitFor("the new gifts", () -> WeMentApplication.GiftsList.size() > 0);
		return main;
	}

	/** The screen that `from` starts next, checked and started as the system would. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// next waits for the started intent and removes it. The class check catches a tap that
		// opened some other screen before that screen is built.
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume and makes the activity visible. The controller is
		// returned so that a test can later pause, stop and destroy the screen.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(from, type).get();
	}

	/** Lets the device's clock run on. */
	private static void pass(long ms) {
		// Uses the looper's uptime clock, which waitFor moves in step with the wall clock, so
		// pass(3000) takes about three real seconds.
		long end = SystemClock.uptimeMillis() + ms;
		waitFor(ms + " ms", () -> SystemClock.uptimeMillis() >= end);
	}

	/** Waits out the app's 700 ms double-tap guard (ClickTimeSpanUtil, on the wall clock) before the next tap. */
	private static void guard() {
		// The wait is 100 ms longer than the guard, so the next tap cannot land on its edge.
		// waitFor keeps the looper running in the meantime.
		long end = System.currentTimeMillis() + 800;
		waitFor("the double-tap guard", () -> System.currentTimeMillis() >= end);
	}

	private static void returningPlayer() {
		// With show_play_guide set, the start button goes straight to the treasure hunt instead of
		// the guide. It must be committed before that tap.
		RuntimeEnvironment.getApplication().getSharedPreferences("logmessage", Context.MODE_PRIVATE).edit()
				.putBoolean("show_play_guide", true).commit();
	}

	/** Replaces a seed list of the server for the test's run; returns the one it held. */
	private static JsonArray seed(String key, JsonArray list) {
		// Locked like serverUser, because the server's threads read the seed. add replaces the
		// list under the key, and the old list is returned so the caller can put it back.
		synchronized (Server.class) {
			JsonArray old = Server.seed.getAsJsonArray(key);
			Server.seed.add(key, list);
			return old;
		}
	}

	/** From the goods page, a returning player (the guide seen) to the treasure hunt. */
	private static TreasureHuntActivity treasureHunt() {
		returningPlayer();
		MainActivity main = goodsPage();
		main.findViewById(R.id.btn_main_goods_start).performClick();
		return next(main, TreasureHuntActivity.class);
	}

	/** The pocket from the treasure hunt's collect button, its pages built from the server's answer. */
	private static PocketActivity pocket(TreasureHuntActivity hunt) {
		// The pages are built only from the server's answer, so the wait needs both an adapter and
		// at least one page child.
		hunt.findViewById(R.id.btn_treasurehunt_collect).performClick();
		PocketActivity pocket = next(hunt, PocketActivity.class);
		ViewPager pager = pocket.findViewById(R.id.viewpager);
		waitFor("the pocket's pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
		return pocket;
	}

	/** The list row (a child of some ListView under root) that shows this text, or null. */
	private static View row(View root, String text) {
		// Only the rows a ListView has laid out are its children, so a row scrolled out of view is
		// not found. ListViews nested inside a row are not searched.
		if (root instanceof ListView) {
			for (int i = 0; i < ((ListView) root).getChildCount(); i++) {
				View child = ((ListView) root).getChildAt(i);
				if (texts(child).contains(text)) {
					return child;
				}
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tap(View row) {
		// The row must be a direct child of its ListView, which is what row() returns.
		// performItemClick reaches the list's OnItemClickListener with the row's position and id,
		// as a tap would.
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Where the pocket's indicator line is drawn: its animation's end offset. */
	private static float lineX(View line) {
		// With no animation, the line has never moved from the first tab, so its offset is 0.
		Animation animation = line.getAnimation();
		if (animation == null) {
			return 0;
		}
		Transformation t = new Transformation();
		// The first getTransformation starts the animation at now. The second, past its duration,
		// reads the end state.
		animation.initialize(line.getWidth(), line.getHeight(), 0, 0);
		long now = AnimationUtils.currentAnimationTimeMillis();
		animation.getTransformation(now, t);
		animation.getTransformation(now + animation.getDuration() + 1, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// Example: on a 720 px screen each tab is 240 px wide, so the line at the third tab has an
		// x translation of 480.
		return values[Matrix.MTRANS_X];
	}

	/** A finger's drag across a view. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// DOWN, then ten evenly spaced MOVEs 10 ms apart, then UP at 110 ms. Example: from x 30 to
		// x 690 each MOVE advances 66 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Whether the view's background is that drawable resource. */
	private static boolean drawn(View view, int drawable) {
		// A null background gives a null state, which never equals the resource's state.
		Drawable.ConstantState state = view.getBackground() == null ? null : view.getBackground().getConstantState();
		// Drawables loaded from the same resource share one ConstantState through the Resources
		// cache, so identity of the states means the same drawable resource.
		return state == view.getContext().getResources().getDrawable(drawable).getConstantState();
	}

	/** The reward detail of the pocket row that shows this text. */
	private static GoodsInfoActivity reward(PocketActivity pocket, String text) {
		ViewPager pager = pocket.findViewById(R.id.viewpager);
		// The row appears only once the pocket page has laid out the server's list, so it is
		// looked up again after the wait.
		waitFor("the row of " + text, () -> row(pager, text) != null);
		tap(row(pager, text));
		return next(pocket, GoodsInfoActivity.class);
	}

	// ---- 1. goods page: new gifts, or none ----

	@Test
	public void newRewardsOpenTheCoverFlowAndAGiftsPictureFullScreen() {
		// The goods page also starts the hint animation, but opens no screen of its own, so the
		// next intent is the one from the gifts button.
		MainActivity main = goodsPage();
		main.findViewById(R.id.iv_main_goods_frist).performClick();
		ActivityController<GiftFirstActivity> screen = open(main, GiftFirstActivity.class);
		GiftFirstActivity gifts = screen.get();
		CoverFlow flow = gifts.findViewById(R.id.coverflow);
		waitFor("the covers", () -> texts(flow).contains("街角咖啡"));
		assertTrue(texts(flow).contains("街角咖啡\n免费拿铁一杯\n活动时间：2013.06.01-2099.12.31\n电话：021-63210001\n地址：上海市黄浦区南京东路100号\n"));
		// One cover per loaded gift, matching the four in GiftsList.
		assertEquals(4, flow.getAdapter().getCount());
		flow.getChildAt(0).findViewById(R.id.iv_gifts_first_info_header).performClick();
		ActivityController<GiftsDetailActivity> full = open(gifts, GiftsDetailActivity.class);
		assertEquals(Server.IMG + "reward1.jpg", full.get().getIntent().getStringExtra("imageUrl"));
		ImageView picture = full.get().findViewById(R.id.iv_gifts_detail);
		waitFor("the picture", () -> picture.getDrawable() != null);
		// A tap on the full-screen picture closes it.
		picture.performClick();
		assertTrue(full.get().isFinishing());
		// The screens are taken through destroy, so that their timers stop before the next test.
		full.pause().stop().destroy();
		back(gifts);
		assertTrue(gifts.isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void closedGiftsStopRebindingTheirCovers() {
		// Built directly, without the goods page, so that the covers have no server data.
		ActivityController<GiftFirstActivity> screen = Robolectric.buildActivity(GiftFirstActivity.class).setup();
		boolean[] rebound = { false };
		((CoverFlow) screen.get().findViewById(R.id.coverflow)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				rebound[0] = true;
			}
		});
		// The observer is registered before destroy. After 2 s of device time, no onChanged means
		// that the cover rebinding stopped with the screen.
		screen.pause().stop().destroy();
		pass(2000);
		assertFalse(rebound[0]);
	}

	@Test
	public void theGoodsTabLoadsTheNewGiftsAndPlaysItsHintForThreeSeconds() {
		MainActivity main = goodsPage();
		AnimationDrawable hint = (AnimationDrawable) main.findViewById(R.id.iv_main_goods_frist).getBackground();
		assertEquals(4, WeMentApplication.GiftsList.size());
		waitFor("the hint", hint::isRunning);
		// started() returns null, so the load itself opened no screen.
		assertNull(started(main));
		// The hint is still running before these 3 s and stopped after them.
		pass(3000);
		assertFalse(hint.isRunning());
	}

	@Test
	public void withoutNewRewardsTheGiftsButtonAndTheMagicShowTheServersMessage() {
		JsonArray ended = new JsonArray();
		// seed installs the empty ended array and hands back the full list. Because the server now
		// holds that same array object, the rewards added to it below are the only ones it serves.
		JsonArray rewards = seed("rewards", ended);
		for (JsonElement reward : rewards) {
			if (reward.getAsJsonObject().get("endtime").getAsString().startsWith("2013")) {
				ended.add(reward);
			}
		}
		try {
			// Set before the start tap, so that the tap leads straight to the treasure hunt and no
			// guide comes between.
			returningPlayer();
			MainActivity main = home();
			main.findViewById(R.id.rl_main_buttom_0).performClick();
			main.findViewById(R.id.iv_main_goods_frist).performClick();
			GoodsNullActivity none = next(main, GoodsNullActivity.class);
			assertEquals("暂时没有新礼包，敬请期待", text(none, R.id.tv_goods_null));
			none.findViewById(R.id.btn_good_null_close).performClick();
			assertTrue(none.isFinishing());

			// The start button follows a guarded tap on the same page, so the guard must pass
			// first, or the tap would be dropped.
			guard();
			main.findViewById(R.id.btn_main_goods_start).performClick();
			TreasureHuntActivity hunt = next(main, TreasureHuntActivity.class);
			hunt.findViewById(R.id.iv_treasurehunt_magic_bg).performClick();
			assertEquals("暂时没有新礼包，敬请期待", text(next(hunt, GoodsNullActivity.class), R.id.tv_goods_null));
		} finally {
			// Put back even when an assertion failed, as later tests in the JVM read the same
			// seed.
			seed("rewards", rewards);
		}
	}

	// ---- 2. treasure hunt ----

	@Test
	public void theTreasureHuntOpensAfterTheGuideTheFirstTimeAndStraightLater() {
		// No returningPlayer here, so the first tap on start shows the guide.
		MainActivity main = goodsPage();
		View start = main.findViewById(R.id.btn_main_goods_start);
		start.performClick();
		GuideActivity guide = next(main, GuideActivity.class);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide_start).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.btn_guide_close).getVisibility());
		back(guide);
		// The back key does not close the guide; only its start button does.
		assertFalse(guide.isFinishing());
		guard();
		guide.findViewById(R.id.btn_guide_start).performClick();
		next(guide, TreasureHuntActivity.class);
		assertTrue(guide.isFinishing());
		guard();
		// After the guide's start button, the same start button opens the treasure hunt directly.
		start.performClick();
		next(main, TreasureHuntActivity.class);
	}

	@Test
	public void theTreasureHuntsRuleCollectMagicAndBack() {
		TreasureHuntActivity hunt = treasureHunt();
		hunt.findViewById(R.id.btn_treasurehunt_rule).performClick();
		GuideActivity rule = next(hunt, GuideActivity.class);
		// Opened as the rule, the guide shows only its close button, the opposite of the
		// first-time guide.
		assertEquals(View.GONE, rule.findViewById(R.id.btn_guide_start).getVisibility());
		assertEquals(View.VISIBLE, rule.findViewById(R.id.btn_guide_close).getVisibility());
		guard();
		rule.findViewById(R.id.btn_guide_close).performClick();
		assertTrue(rule.isFinishing());
		hunt.findViewById(R.id.btn_treasurehunt_rule).performClick();
		rule = next(hunt, GuideActivity.class);
		back(rule);
		assertTrue(rule.isFinishing());

		// next() removes each intent it returns, so each check sees only the screen that the tap
		// just before it opened.
		hunt.findViewById(R.id.btn_treasurehunt_collect).performClick();
		next(hunt, PocketActivity.class);
		hunt.findViewById(R.id.iv_treasurehunt_magic_bg).performClick();
		next(hunt, GiftFirstActivity.class);
		hunt.findViewById(R.id.btn_treasurehunt_back).performClick();
		assertTrue(hunt.isFinishing());
	}

	@Test
	public void theGuidesNearbyShopsAreTheShopsAroundTheFixMarkedWhenTheyHaveGifts() {
		MainActivity main = goodsPage();
		main.findViewById(R.id.btn_main_goods_start).performClick();
		GuideActivity guide = next(main, GuideActivity.class);
		guard();
		guide.findViewById(R.id.iv_guide_shop_list).performClick();
		ShopDialogListActivity shops = next(guide, ShopDialogListActivity.class);
		ListView list = shops.findViewById(R.id.lv_shop_dialog_list);
		waitFor("the shops", () -> list.getChildCount() > 0);
		// The shops are listed by name and address around FIX, nearest first as the seed data and
		// default fix give them.
		assertTrue(texts(list).startsWith("甜心烘焙\n地址：上海市黄浦区西藏中路268号\n光影影城\n地址：上海市黄浦区人民大道120号\n"));
		// The row icon is shown only for a shop that has gifts.
		assertEquals(View.VISIBLE, row(list, "甜心烘焙").findViewById(R.id.tv_shop_dialog_item_icon).getVisibility());
		assertEquals(View.GONE, row(list, "光影影城").findViewById(R.id.tv_shop_dialog_item_icon).getVisibility());
		shops.findViewById(R.id.iv_shop_dialog_list_del).performClick();
		// The delete button does not close the list at once; 500 ms of device time later, it is
		// closed.
		assertFalse(shops.isFinishing());
		pass(500);
		assertTrue(shops.isFinishing());

		guard();
		guide.findViewById(R.id.iv_guide_shop_list).performClick();
		shops = next(guide, ShopDialogListActivity.class);
		back(shops);
		pass(500);
		assertTrue(shops.isFinishing());
	}

	@Test
	public void withoutAFixTheGuideListsNoShopsAndTheMapDrawsNoRoute() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// device() set both providers. Clearing both after it leaves the device with no last known
		// fix.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		MainActivity main = goodsPage();
		main.findViewById(R.id.btn_main_goods_start).performClick();
		GuideActivity guide = next(main, GuideActivity.class);
		guard();
		guide.findViewById(R.id.iv_guide_shop_list).performClick();
		ShopDialogListActivity shops = next(guide, ShopDialogListActivity.class);
		pass(2000);
		// The list's count is checked, not its children, so an adapter with no rows fails too.
		assertEquals(0, ((ListView) shops.findViewById(R.id.lv_shop_dialog_list)).getCount());

		guard();
		guide.findViewById(R.id.btn_guide_start).performClick();
		GoodsInfoActivity info = reward(pocket(next(guide, TreasureHuntActivity.class)), "免费拿铁一杯");
		info.findViewById(R.id.rl_goods_info_item_address).performClick();
		LocationRouteActivity route = next(info, LocationRouteActivity.class);
		pass(2000);
		List<Marker> markers = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMapScreenMarkers();
		// With no device position, the shop is the only marker.
		assertEquals(1, markers.size());
		assertEquals("街角咖啡", markers.get(0).getTitle());
		assertEquals(View.GONE, route.findViewById(R.id.LinearLayoutLayout_index_bottom).getVisibility());
		View next = route.findViewById(R.id.next_index);
		next.performClick();
		// With no route, the next button keeps its enabled drawable even after a tap.
		assertTrue(drawn(next, R.drawable.btn_route_next));
	}

	// ---- 3. pocket ----

	@Test
	public void thePocketsThreeTabsFollowTapsAndSwipes() {
		PocketActivity pocket = pocket(treasureHunt());
		TextView[] tabs = { pocket.findViewById(R.id.tv_page_title_1), pocket.findViewById(R.id.tv_page_title_2),
				pocket.findViewById(R.id.tv_page_title_3) };
		ViewPager pager = pocket.findViewById(R.id.viewpager);
		View line = pocket.findViewById(R.id.iv_pager_title_line);
		// The three tab titles are read in their order on screen.
		assertEquals("未兑换 已兑换 已过期", tabs[0].getText() + " " + tabs[1].getText() + " " + tabs[2].getText());
		View redeemable = row(pager, "免费拿铁一杯");
		assertEquals("街角咖啡\n免费拿铁一杯\n活动时间：2013.06.01-2099.12.31\n", texts(redeemable));
		// The selected tab is black and the others white, which the later steps check again after
		// each move.
		assertEquals(Color.BLACK, tabs[0].getCurrentTextColor());
		assertEquals(Color.WHITE, tabs[1].getCurrentTextColor());
		int width = line.getLayoutParams().width;
		// The indicator line is as wide as one tab, a third of the display width.
		assertEquals(pocket.getWindowManager().getDefaultDisplay().getWidth() / 3, width);
		assertEquals(0, lineX(line), 0.5f);

		tabs[2].performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(Color.WHITE, tabs[0].getCurrentTextColor());
		assertEquals(Color.BLACK, tabs[2].getCurrentTextColor());
		// Tapping the third tab moves the pager to item 2 and the line by two tab widths.
		assertEquals(2f * width, lineX(line), 0.5f);
		waitFor("the expired page", () -> row(pager, "爆米花兑换券") != null);
		View expired = row(pager, "爆米花兑换券");
		assertEquals("光影影城\n爆米花兑换券\n", texts(expired));
		assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_pocket_outtime).getVisibility());

		pass(500);
		// A left-to-right drag across nearly the whole pager turns back one page, from item 2 to
		// item 1.
		drag(pager, 30, pager.getHeight() / 2, pager.getWidth() - 30, pager.getHeight() / 2);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.BLACK, tabs[1].getCurrentTextColor());
		assertEquals(Color.WHITE, tabs[2].getCurrentTextColor());
		assertEquals(width, lineX(line), 0.5f);
		assertEquals("甜心烘焙\n甜点八折券\n", texts(row(pager, "甜点八折券")));
	}

	@Test
	public void anEmptyPocketSaysSoOnEachTab() {
		JsonArray pocket = seed("pocket", new JsonArray());
		try {
			PocketActivity screen = pocket(treasureHunt());
			ViewPager pager = screen.findViewById(R.id.viewpager);
			screen.findViewById(R.id.tv_page_title_2).performClick();
			// The middle tab brings the pager's default of one neighbouring page on each side, so
			// all three pages exist at once.
			waitFor("the three pages", () -> pager.getChildCount() == 3);
			String shown = texts(pager);
			assertTrue(shown, shown.contains("暂无未兑换的礼品") && shown.contains("暂无已兑换的礼品") && shown.contains("暂无已过期的礼品"));
		} finally {
			seed("pocket", pocket);
		}
	}

	// ---- 4. reward detail ----

	@Test
	public void aPocketRowShowsTheRewardItsCallItsMapAndItsPicture() {
		GoodsInfoActivity info = reward(pocket(treasureHunt()), "免费拿铁一杯");
		ListView list = info.findViewById(R.id.lv_goods_info_list);
		String shown = texts(list);
		assertTrue(shown, shown.startsWith("兑换码：WT100001\n"));
		assertTrue(shown, shown.contains("街角咖啡\n地址：上海市黄浦区南京东路100号\n电话：021-63210001\n"));
		assertTrue(shown, shown.contains("免费拿铁一杯\n到店出示兑换码即可领取\n使用规则\n每人限领一次\n"));
		assertEquals(View.GONE, info.findViewById(R.id.iv_goods_info_header_outtime).getVisibility());

		list.findViewById(R.id.rl_goods_info_item_phone).performClick();
		// The latest dialog is the one the phone tap just showed.
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(texts(call.getWindow().getDecorView()).contains("021-63210001"));
		// The negative button closes the dialog without dialling anything.
		call.findViewById(R.id.negativeButton).performClick();
		assertFalse(call.isShowing());
		assertNull(started(info));
		list.findViewById(R.id.rl_goods_info_item_phone).performClick();
		call = ShadowDialog.getLatestDialog();
		call.findViewById(R.id.positiveButton).performClick();
		Intent dial = started(info);
		// The detail's own dialog calls the number directly, while the phone chooser below only
		// opens the dialler.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:021-63210001", dial.getDataString());
		assertFalse(call.isShowing());

		list.findViewById(R.id.rl_goods_info_item_address).performClick();
		Intent map = started(info);
		assertEquals(LocationRouteActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("街角咖啡", map.getStringExtra("shopname"));

		info.findViewById(R.id.iv_goods_info_header).performClick();
		assertEquals(Server.IMG + "reward1.jpg", next(info, GiftsDetailActivity.class).getIntent().getStringExtra("imageUrl"));
		back(info);
		assertTrue(info.isFinishing());
	}

	@Test
	public void aRewardLoadedByIdIgnoresAPictureTapBeforeTheAnswer() {
		// Built directly with a reward id and no wait, so the tap below comes before any answer
		// from the server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
				.putExtra("type", "0").putExtra("from", "server").putExtra("rewardid", "1");
		GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
		info.findViewById(R.id.iv_goods_info_header).performClick();
		assertNull(started(info));
	}

	@Test
	public void redeemedAndExpiredRewardsShowNoCodeAndTheExpiredIsMarked() {
		PocketActivity pocket = pocket(treasureHunt());
		GoodsInfoActivity redeemed = reward(pocket, "甜点八折券");
		assertEquals(View.GONE, redeemed.findViewById(R.id.rl_goods_info_item_top).getVisibility());
		assertEquals(View.GONE, redeemed.findViewById(R.id.iv_goods_info_header_outtime).getVisibility());
		// Going back closes the detail, and the pocket is tapped again under it.
		back(redeemed);
		pocket.findViewById(R.id.tv_page_title_3).performClick();
		GoodsInfoActivity expired = reward(pocket, "爆米花兑换券");
		assertEquals(View.GONE, expired.findViewById(R.id.rl_goods_info_item_top).getVisibility());
		assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_goods_info_header_outtime).getVisibility());
	}

	@Test
	public void scrollingARedeemableRewardPinsItsCodeOnTop() {
		GoodsInfoActivity info = reward(pocket(treasureHunt()), "免费拿铁一杯");
		ListView list = info.findViewById(R.id.lv_goods_info_list);
		View top = info.findViewById(R.id.rl_goods_info_top);
		assertEquals(View.GONE, top.getVisibility());
		// Dragging upward from the bottom of the list to its top scrolls the content up, past the
		// code row.
		drag(list, list.getWidth() / 2, list.getHeight() - 10, list.getWidth() / 2, 10);
		waitFor("the pinned code", () -> top.getVisibility() == View.VISIBLE);
		assertEquals("WT100001", text(info, R.id.tv_goods_info_top));
	}

	// ---- 5. map route ----

	@Test
	public void theMapShowsTheShopTheDeviceAndTheRouteStepByStep() {
		GoodsInfoActivity info = reward(pocket(treasureHunt()), "免费拿铁一杯");
		info.findViewById(R.id.rl_goods_info_item_address).performClick();
		ActivityController<LocationRouteActivity> screen = open(info, LocationRouteActivity.class);
		LocationRouteActivity route = screen.get();
		AMap map = ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		View steps = route.findViewById(R.id.LinearLayoutLayout_index_bottom);
		// The step bar appears once the route has been drawn, so its visibility serves as the
		// signal.
		waitFor("the route", () -> steps.getVisibility() == View.VISIBLE);
		List<Marker> markers = map.getMapScreenMarkers();
		// The shop's marker comes first and the device's second; the other two are not checked one
		// by one.
		Marker shop = markers.get(0), device = markers.get(1);
		assertEquals("街角咖啡 上海市黄浦区南京东路100号 31.2365,121.479",
				shop.getTitle() + " " + shop.getSnippet() + " " + shop.getPosition().latitude + "," + shop.getPosition().longitude);
		// The position's doubles print back as the same string FIX was parsed from, so the device
		// marker sits exactly on the fix.
		assertEquals(FIX, device.getPosition().latitude + "," + device.getPosition().longitude);
		assertEquals(4, markers.size());

		View pre = route.findViewById(R.id.pre_index), next = route.findViewById(R.id.next_index);
		// At the first step "previous" is disabled; one tap on "next" reaches the last step, which
		// disables it in turn.
		assertTrue(drawn(pre, R.drawable.prev_disable) && drawn(next, R.drawable.btn_route_next));
		next.performClick();
		assertTrue(drawn(pre, R.drawable.btn_route_pre) && drawn(next, R.drawable.next_disable));
		pre.performClick();
		assertTrue(drawn(pre, R.drawable.prev_disable) && drawn(next, R.drawable.btn_route_next));
		back(route);
		assertTrue(route.isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void theMapLocatesAgainOnReturnAndLeavesTwice() {
		// Opened straight from an intent with the shop's name and coordinates, as the reward
		// detail's address row would send them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationRouteActivity.class)
				.putExtra("shopname", "街角咖啡").putExtra("latitude", 31.2365).putExtra("longitude", 121.479);
		ActivityController<LocationRouteActivity> screen = Robolectric.buildActivity(LocationRouteActivity.class, intent).setup();
		List<Marker> markers = ((SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMapScreenMarkers();
		waitFor("the device", () -> markers.size() > 1);
		// The screen is stopped before the new fix, so the new place can only come from locating
		// again on restart.
		screen.pause().stop();
		fix(31.2, 121.4);
		screen.restart().resume();
		// The exact comparison holds because the double given to fix() is the one that reaches the
		// marker.
		waitFor("the device's new place", () -> markers.stream().anyMatch(m -> m.getPosition().latitude == 31.2));
		screen.pause().stop().destroy();
	}

	// ---- 6. phone chooser ----

	@Test
	public void thePhoneChooserDialsTheTappedNumber() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelSelectorDialog.class)
				.putExtra("tels", new String[] { "021-63210001", "021-63210003" });
		TelSelectorDialog chooser = Robolectric.buildActivity(TelSelectorDialog.class, intent).setup().get();
		ListView list = chooser.findViewById(R.id.lv_tel_list);
		assertEquals("021-63210001\n021-63210003\n", texts(list));
		// The second row's tap dials the second number, so the chooser uses the tapped position
		// and not the first entry.
		tap(list.getChildAt(1));
		Intent dial = started(chooser);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-63210003", dial.getDataString());
	}
}
