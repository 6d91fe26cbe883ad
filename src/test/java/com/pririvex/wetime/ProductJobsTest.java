/*
 * Robolectric tests that drive the product-card screens against the server data held in the static
 * collections of Server. Each test signs a user in on the device, opens activities by hand from
 * the intents the app starts, and checks both the screens and the server's records. Helpers build
 * a ProductInfoActivity from extra pairs and wait for its ViewPager to lay out a page. The page on
 * screen is found by matching a child's left edge to the scroll offset, and taps go only to views
 * a user could reach. Tests that write use phones beginning with MINE, and reads of the shared
 * collections lock on Server.class.
 */
package com.pririvex.wetime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pririvex.wetime.activity.CommentsActivity;
import com.pririvex.wetime.activity.LocationRouteActivity;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.MyCollectionInfoActivity;
import com.pririvex.wetime.activity.MyInfoActivity;
import com.pririvex.wetime.activity.ProductInfoActivity;
import com.pririvex.wetime.activity.ShareActivity;
import com.pririvex.wetime.activity.ShareDialogActivity;
import com.pririvex.wetime.activity.ShopListActivity;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.UserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Issue 10: product and shop pagers, favourites, comments, sharing, calling a shop and its route. */
public class ProductJobsTest extends AppTestBase {

	/** Phones of the users these tests make; their users, favourites and comments go after each test. */
	static final String MINE = "1390010";
	/**
	 * forgetMine never removes SEED's entries, so its favourites and comments are the fixed data
	 * the read-only tests compare against; anything a test wrote under it would stay for the tests
	 * after.
	 */
	static final String SEED = "13800138000";

	/**
	 * Runs after every test and removes only entries whose phone or user_id starts with MINE, so
	 * "13900100001" goes and SEED stays. The lock is held across all three removals, so other code
	 * locking Server.class sees the collections either before or after the cleanup.
	 */
	@After
	public void forgetMine() {
		synchronized (Server.class) {
			Server.users.keySet().removeIf(phone -> phone.startsWith(MINE));
			// Favourites and comments are matched by user_id read as a string, so every entry in
			// them must carry that field.
			Server.favorites.removeIf(f -> f.get("user_id").getAsString().startsWith(MINE));
			Server.comments.removeIf(c -> c.get("user_id").getAsString().startsWith(MINE));
		}
	}

	// ---- the user and the server ----

	/** A signed-in user who has seen the first-run guide. */
	static void user(String phone, String nick) {
		// signIn alone leaves the first-run guide overlay on the product screen, as
		// firstRunGuideShowsOnce shows; writing show_guide here keeps it from covering the views
		// the tests tap.
		signIn(phone, "123456", nick);
		prefs("logmessage").edit().putBoolean("show_guide", true).commit();
	}

	/** A new account on the server with a portrait and these favourite cards. */
	static void account(String phone, String nick, String... cards) {
		// The lock makes the new user and its favourites appear together; the device sign-in
		// follows only once the server holds the account.
		synchronized (Server.class) {
			serverUser(phone, "123456", nick, "user1.jpg");
			// Each card becomes a favourite with target_type '7', the type count() matches, and an
			// id built from phone and card: phone "13900100003" with card "1003" gives id
			// "f139001000031003".
			for (String card : cards)
				Server.favorites.add(json("{user_id:'" + phone + "',target_type:'7',target_id:'" + card + "',id:'f" + phone + card + "'}"));
		}
		user(phone, nick);
	}

	/**
	 * Gson's JsonParser reads leniently, so the single-quoted, unquoted-key literals used above
	 * parse; text that is not an object throws.
	 */
	static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** Comments or favourites on a card, as the server counts them; with a phone, that user's only. */
	static int count(List<JsonObject> list, String card, String... phone) {
		// Counts entries on the card with target_type "7" while holding the Server lock. With no
		// phone, every user's entry counts; with one, only that user's, and any further phones are
		// ignored. For example, after a MINE user collects card 1001, count(Server.favorites,
		// "1001") is the earlier count plus one.
		synchronized (Server.class) {
			int n = 0;
			for (JsonObject o : list)
				if (card.equals(o.get("target_id").getAsString()) && "7".equals(o.get("target_type").getAsString())
						&& (phone.length == 0 || phone[0].equals(o.get("user_id").getAsString())))
					n++;
			return n;
		}
	}

	static android.content.SharedPreferences prefs(String name) {
		// These are the preferences of the application under test, so values written here are the
		// ones the activities read.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// ---- the screens ----

	static ActivityController<ProductInfoActivity> product(String... extras) {
		// Extras come in key-value pairs, so product("entryType", "4", "shopid", "101") puts two
		// string extras; an odd count throws on the missing value.
		Intent in = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			in.putExtra(extras[i], extras[i + 1]);
		// setup() takes the activity through create, start and resume before pagerOf waits for the
		// cards to arrive.
		return pagerOf(Robolectric.buildActivity(ProductInfoActivity.class, in).setup());
	}

	static <T extends Activity> ActivityController<T> pagerOf(ActivityController<T> c) {
		// Ready means three things hold: the adapter exists, it has at least one card, and a child
		// page sits at the scroll offset. Until all three hold, page() has nothing to read. The
		// controller is returned so calls can chain on it, as after recreate().
		waitFor("the cards", () -> pager(c.get()).getAdapter() != null && pager(c.get()).getAdapter().getCount() > 0
				&& shownOrNull(pager(c.get())) != null);
		return c;
	}

	static ViewPager pager(Activity a) {
		return a.findViewById(R.id.view_pager);
	}

	/**
	 * The page on screen is the child whose left edge equals the pager's scroll offset. With pages
	 * 480 pixels wide and item 2 current, scrollX is 960 and the child at left 960 is returned.
	 * The result is null before layout, or while no child lines up.
	 */
	static View shownOrNull(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		return null;
	}

	/** The texts of the page on screen. */
	static String page(Activity a) {
		return texts(shownOrNull(pager(a)));
	}

	/** A swipe to the page (where it ends: Robolectric draws no frames for the smooth scroll); waits until it is on screen. */
	static void swipe(Activity a, int to) {
		// Passing false jumps without animation. The wait then needs the child at the target's
		// offset: for to=1 in a 480-pixel pager, that is the child at left 480.
		pager(a).setCurrentItem(to, false);
		waitFor("page " + to, () -> shownOrNull(pager(a)) != null && shownOrNull(pager(a)).getLeft() == to * pager(a).getWidth());
	}

	/** A tap as a user can make it: on a shown, enabled view. */
	static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	static void tap(View v) {
		// Both checks fail the test and name the view in the message, so a control a user could
		// not see or press is never clicked behind the screen's back.
		assertTrue("shown: " + v, v.isShown());
		assertTrue("enabled: " + v, v.isEnabled());
		v.performClick();
	}

	static int background(View v) {
		// Returns the id of the drawable resource the background was created from. Comparing it
		// with R.drawable ids tells which icon a button shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The next started intent for the class, past others (the home page starts some of its own). */
	static Intent startedOf(Activity a, Class<?> type) {
		// Pulls intents from started() until it returns null, passing over those for other
		// classes. Intents passed over are consumed and not given back, so a later call cannot
		// find them.
		for (Intent i = started(a); i != null; i = started(a))
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()))
				return i;
		throw new AssertionError("nothing started " + type.getSimpleName());
	}

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent in) {
		return Robolectric.buildActivity(type, in).setup();
	}

	static String latestToast() {
		// Reads the texts of the toast's own view; each text ends in a newline, as the assertions
		// expect.
		return texts(ShadowToast.getLatestToast().getView());
	}

	// ---- 1. product pager ----

	@Test
	public void tagPagerPagesThroughTheTagsCards() {
		// Tag 1 with entryType "2" yields two cards. The comment and favourite counters show the
		// server's counts in brackets, read here through count() so they follow the seed data.
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "2", "tagid", "1").get();
		assertEquals(2, pager(a).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.btn_product_info_choose).getVisibility());
		// The promotion badge label is removed, so the string holds only the card's own fields in
		// screen order.
		assertEquals("拿铁咖啡\n￥28\n现磨咖啡豆，奶香浓郁。\n街角咖啡\n021-63210001\n上海市黄浦区南京东路100号\n", page(a).replace("促销\n", ""));
		assertEquals("(" + count(Server.comments, "1001") + ")", text(a, R.id.tv_product_info_comment_number));
		assertEquals("(" + count(Server.favorites, "1001") + ")", text(a, R.id.tv_product_info_collect_number));
		assertTrue(a.findViewById(R.id.btn_product_info_promotion).isEnabled());
		// The shop hint goes away on its own; waiting for that keeps it out of the page checks
		// after the swipe.
		waitFor("the shop hint gone", () -> !a.findViewById(R.id.ll_product_info_shop).isShown());

		// After the swipe both counters follow the second card, and the promotion button is
		// disabled because this card has no promotion.
		swipe(a, 1);
		assertTrue(page(a).startsWith("手冲单品\n￥42\n"));
		assertEquals("(" + count(Server.comments, "1002") + ")", text(a, R.id.tv_product_info_comment_number));
		assertEquals("(" + count(Server.favorites, "1002") + ")", text(a, R.id.tv_product_info_collect_number));
		assertFalse("no promotion on this card", a.findViewById(R.id.btn_product_info_promotion).isEnabled());
	}

	/**
	 * entryType "3" with no tag pages through every card, 11 in the seed data, and the choose
	 * button opens a category list of 16 entries.
	 */
	@Test
	public void everybodyLovesAllCardsAndSearchesACategory() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "3").get();
		assertEquals(11, pager(a).getAdapter().getCount());
		tap(a, R.id.btn_product_info_choose);
		ListView list = a.findViewById(R.id.lv_product_info_search_list);
		waitFor("the category list", () -> a.findViewById(R.id.rl_product_info_search_left).isShown() && list.getChildCount() > 0);
		assertEquals(16, list.getAdapter().getCount());
		assertTrue(texts(list.getChildAt(0)).contains("分类一"));

		// Picking the first category replaces the cards with that category's four and closes the
		// list; the card shown belongs to one of its two shops.
		shadowOf(list).performItemClick(0);
		waitFor("category 5111's cards", () -> pager(a).getAdapter().getCount() == 4);
		waitFor("the list closed", () -> !a.findViewById(R.id.ll_product_info_search).isShown());
		assertTrue(page(a).contains("街角咖啡") || page(a).contains("甜心烘焙"));
	}

	@Test
	public void promotionPanelOpensAndCloses() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "2", "tagid", "1").get();
		assertTrue("the card's promotion badge", shownOrNull(pager(a)).findViewById(R.id.btn_product_item_promotion).isShown());
		View panel = a.findViewById(R.id.rl_product_info_promotion);
		View arrow = a.findViewById(R.id.btn_product_info_promotion2);

		// The panel shows the card's promotion text. The arrow switches to its up icon and becomes
		// tappable only afterwards, which is why the test waits before tapping it.
		tap(a, R.id.btn_product_info_promotion);
		assertTrue(panel.isShown());
		assertEquals("工作日下午买一送一", text(a, R.id.tv_product_info_promotion));
		waitFor("the arrow up", () -> background(arrow) == R.drawable.icon_promotion_up && arrow.isEnabled());

		tap(arrow);
		// Closing the panel restores the arrow's down icon and brings the main promotion button
		// back on screen.
		waitFor("the panel closed", () -> !panel.isShown());
		assertEquals(R.drawable.icon_promotion, background(arrow));
		assertTrue(a.findViewById(R.id.btn_product_info_promotion).isShown());
	}

	@Test
	public void firstRunGuideShowsOnce() {
		// Uses signIn rather than user(), so show_guide is unset and the guide overlay is on
		// screen.
		signIn(SEED, "123456", "小微");
		ProductInfoActivity a = product("entryType", "2", "tagid", "1").get();
		View guide = a.findViewById(R.id.iv_product_info_yindao);
		assertTrue(guide.isShown());
		// Tapping the guide hides it, stores show_guide as true, and then shows the shop hint
		// until it leaves by itself. A second product screen reads the flag and shows no guide.
		tap(guide);
		assertFalse(guide.isShown());
		assertTrue(prefs("logmessage").getBoolean("show_guide", false));
		assertTrue("the shop hint", a.findViewById(R.id.ll_product_info_shop).isShown());
		waitFor("the hint gone", () -> !a.findViewById(R.id.ll_product_info_shop).isShown());

		ProductInfoActivity again = product("entryType", "2", "tagid", "1").get();
		assertFalse(again.findViewById(R.id.iv_product_info_yindao).isShown());
	}

	@Test
	public void promotionBeforeAnyCardDoesNothing() {
		user(SEED, "小微");
		// Shop 999 has no cards, so pagerOf would time out. The screen is opened without it and
		// the empty note is awaited instead, after which the promotion tap must do nothing.
		ProductInfoActivity a = open(ProductInfoActivity.class, new Intent().putExtra("entryType", "4").putExtra("shopid", "999")).get();
		waitFor("the empty note", () -> a.findViewById(R.id.tv_product_item_null).isShown());
		tap(a, R.id.btn_product_info_promotion);
		assertFalse(a.findViewById(R.id.rl_product_info_promotion).isShown());
	}

	@Test
	public void noAnswerForTheCardsTakesTheLoadingAway() {
		user(SEED, "小微");
		// The card request gets no answer while this thread holds the Server.class lock, yet the
		// loading view must still go away. The network error toast is read after the lock is
		// released.
		synchronized (Server.class) {
			ProductInfoActivity a = open(ProductInfoActivity.class, new Intent().putExtra("entryType", "2").putExtra("tagid", "1")).get();
			waitFor("the loading gone", () -> !a.findViewById(R.id.ll_loading).isShown());
		}
		assertEquals("哎呀，网络出问题咯~", toast());
	}

	@Test
	public void turningThePhoneKeepsTheCards() {
		user(SEED, "小微");
		ActivityController<ProductInfoActivity> product = product("entryType", "2", "tagid", "1");
		// recreate() destroys and rebuilds the activity as a rotation does; the new instance's
		// pager is awaited again and must open on the same first card.
		product.recreate();
		assertTrue(page(pagerOf(product).get()).contains("拿铁咖啡\n￥28\n"));
	}

	// ---- 2. collect ----

	@Test
	public void collectAndUncollectACard() {
		// A MINE phone, so the favourite written here is removed after the test.
		String phone = MINE + "0001";
		user(phone, "收藏者");
		ProductInfoActivity a = product("entryType", "4", "shopid", "101").get();
		View collect = a.findViewById(R.id.btn_product_info_collect);
		int before = count(Server.favorites, "1001");
		// As the two taps below show, icon_collect_cancel marks a card not yet collected and
		// icon_collect a collected one.
		assertEquals(R.drawable.icon_collect_cancel, background(collect));

		// The icon, counter and toast change at once, before the server answers. The button stays
		// disabled until the answer, so the wait checks the server's count and the button
		// together.
		tap(collect);
		assertEquals(R.drawable.icon_collect, background(collect));
		assertEquals("(" + (before + 1) + ")", text(a, R.id.tv_product_info_collect_number));
		assertEquals("正合我意\n", latestToast());
		waitFor("the server's answer", () -> count(Server.favorites, "1001", phone) == 1 && collect.isEnabled());
		// Collected card ids are kept in the "collect" preferences, each as the id followed by a
		// slash: "1001/" here, and an empty string once that only id is removed.
		assertEquals("1001/", prefs("collect").getString("CollectLunch", null));

		tap(collect);
		assertEquals(R.drawable.icon_collect_cancel, background(collect));
		assertEquals("(" + before + ")", text(a, R.id.tv_product_info_collect_number));
		assertEquals("残忍抛弃\n", latestToast());
		waitFor("the server's answer", () -> count(Server.favorites, "1001", phone) == 0 && collect.isEnabled());
		assertEquals("", prefs("collect").getString("CollectLunch", null));
	}

	@Test
	public void serverFavouritesMarkTheCollectedCards() {
		// SEED's server favourites land in the same preference string. The wait is on "1005/", and
		// "1001/" is then checked in that string, so card 0 shows the collected icon and card 1
		// does not.
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "2", "tagid", "1").get();
		waitFor("the favourites list", () -> prefs("collect").getString("CollectLunch", "").contains("1005/"));
		assertTrue(prefs("collect").getString("CollectLunch", "").contains("1001/"));
		View collect = a.findViewById(R.id.btn_product_info_collect);
		swipe(a, 1);
		assertEquals(R.drawable.icon_collect_cancel, background(collect));
		swipe(a, 0);
		assertEquals(R.drawable.icon_collect, background(collect));
	}

	// ---- 3. my favourites ----

	@Test
	public void myFavouritesFromTheHomeAvatarToUncollect() {
		String phone = MINE + "0003";
		// A MINE account with three favourites; my page lays them out two to a row, so the second
		// row's right slot is invisible.
		account(phone, "藏家", "1003", "1004", "1006");
		// The home page is opened without extras and shows the signed-in nickname once its profile
		// loads.
		MainActivity home = open(MainActivity.class, new Intent()).get();
		waitFor("the profile", () -> texts(home.getWindow().getDecorView()).contains("Hello,藏家"));
		tap(home, R.id.iv_main_icon);
		// The controller of my page is kept so it can be stopped and restarted, as a device does
		// when another screen covers it.
		ActivityController<MyInfoActivity> mine = open(MyInfoActivity.class, startedOf(home, MyInfoActivity.class));
		MyInfoActivity my = mine.get();
		ListView list = my.findViewById(R.id.lv_myinfo_list);
		// rows() counts the wrapped adapter's rows, while the list has one child more than its
		// rows, so three children mean both rows are drawn.
		waitFor("two rows", () -> rows(list) == 2 && list.getChildCount() == 3);
		assertTrue(texts(list.getChildAt(1)).contains("3件 正合我意"));
		assertEquals("three in two rows", View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_myinfo_item_right).getVisibility());

		// The right card of the first row is the second favourite, "1004", passed as the Id extra.
		tap(list.getChildAt(1).findViewById(R.id.iv_myinfo_item_right));
		Intent tapped = startedOf(my, MyCollectionInfoActivity.class);
		assertEquals("1004", tapped.getStringExtra("Id"));
		// My page is paused and stopped before the pager opens; on restart it must show the list
		// without the card uncollected below.
		mine.pause().stop();
		ActivityController<MyCollectionInfoActivity> pager = pagerOf(open(MyCollectionInfoActivity.class, tapped));
		MyCollectionInfoActivity favourites = pager.get();
		assertEquals(3, pager(favourites).getAdapter().getCount());
		// when the list comes after the first layout the pager scrolls smoothly to it: frames a device would draw
		waitFor("the tapped one first", () -> {
			// Each poll advances the pager's smooth scroll one step until the tapped card is the
			// page on screen.
			pager(favourites).computeScroll();
			return shownOrNull(pager(favourites)) != null && page(favourites).contains("大排面");
		});

		// Uncollecting drops the card from the pager and from the server. Back then finishes the
		// screen, and its controller is destroyed before my page returns.
		tap(favourites, R.id.btn_product_info_collect);
		waitFor("the list without it", () -> pager(favourites).getAdapter().getCount() == 2);
		assertEquals(0, count(Server.favorites, "1004", phone));
		tap(favourites, R.id.btn_product_info_back);
		assertTrue(favourites.isFinishing());
		pager.pause().stop().destroy();

		// On return my page shows one row holding two favourites, and the right slot of that row
		// is now "1006".
		mine.restart().resume();
		waitFor("one row", () -> rows(list) == 1 && texts(list).contains("2件 正合我意"));
		waitFor("drawn", () -> list.getChildCount() == 2);
		tap(list.getChildAt(1).findViewById(R.id.iv_myinfo_item_right));
		assertEquals("1006", startedOf(my, MyCollectionInfoActivity.class).getStringExtra("Id"));
	}

	static int rows(ListView list) {
		// The list's adapter is a HeaderViewListAdapter around the row adapter; the wrapped count
		// leaves out header views. The cast throws if the list has no such wrapper.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static MyInfoActivity myInfo(String phone) {
		// Opens my page directly with a UserInfo extra, skipping the home page. The portrait
		// points at the server's image location.
		UserInfo info = new UserInfo();
		info.phoneNumber = phone;
		info.nickName = "藏家";
		info.portrait = Server.IMG + "user1.jpg";
		return open(MyInfoActivity.class, new Intent().putExtra("userInfo", info)).get();
	}

	@Test
	public void sharingAFavouriteTakesThePageShown() {
		String phone = MINE + "0004";
		account(phone, "藏家", "1003", "1004", "1006");
		// With the same three favourites, the right card of row one opens the pager on "1004".
		// Sharing takes the fields of the page shown: first that card's, then "1006"'s after the
		// swipe to index 2.
		MyInfoActivity my = myInfo(phone);
		ListView list = my.findViewById(R.id.lv_myinfo_list);
		waitFor("two rows", () -> list.getChildCount() == 3);
		tap(list.getChildAt(1).findViewById(R.id.iv_myinfo_item_right));
		MyCollectionInfoActivity favourites = pagerOf(open(MyCollectionInfoActivity.class, startedOf(my, MyCollectionInfoActivity.class))).get();

		tap(favourites, R.id.btn_product_info_share);
		Intent share = startedOf(favourites, ShareDialogActivity.class);
		assertEquals("大排面", share.getStringExtra("vendorName"));
		assertEquals("现炸大排，汤头鲜美。", share.getStringExtra("text"));
		assertTrue(share.getStringExtra("portrait").endsWith("card1004.jpg"));

		swipe(favourites, 2);
		tap(favourites, R.id.btn_product_info_share);
		share = startedOf(favourites, ShareDialogActivity.class);
		assertEquals("马卡龙礼盒", share.getStringExtra("vendorName"));
		assertEquals("甜心烘焙", share.getStringExtra("name"));
		assertEquals("六色六味，送礼佳品。", share.getStringExtra("text"));
		assertEquals("上海市黄浦区西藏中路268号", share.getStringExtra("vendorAddress"));
		assertEquals("021-63210003", share.getStringExtra("vendorPhone"));
		assertTrue(share.getStringExtra("portrait").endsWith("card1006.jpg"));
	}

	@Test
	public void noFavouritesShowsTheEmptyPage() {
		String phone = MINE + "0005";
		// No cards are given, so the account has no favourites and my page shows its empty view
		// with zero rows.
		account(phone, "新人");
		MyInfoActivity my = myInfo(phone);
		waitFor("the empty page", () -> my.findViewById(R.id.rl_myinfo_null).isShown());
		assertEquals(0, rows(my.findViewById(R.id.lv_myinfo_list)));
	}

	@Test
	public void uncollectingTheLastFavouriteClosesThePager() {
		String phone = MINE + "0006";
		// The one favourite sits in the left slot of the only row; uncollecting it leaves nothing
		// to page through, so the pager screen finishes itself.
		account(phone, "藏家", "1009");
		MyInfoActivity my = myInfo(phone);
		ListView list = my.findViewById(R.id.lv_myinfo_list);
		waitFor("one row", () -> list.getChildCount() == 2);
		tap(list.getChildAt(1).findViewById(R.id.iv_myinfo_item_left));
		MyCollectionInfoActivity favourites = pagerOf(open(MyCollectionInfoActivity.class, startedOf(my, MyCollectionInfoActivity.class))).get();
		assertTrue(page(favourites).contains("红烧肉"));
		tap(favourites, R.id.btn_product_info_collect);
		waitFor("closed", favourites::isFinishing);
		assertEquals(0, count(Server.favorites, "1009", phone));
	}

	@Test
	public void swipeAndTapsWhileTheFavouritesLoadAgain() throws Exception {
		// Two favourites: the right card opens the pager on the second, and uncollecting it makes
		// the screen empty its list and then reload the remaining one.
		String phone = MINE + "0011";
		account(phone, "藏家", "1003", "1004");
		MyInfoActivity my = myInfo(phone);
		ListView list = my.findViewById(R.id.lv_myinfo_list);
		waitFor("one row", () -> list.getChildCount() == 2);
		tap(list.getChildAt(1).findViewById(R.id.iv_myinfo_item_right));
		MyCollectionInfoActivity favourites = pagerOf(open(MyCollectionInfoActivity.class, startedOf(my, MyCollectionInfoActivity.class))).get();
		waitFor("the card's promotion", () -> favourites.findViewById(R.id.btn_product_info_promotion).isEnabled());
		tap(favourites, R.id.btn_product_info_collect);
		// one task at a time, so that the swipe and taps come after the list is emptied and before its reload's answer
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 60000;
		while (pager(favourites).getAdapter().getCount() != 0) {
			assertTrue("timed out waiting for the list emptied for its reload", System.currentTimeMillis() < end);
			if (main.isIdle()) Thread.sleep(1); else main.runOneTask();
		}
		// By this point the remaining favourite, "1003", is held in WeMentApplication.favorid.
		assertEquals("1003", WeMentApplication.favorid);
		// With a drag in progress and the list empty, taps on share, comment and promotion must
		// start nothing. After the reload brings back the one card, the drag ends and the screen
		// stays open.
		pager(favourites).beginFakeDrag();
		tap(favourites, R.id.btn_product_info_share);
		tap(favourites, R.id.btn_product_info_comment);
		tap(favourites, R.id.btn_product_info_promotion);
		assertNull(started(favourites));
		waitFor("the list again", () -> pager(favourites).getAdapter().getCount() == 1);
		pager(favourites).endFakeDrag();
		assertFalse(favourites.isFinishing());
	}

	// ---- 4. shop grid ----

	@Test
	public void shopGridByCategoryOpensTheShopsCards() {
		user(SEED, "小微");
		// Category 5111 has two shops, shown as two tiles under the category name.
		ShopListActivity shops = open(ShopListActivity.class, new Intent().putExtra("categoryId", "5111").putExtra("categoryname", "分类一")).get();
		GridView grid = shops.findViewById(R.id.gv_product_product);
		waitFor("the tiles", () -> grid.getChildCount() == 2);
		assertEquals("分类一\n街角咖啡\n甜心烘焙\n", texts(shops.getWindow().getDecorView()).replace("返回\n", ""));

		// Tapping a tile shows the zoom frame and disables the grid until the product page is
		// started. That page gets entryType "4" and the shop's id, and the grid is enabled again
		// afterwards.
		shadowOf(grid).performItemClick(1);
		assertTrue("the tile zooms", shops.findViewById(R.id.iv_product_frame).isShown());
		assertFalse(grid.isEnabled());
		waitFor("the product page", () -> shadowOf(shops).peekNextStartedActivity() != null);
		Intent cards = startedOf(shops, ProductInfoActivity.class);
		assertEquals("4", cards.getStringExtra("entryType"));
		assertEquals("103", cards.getStringExtra("shopid"));
		assertTrue(grid.isEnabled());

		// The started intent opens that shop's two cards, paged in order.
		ProductInfoActivity a = pagerOf(open(ProductInfoActivity.class, cards)).get();
		assertEquals(2, pager(a).getAdapter().getCount());
		assertTrue(page(a).startsWith("草莓蛋糕\n"));
		swipe(a, 1);
		assertTrue(page(a).contains("马卡龙礼盒\n"));
	}

	@Test
	public void shopGridByShopIdTakesTheShopsName() {
		user(SEED, "小微");
		// With entryType "search" and a shopid, the title takes the shop's name, so the name
		// appears both as the title and on the single tile.
		ShopListActivity shops = open(ShopListActivity.class, new Intent().putExtra("entryType", "search").putExtra("shopid", "105")).get();
		GridView grid = shops.findViewById(R.id.gv_product_product);
		waitFor("the tile", () -> grid.getChildCount() == 1);
		assertEquals("光影影城\n光影影城\n", texts(shops.getWindow().getDecorView()).replace("返回\n", ""));
	}

	@Test
	public void emptyCategorySaysSo() {
		user(SEED, "小微");
		// Category 5500 has no shops, so the empty note shows and the grid adapter holds nothing.
		ShopListActivity shops = open(ShopListActivity.class, new Intent().putExtra("categoryId", "5500").putExtra("categoryname", "分类十四")).get();
		waitFor("the empty note", () -> shops.findViewById(R.id.tv_product_null).isShown());
		assertEquals(0, ((GridView) shops.findViewById(R.id.gv_product_product)).getAdapter().getCount());
	}

	// ---- 5. comments ----

	@Test
	public void commentOnACardAndItsCountGoesUp() {
		String phone = MINE + "0007";
		// A MINE phone, so the comment sent here is removed after the test.
		user(phone, "评论者");
		ActivityController<ProductInfoActivity> product = product("entryType", "4", "shopid", "101");
		ProductInfoActivity a = product.get();
		int before = count(Server.comments, "1001");
		// The comment button passes the shown card's id as target_id.
		tap(a, R.id.btn_product_info_comment);
		Intent in = startedOf(a, CommentsActivity.class);
		assertEquals("1001", in.getStringExtra("target_id"));
		// The product screen is paused and stopped while the comments are open. After the restart
		// below, its counter must show the new count.
		product.pause().stop();

		CommentsActivity c = open(CommentsActivity.class, in).get();
		// The header reads "评论(n)", where n is the server's count for the card, so it is checked
		// against the count() taken before.
		waitFor("the comments", () -> text(c, R.id.tv_header_title).equals("评论(" + before + ")"));
		assertTrue(texts(c.findViewById(R.id.lv_comments_list)).contains("小微\n咖啡很香，环境也好。\n"));
		((EditText) c.findViewById(R.id.et_comments_send)).setText("香浓顺滑");
		// A sent comment raises the count, is listed first under the sender's nickname, clears the
		// field and reaches the server exactly once.
		tap(c, R.id.btn_comments_send);
		waitFor("the new count", () -> text(c, R.id.tv_header_title).equals("评论(" + (before + 1) + ")"));
		assertTrue(texts(c.findViewById(R.id.lv_comments_list)).startsWith("评论者\n香浓顺滑\n"));
		assertEquals("", text(c, R.id.et_comments_send));
		assertEquals(1, count(Server.comments, "1001", phone));

		back(c);
		assertTrue(c.isFinishing());
		product.restart().resume();
		assertEquals("(" + (before + 1) + ")", text(a, R.id.tv_product_info_comment_number));
	}

	@Test
	public void noCommentsYetAndAnEmptyCommentIsNotSent() {
		String phone = MINE + "0008";
		user(phone, "评论者");
		// Shop 107's card has no comments, so the header reads zero and the empty note shows.
		ProductInfoActivity a = product("entryType", "4", "shopid", "107").get();
		tap(a, R.id.btn_product_info_comment);
		CommentsActivity c = open(CommentsActivity.class, startedOf(a, CommentsActivity.class)).get();
		waitFor("the answer", () -> text(c, R.id.tv_header_title).equals("评论(0)"));
		assertEquals("还没有评论哦，抢个沙发先~", text(c, R.id.tv_comments_null));
		assertTrue(c.findViewById(R.id.tv_comments_null).isShown());

		((EditText) c.findViewById(R.id.et_comments_send)).setText("  ");
		// Whitespace alone is refused with a toast before any request. The always-true wait lets
		// pending main-thread tasks run before the server is checked.
		tap(c, R.id.btn_comments_send);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		waitFor("a moment", () -> true);
		assertEquals(0, count(Server.comments, "1010", phone));
	}

	@Test
	public void aCommentWithoutAnAnswerCanBeSentAgain() {
		String phone = MINE + "0009";
		user(phone, "评论者");
		// Opened directly with target_type "5" rather than from a card.
		CommentsActivity c = open(CommentsActivity.class, new Intent().putExtra("target_type", "5").putExtra("target_id", "1002")).get();
		waitFor("the comments", () -> text(c, R.id.tv_header_title).startsWith("评论("));
		((EditText) c.findViewById(R.id.et_comments_send)).setText("等了好久");
		// While the lock is held the send gets no answer and the failure toast appears. After
		// release, the same text is sent again and succeeds; tap() also proves the button is
		// enabled again after the failure.
		synchronized (Server.class) {
			tap(c, R.id.btn_comments_send);
			waitFor("the failure", () -> "评论失败".equals(toast()));
		}
		tap(c, R.id.btn_comments_send);
		waitFor("sent", () -> "评论成功".equals(toast()));
	}

	@Test
	public void aCommentBeforeSigningInSaysItFailed() {
		// No user is signed in here, so the send fails at once without waiting for the server.
		CommentsActivity c = open(CommentsActivity.class, new Intent().putExtra("target_type", "5").putExtra("target_id", "1002")).get();
		((EditText) c.findViewById(R.id.et_comments_send)).setText("路过");
		tap(c, R.id.btn_comments_send);
		assertEquals("评论失败", toast());
	}

	// ---- 6. share ----

	static final String PREFIX = "#每时每刻，享你所想~#分享自微时刻";

	@Test
	public void shareACardToSinaWeibo() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "4", "shopid", "101").get();
		ImageView image = shownOrNull(pager(a)).findViewById(R.id.iv_product_item);
		// The card image must be loaded before sharing, since the chooser intent carries an
		// imagePath extra for it.
		waitFor("the card's image", () -> image.getDrawable() != null);
		tap(a, R.id.btn_product_info_share);
		Intent choose = startedOf(a, ShareDialogActivity.class);
		assertNotNull(choose.getStringExtra("imagePath"));

		ShareDialogActivity dialog = open(ShareDialogActivity.class, choose).get();
		// The Sina button closes the chooser and starts the edit screen with sendType 0. Its text
		// is PREFIX followed by the card's name, shop, text, promotion, address and phone lines.
		tap(dialog, R.id.btn_sina);
		waitFor("the chooser closed", dialog::isFinishing);
		Intent edit = startedOf(dialog, ShareActivity.class);
		assertEquals(0, edit.getIntExtra("sendType", -1));
		assertTrue(edit.getStringExtra("text").startsWith(PREFIX + "\n【拿铁咖啡】街角咖啡:现磨咖啡豆，奶香浓郁。\n 促销内容：工作日下午买一送一\n 地址：上海市黄浦区南京东路100号\n 电话：021-63210001\n"));

		ShareActivity share = open(ShareActivity.class, edit).get();
		assertEquals(edit.getStringExtra("text"), text(share, R.id.et_share));
		((EditText) share.findViewById(R.id.et_share)).setText("这家拿铁不错");
		// lastShareParams is cleared first, so the checks below see only this send. The edited
		// text, not the prefilled one, is sent with the chooser's image path, and the edit screen
		// then closes.
		Platform.lastShareParams = null;
		tap(share, R.id.btn_header_right);
		assertTrue(Platform.lastShareParams instanceof SinaWeibo.ShareParams);
		assertEquals("这家拿铁不错", Platform.lastShareParams.text);
		assertEquals(choose.getStringExtra("imagePath"), Platform.lastShareParams.imagePath);
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareACardToTheOtherTargets() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "4", "shopid", "101").get();
		// The second card has no promotion, so its text has no promotion line but ends with a
		// more-content line.
		swipe(a, 1);
		tap(a, R.id.btn_product_info_share);
		Intent choose = startedOf(a, ShareDialogActivity.class);
		String text = PREFIX + "\n【手冲单品】街角咖啡:每周更换产地的单品豆。\n 地址：上海市黄浦区南京东路100号\n 电话：021-63210001\n 更多内容请戳：http://www.shop-api.example/#wement";
		// When WeMentApplication.sharecontent is not empty, it is appended on its own line to
		// every target's text.
		String shared = text + (WeMentApplication.sharecontent.length() > 0 ? "\n" + WeMentApplication.sharecontent : "");

		// Each target opens a fresh chooser from the same intent. Tencent goes through the edit
		// screen with sendType 1; both WeChat targets send directly and start nothing, and moments
		// puts the text in title. SMS uses an smsto: intent, and mail wraps an ACTION_SEND intent
		// in the started intent's EXTRA_INTENT.
		Intent tencent = chosen(choose, R.id.btn_tencent);
		assertEquals(1, tencent.getIntExtra("sendType", -1));
		ShareActivity share = open(ShareActivity.class, tencent).get();
		tap(share, R.id.btn_header_right);
		assertTrue(Platform.lastShareParams instanceof TencentWeibo.ShareParams);
		assertEquals(shared, Platform.lastShareParams.text);

		assertNull(chosen(choose, R.id.btn_wechat));
		assertTrue(Platform.lastShareParams instanceof Wechat.ShareParams);
		assertEquals(shared, Platform.lastShareParams.text);
		assertNull(chosen(choose, R.id.btn_friend));
		assertTrue(Platform.lastShareParams instanceof WechatMoments.ShareParams);
		assertEquals(shared, Platform.lastShareParams.title);

		Intent sms = chosen(choose, R.id.btn_message);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(shared, sms.getStringExtra("sms_body"));
		Intent mail = chosen(choose, R.id.btn_mail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(shared, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the chooser, taps the target, waits for it to close; the intent it started, or null. */
	static Intent chosen(Intent choose, int target) {
		// Cleared here so that a target which sends without starting anything is seen only through
		// the params of this one send.
		Platform.lastShareParams = null;
		ShareDialogActivity dialog = open(ShareDialogActivity.class, choose).get();
		tap(dialog, target);
		waitFor("the chooser closed", dialog::isFinishing);
		// The chooser's next started intent, or null when the target sent directly.
		return started(dialog);
	}

	@Test
	public void shareAfterACategorySearchTakesTheCardShown() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "3").get();
		// Going to the last of the 11 cards first leaves the current index at 10, past the
		// four-card list the search brings. The share must still take the card shown after the
		// search.
		swipe(a, 10);
		tap(a, R.id.btn_product_info_choose);
		ListView list = a.findViewById(R.id.lv_product_info_search_list);
		waitFor("the category list", () -> list.getChildCount() > 0);
		shadowOf(list).performItemClick(0);
		waitFor("category 5111's cards", () -> pager(a).getAdapter().getCount() == 4 && shownOrNull(pager(a)) != null);
		waitFor("the list closed", () -> !a.findViewById(R.id.ll_product_info_search).isShown());
		tap(a, R.id.btn_product_info_share);
		Intent share = startedOf(a, ShareDialogActivity.class);
		// The shop name, phone and address from the share intent must appear together, in that
		// order, in the shown page's text.
		assertTrue(page(a).contains(share.getStringExtra("name") + "\n" + share.getStringExtra("vendorPhone") + "\n" + share.getStringExtra("vendorAddress") + "\n"));
	}

	@Test
	public void aWechatShareShowsTheCardsPicture() {
		String portrait = Server.IMG + "card1001.jpg";
		// sendType 2 is the WeChat target here, and the portrait extra is sent as the image URL.
		ShareActivity share = open(ShareActivity.class, new Intent().putExtra("sendType", 2).putExtra("portrait", portrait).putExtra("text", "拿铁")).get();
		tap(share, R.id.btn_header_right);
		assertTrue(Platform.lastShareParams instanceof Wechat.ShareParams);
		assertEquals(portrait, Platform.lastShareParams.imageUrl);
	}

	// ---- 7. call the shop, its route ----

	@Test
	public void callTheShopAndOpenItsRoute() {
		user(SEED, "小微");
		// Shop 103's card: its address area opens the route screen and its phone area a call
		// dialog.
		ProductInfoActivity a = product("entryType", "4", "shopid", "103").get();
		View card = shownOrNull(pager(a));

		tap(card.findViewById(R.id.iv_product_item_address_area));
		Intent route = startedOf(a, LocationRouteActivity.class);
		LocationRouteActivity map = open(LocationRouteActivity.class, route).get();
		boolean shop = false;
		// The shop's coordinates from the test data must be among the markers on the route map.
		for (Marker m : ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMapScreenMarkers())
			shop |= m.getPosition().latitude == 31.2318 && m.getPosition().longitude == 121.4735;
		assertTrue("the shop on the map", shop);

		tap(card.findViewById(R.id.iv_product_item_phone_area));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("提示\n021-63210003\n取消\n呼叫\n", texts(dialog.getWindow().getDecorView()));
		// Confirming starts ACTION_CALL with the shop's number and finishes the product screen.
		tap(dialog.findViewById(R.id.positiveButton));
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63210003", call.getDataString());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelTheCallAndAShopWithoutPhone() {
		user(SEED, "小微");
		ProductInfoActivity a = product("entryType", "4", "shopid", "103").get();
		tap(shownOrNull(pager(a)).findViewById(R.id.iv_product_item_phone_area));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling closes the dialog, starts nothing and leaves the screen open.
		tap(dialog.findViewById(R.id.negativeButton));
		assertFalse(dialog.isShowing());
		assertNull(started(a));
		assertFalse(a.isFinishing());

		// Shop 107's card has no phone, so its number view is hidden.
		ProductInfoActivity none = product("entryType", "4", "shopid", "107").get();
		assertFalse(shownOrNull(pager(none)).findViewById(R.id.iv_product_item_numer).isShown());
	}
}
