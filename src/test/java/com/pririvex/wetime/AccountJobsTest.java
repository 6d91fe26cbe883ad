/*
 * Robolectric tests that drive the real account screens with clicks and typed text against a
 * server replacement in the same process, which holds users, SMS codes and uploaded images that
 * the tests read back. Each test starts MainActivity the way the launcher does and forwards
 * activity results between screens by hand. It waits on conditions because replies arrive on
 * background threads. User lookups and seed edits take the Server.class lock. Fresh phone numbers
 * keep tests from clashing over registered users.
 */
package com.pririvex.wetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeActivity;

import com.google.gson.JsonObject;
import com.pririvex.wetime.activity.BindingPhoneActivity;
import com.pririvex.wetime.activity.CropPictureActivity;
import com.pririvex.wetime.activity.DialogListActivity;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.ModityInfoActivity;
import com.pririvex.wetime.activity.SettingActivity;
import com.pririvex.wetime.application.WeMentApplication;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.Server;

/**
 * The account jobs run from the launcher against the server replacement: start-up, register, login,
 * password reset, third-party login and phone binding.
 */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Shared counter behind fresh phones and the unique ids and nicknames that several tests
	 * build; starting it from the clock varies the numbers from run to run.
	 */
	private static int next = (int) (System.nanoTime() % 9000);

	/** A phone number no other test uses. */
	private static String freshPhone() {
		// Adding 100000 to next keeps six digits, so next = 42 gives 14788100042, an 11-digit
		// number unlike the seeded 138 ones.
		return String.format(Locale.ROOT, "14788%06d", 100000 + next++);
	}

	/**
	 * Clears every property that account() may have set, so no test's authorisation page finds an
	 * account left by an earlier test.
	 */
	@After
	public void noAccounts() {
		for (String name : new String[] { "QZone", "SinaWeibo", "TencentWeibo" }) {
			for (String key : new String[] { "userId", "nickname", "avatar" }) {
				System.clearProperty("sharesdk." + name + "." + key);
			}
		}
	}

	// ---- start-up ----

	@Test
	public void startUpWithoutLoginShowsTheLoginPanel() {
		// Without a stored login the launcher must show the login panel, load the seeded share
		// text and two ntList entries, and cache the welcome image's URL and count in the
		// user_info preferences.
		MainActivity main = launch();
		assertTrue(main.getApplication() instanceof WeMentApplication);
		waitFor("the login panel", () -> shown(main, R.id.btn_login_login));
		assertTrue(shown(main, R.id.et_login_name));
		assertTrue(texts(main.findViewById(R.id.rl_transparent_down)).contains("注册"));
		assertEquals("我在用微时刻发现身边的好店，推荐给你！", WeMentApplication.sharecontent);
		assertEquals(2, WeMentApplication.ntList.size());
		waitFor("the welcome image", () -> ((ImageView) main.findViewById(R.id.iv_main_loading_pic)).getDrawable() != null);
		SharedPreferences userInfo = main.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		assertEquals(Server.IMG + "welcome1.jpg", userInfo.getString("image_url", null));
		assertEquals("1", userInfo.getString("image_num", null));
	}

	@Test
	public void startUpLoggedInShowsTheHomePageWithTheNotices() {
		// The session is stored before the launch, so start-up must skip the login panel.
		signIn("13800138000", "123456", "小微");
		MainActivity main = launch();
		home(main, "小微");
		assertFalse(shown(main, R.id.ll_login_up));
		String page = texts(main.findViewById(R.id.vf_welcome_flipper));
		assertTrue(page, page.contains("欢迎使用微时刻"));
		// The notice is asserted at once, but the labels are waited for because they can show up
		// after the home page does.
		waitFor("the hot labels", () -> texts(main.findViewById(R.id.vf_welcome_flipper)).contains("咖啡"));
	}

	@Test
	public void startUpGoesOnWhenNoVersionIsThisApp() {
		// The seed's first version entry is renamed, so the version check finds no entry for this
		// app and start-up must still reach the login panel.
		JsonObject version = Server.seed.getAsJsonObject("version").getAsJsonArray("wetime").get(0).getAsJsonObject();
		synchronized (Server.class) {
			version.addProperty("app_name", "其他应用");
		}
		try {
			MainActivity main = launch();
			waitFor("the login panel", () -> shown(main, R.id.btn_login_login));
		} finally {
			// Restored in finally under the same lock, because every later test uses the same
			// seed.
			synchronized (Server.class) {
				version.addProperty("app_name", "微时刻");
			}
		}
	}

	// ---- register ----

	@Test
	public void registerWithAlbumPhotoLogsInOnTheHomePage() throws Exception {
		String phone = freshPhone();
		MainActivity main = registerStep2(phone);
		pickPhoto(main, "从相册中选取");
		type(main, R.id.et_register_password, "654321");
		// The nickname takes the phone's last four digits, so 14788100042 gives 新人0042.
		type(main, R.id.et_register_nickname, "新人" + phone.substring(7));
		click(main, R.id.btn_login_login);
		waitFor("注册成功", () -> "注册成功".equals(toast()));
		home(main, "新人" + phone.substring(7));
		// The server record must hold the typed password and a portrait under the upload path.
		JsonObject user = user(phone);
		assertEquals("654321", user.get("password").getAsString());
		assertTrue(user.get("portrait").getAsString().startsWith(Server.IMG + "upload"));
		assertEquals(phone, prefs(main).getString("phonenum1", null));
		// Fails if any log line carries both a "status" key and this phone.
		assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"status\"") && log.msg.contains(phone)));
	}

	@Test
	public void registerPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
		mediaStorage();
		MainActivity main = registerStep2(freshPhone());
		pickPhoto(main, "照相机");
		// Once the camera photo has been cropped and uploaded, the photo prompt must be hidden.
		assertEquals(View.GONE, main.findViewById(R.id.tv_register_photo).getVisibility());
	}

	/** A gallery app's pictures: the path is not the second column of its rows. */
	public static class Gallery extends Media {
		/**
		 * Every query returns one row: id 7, as in the content URI the test sends, with the
		 * picture's path under _data, the third column.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			c.addRow(new Object[] { 7, "gallery.jpg", path });
			return c;
		}
	}

	@Test
	public void registerPhotoFromAGalleryAppCropsThatPicture() throws Exception {
		MainActivity main = registerStep2(freshPhone());
		// Gallery's row reports the static Media.path, so the path is set before the provider is
		// registered and queried.
		Media.path = photo(new File(main.getCacheDir(), "gallery.jpg")).getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");
		Intent source = photoSource(main, "从相册中选取");
		// The data points at the gallery provider rather than a file, so the app has to find the
		// path by querying that provider.
		shadowOf(main).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/7")));
		// The crop screen must receive the path taken from the _data column.
		assertEquals(Media.path, started(main).getStringExtra("headPath"));
	}

	@Test
	public void registerWithATakenNicknameSaysSo() throws Exception {
		String phone = freshPhone();
		MainActivity main = registerStep2(phone);
		pickPhoto(main, "从相册中选取");
		type(main, R.id.et_register_password, "654321");
		// 小微 belongs to the seeded account, so the submit must be refused and no user created for
		// the new phone.
		type(main, R.id.et_register_nickname, "小微");
		click(main, R.id.btn_login_login);
		waitFor("the nickname is taken", () -> "该昵称已被注册".equals(toast()));
		assertNull(user(phone));
		assertTrue(shown(main, R.id.et_register_nickname));
	}

	@Test
	public void registerChecksThePasswordAndThePhotoBeforeSubmitting() throws Exception {
		MainActivity main = registerStep2(freshPhone());
		// Five characters are rejected and six pass. Both toasts are asserted straight after the
		// click, so these checks run before any request is sent.
		type(main, R.id.et_register_password, "12345");
		click(main, R.id.btn_login_login);
		assertEquals("密码不能少于6位", toast());
		type(main, R.id.et_register_password, "123456");
		type(main, R.id.et_register_nickname, "无头像");
		click(main, R.id.btn_login_login);
		assertEquals("请上传头像", toast());
	}

	@Test
	public void registerRefusesARegisteredPhoneAndAWrongCode() {
		MainActivity main = registerPanel();
		// A phone the seed already holds is refused at the code request, and a fresh phone then
		// gets a real code.
		type(main, R.id.et_register_phonenum, "13800138000");
		click(main, R.id.btn_register_get_verifycode);
		waitFor("registered", () -> "该手机号已注册".equals(toast()));
		String phone = freshPhone();
		type(main, R.id.et_register_phonenum, phone);
		click(main, R.id.btn_register_get_verifycode);
		waitFor("the code", () -> Server.smsCode(phone) != null);
		click(main, R.id.cb_register_accept);
		// wrong() returns a six-digit code that always differs from the real one.
		type(main, R.id.et_register_verification_code, wrong(Server.smsCode(phone)));
		click(main, R.id.btn_login_login);
		waitFor("the wrong code", () -> "验证码错误，请重新输入".equals(toast()));
		// The wrong code is cleared, and the panel stays on step one with submit enabled for a
		// retry.
		assertEquals("", text(main, R.id.et_register_verification_code));
		assertTrue(shown(main, R.id.et_register_phonenum));
		assertTrue(main.findViewById(R.id.btn_login_login).isEnabled());
	}

	// ---- login ----

	@Test
	public void loginWithPhoneAndPasswordShowsTheHomePage() {
		MainActivity main = loginPanel();
		// The seeded account logs in, and its phone and nickname are then kept in the logmessage
		// preferences.
		login(main, "13800138000", "123456");
		waitFor("登录成功", () -> "登录成功".equals(toast()));
		home(main, "小微");
		assertEquals("13800138000", prefs(main).getString("phonenum1", null));
		assertEquals("小微", prefs(main).getString("nickname", null));
	}

	@Test
	public void loginErrorsUnregisteredWrongPasswordAndFrozen() {
		// One panel goes through three failures in turn, so each one must leave it usable: an
		// unknown phone, a wrong password, then the frozen account.
		MainActivity main = loginPanel();
		login(main, freshPhone(), "123456");
		waitFor("unregistered", () -> "该用户不存在，请先注册".equals(toast()));
		login(main, "13800138000", "000000");
		waitFor("wrong password", () -> "用户名或密码错误".equals(toast()));
		// A wrong password clears the password field.
		assertEquals("", text(main, R.id.et_login_password));
		login(main, "13800138002", "123456");
		waitFor("the frozen dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog frozen = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的账号已被冻结，请联系客服。", shadowOf(frozen).getMessage().toString());
		frozen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the frozen dialog must start a dial intent and leave the login panel shown
		// and enabled.
		assertEquals(Intent.ACTION_DIAL, next(main).getAction());
		assertTrue(shown(main, R.id.et_login_name));
		assertTrue(main.findViewById(R.id.btn_login_login).isEnabled());
	}

	@Test
	public void loginWithoutNicknameOpensTheProfileFirst() {
		MainActivity main = loginPanel();
		// This seeded account has no nickname, so login must open ModityInfoActivity with add_info
		// set instead of the home page.
		login(main, "13800138001", "123456");
		Intent profile = next(main);
		assertEquals(ModityInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("add_info", false));
		ModityInfoActivity modity = Robolectric.buildActivity(ModityInfoActivity.class, profile).setup().get();
		assertTrue(texts(modity.getWindow().getDecorView()).contains("资料完善"));
	}

	// ---- forgot password ----

	@Test
	public void forgotPasswordSetsANewPasswordThatLogsIn() {
		// next is read without ++ here; the freshPhone call inside newUser then advances it.
		String nick = "找回" + next;
		String phone = newUser(nick, "123456", null);
		MainActivity main = passwordPanel();
		type(main, R.id.et_password_phonenum, phone);
		click(main, R.id.btn_password_get_verifycode);
		waitFor("the code", () -> "验证码已发送，请查收短信".equals(toast()));
		type(main, R.id.et_password_verification_code, Server.smsCode(phone));
		click(main, R.id.btn_login_login);
		// The code step is done when the phone field hides and the new password field shows with
		// submit enabled again.
		waitFor("the new password field", () -> shown(main, R.id.et_password_password)
				&& !shown(main, R.id.et_password_phonenum) && main.findViewById(R.id.btn_login_login).isEnabled());
		type(main, R.id.et_password_password, "777777");
		click(main, R.id.btn_login_login);
		waitFor("密码重置成功", () -> "密码重置成功，请重新登录".equals(toast()));
		waitFor("the login panel", () -> shown(main, R.id.et_login_name) && main.findViewById(R.id.btn_login_login).isEnabled());
		login(main, phone, "777777");
		// Logging in with 777777 shows that the server stored the reset password.
		home(main, nick);
	}

	@Test
	public void forgotPasswordWrongCodeClearsTheCodeField() {
		// A null nick gives a user with no nickname or portrait; only the phone matters here.
		String phone = newUser(null, "123456", null);
		MainActivity main = passwordPanel();
		type(main, R.id.et_password_phonenum, phone);
		click(main, R.id.btn_password_get_verifycode);
		waitFor("the code", () -> Server.smsCode(phone) != null);
		type(main, R.id.et_password_verification_code, wrong(Server.smsCode(phone)));
		click(main, R.id.btn_login_login);
		waitFor("the wrong code", () -> "验证码错误，请重新输入".equals(toast()));
		assertEquals("", text(main, R.id.et_password_verification_code));
		assertTrue(shown(main, R.id.et_password_phonenum));
	}

	@Test
	public void forgotPasswordRefusesUnregisteredAndFrozenPhones() {
		MainActivity main = passwordPanel();
		// An unknown phone must leave the code button enabled, and the frozen seed account must
		// get the same dialog as at login.
		type(main, R.id.et_password_phonenum, freshPhone());
		click(main, R.id.btn_password_get_verifycode);
		waitFor("unregistered", () -> "手机号未注册过".equals(toast()));
		assertTrue(main.findViewById(R.id.btn_password_get_verifycode).isEnabled());
		type(main, R.id.et_password_phonenum, "13800138002");
		click(main, R.id.btn_password_get_verifycode);
		waitFor("the frozen dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("您的账号已被冻结，请联系客服。", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	// ---- third-party login ----

	@Test
	public void qqAccountAlreadyBoundLogsIn() {
		// qq10001 is bound to the seeded account, so authorising logs straight into it.
		account("QZone", "qq10001", "QQ小微", Server.IMG + "user1.jpg");
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_qq);
		authorize(main, "QQ账号登录");
		home(main, "小微");
		assertEquals("13800138000", prefs(main).getString("phonenum1", null));
		// No log line under the bind-check tag may carry the bound phone number.
		assertFalse(ShadowLog.getLogsForTag("CheckWeiboBind").stream().anyMatch(log -> log.msg.contains("13800138000")));
	}

	@Test
	public void qqBindCheckWithoutAnswerSaysSo() {
		account("QZone", "qq10001", "QQ小微", Server.IMG + "user1.jpg");
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_qq);
		// the server answers nothing within the app's read timeout
		synchronized (Server.class) {
			// The toast is awaited inside the block, so the lock stays held until the app has
			// given up on the bind check.
			authorize(main, "QQ账号登录");
			waitFor("the network error", () -> "网络异常，请稍后再试".equals(toast()));
		}
		// After the timeout the login panel must still be in place.
		assertTrue(shown(main, R.id.et_login_name));
	}

	@Test
	public void sinaAccountNotBoundBindsAFreePhone() {
		// A new id for each test keeps this Sina account unbound on the shared server.
		String id = "sina" + next++;
		account("SinaWeibo", id, "微博" + id, Server.IMG + "user1.jpg");
		String phone = freshPhone();
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_sina);
		authorize(main, "新浪微博登录");
		Intent intent = next(main);
		assertEquals(BindingPhoneActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("sinaWeibo", intent.getStringExtra("weiboType"));
		// The avatar is fetched in the background to the path passed as downLoadImage, and binding
		// waits until that file has content.
		waitFor("the avatar download", () -> new File(intent.getStringExtra("downLoadImage")).length() > 0);
		BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup().get();
		bindFreePhone(binding, phone);
		backFrom(main, intent, binding);
		home(main, "微博" + id);
		JsonObject user = user(phone);
		assertEquals(id, user.get("SinaWeiboName").getAsString());
		// The new account must take the Sina id and an uploaded portrait.
		assertTrue(user.get("portrait").getAsString().startsWith(Server.IMG + "upload"));
	}

	/** Binds a phone that no account holds yet: its code, then submit. */
	private void bindFreePhone(BindingPhoneActivity binding, String phone) {
		// A phone that already has an account would first raise the continue-binding dialog, which
		// this helper does not answer.
		type(binding, R.id.et_binding_phonenum, phone);
		click(binding, R.id.btn_binding_get_verifycode);
		waitFor("the code", () -> "验证码已发送，请查收短信".equals(toast()));
		type(binding, R.id.et_binding_verification_code, Server.smsCode(phone));
		click(binding, R.id.btn_binding_submit);
	}

	@Test
	public void bindingWithoutTheAvatarSaysSoAndHidesTheLoading() {
		String id = "sina" + next++;
		// With this avatar URL the binding must end in the picture error toast and hide
		// ll_loading.
		account("SinaWeibo", id, "微博" + id, Server.IMG + "gone.jpg");
		String phone = freshPhone();
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_sina);
		authorize(main, "新浪微博登录");
		BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, next(main)).setup().get();
		bindFreePhone(binding, phone);
		waitFor("the missing picture", () -> "网路获取图片失败".equals(toast()));
		assertFalse(shown(binding, R.id.ll_loading));
	}

	@Test
	public void tencentAccountNotBoundTakesOverAPhoneBoundElsewhere() {
		String id = "tw" + next++;
		account("TencentWeibo", id, "腾讯" + id, Server.IMG + "user1.jpg");
		String nick = "老用户" + next;
		// The phone already carries an older Tencent id, so binding first asks whether to
		// continue.
		String phone = newUser(nick, "123456", "twOld" + next);
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_qq_weibo);
		authorize(main, "腾讯微博登录");
		Intent intent = next(main);
		BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup().get();
		type(binding, R.id.et_binding_phonenum, phone);
		click(binding, R.id.btn_binding_get_verifycode);
		AlertDialog bound = dialog("该手机号已绑定其他账号，是否继续绑定？");
		bound.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the code", () -> "验证码已发送，请查收短信".equals(toast()));
		type(binding, R.id.et_binding_verification_code, Server.smsCode(phone));
		click(binding, R.id.btn_binding_submit);
		backFrom(main, intent, binding);
		// The home page shows the existing account's nickname, not the Tencent one, and the
		// account's Tencent id is replaced.
		home(main, nick);
		assertEquals(id, user(phone).get("TencentWeiboName").getAsString());
		// No log line under the unweiboTask tag may contain this phone.
		assertFalse(ShadowLog.getLogsForTag("unweiboTask").stream().anyMatch(log -> log.msg.contains(phone)));
	}

	@Test
	public void bindingAPhoneThatMustLogInGoesBackToTheLoginPanel() {
		String id = "tw" + next++;
		account("TencentWeibo", id, "腾讯" + id, Server.IMG + "user1.jpg");
		String phone = newUser("冻结" + next, "123456", "twFrozen" + next);
		// Once the frozen flag is set, confirming the bind leads to the dialog that tells the user
		// to log in directly.
		user(phone).addProperty("frozen", true);
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_qq_weibo);
		authorize(main, "腾讯微博登录");
		Intent intent = next(main);
		BindingPhoneActivity binding = Robolectric.buildActivity(BindingPhoneActivity.class, intent).setup().get();
		type(binding, R.id.et_binding_phonenum, phone);
		click(binding, R.id.btn_binding_get_verifycode);
		dialog("该手机号已绑定其他账号，是否继续绑定？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog login = dialog("该手机号已注册，请直接登录");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the binding page to close", binding::isFinishing);
		// The result is forwarded with whatever code the binding page set, and no phone may then
		// be stored as logged in.
		shadowOf(main).receiveResult(intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
		waitFor("the login panel", () -> shown(main, R.id.et_login_name));
		assertNull(prefs(main).getString("phonenum1", null));
	}

	@Test
	public void returningQqAccountLogsInWithTheStoredId() {
		account("QZone", "qq10001", "QQ小微", Server.IMG + "user1.jpg");
		MainActivity first = loginPanel();
		click(first, R.id.iv_login_qq);
		authorize(first, "QQ账号登录");
		home(first, "小微");
		// Sign out in the settings: back on the login panel.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The exit button opens a custom dialog whose positive button signs out and starts
		// MainActivity again.
		click(setting, R.id.btn_setting_exit);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.positiveButton).performClick();
		// The restarted main screen is built from the intent the settings screen started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(setting)).setup().get();
		waitFor("the login panel", () -> shown(main, R.id.et_login_name));
		click(main, R.id.iv_login_qq);
		Dialog stored = ShadowDialog.getLatestDialog();
		assertNotNull(stored);
		assertTrue(texts(stored.getWindow().getDecorView()).contains("您已经绑定了QQ帐号，是否用当前账号登录？"));
		// Clicking QQ with a stored id must only ask and must not start the authorisation page.
		assertNull(shadowOf(main).peekNextStartedActivity());
		// In this dialog the negative button is the one that logs in with the stored account.
		stored.findViewById(R.id.negativeButton).performClick();
		home(main, "小微");
	}

	@Test
	public void thirdPartyLoginLocatesOnceSoAFoundAddressStays() throws Exception {
		account("QZone", "qq10001", "QQ小微", Server.IMG + "user1.jpg");
		MainActivity main = loginPanel();
		click(main, R.id.iv_login_qq);
		authorize(main, "QQ账号登录");
		home(main, "小微");
		// Right after a third-party login the location is still pending.
		assertEquals("位置获取中", text(main, R.id.et_main_where));
		address("上海市黄浦区人民大道200号");
		click(main, R.id.et_main_where);
		// The click must fill the field with the address set just before it.
		waitFor("the address", () -> "上海市黄浦区人民大道200号".equals(text(main, R.id.et_main_where)));
		// 10 s more of the device's clock: every location timeout the login started has run out.
		long end = SystemClock.uptimeMillis() + 10000;
		waitFor("the first location timeout", () -> SystemClock.uptimeMillis() > end);
		// Fails if a timeout left over from the login replaces the address the click found.
		assertEquals("上海市黄浦区人民大道200号", text(main, R.id.et_main_where));
	}

	// ---- helpers ----

	/** The launcher activity, started as the home screen starts it. */
	private static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Checks the manifest: the launcher intent must resolve to MainActivity first.
		assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static MainActivity loginPanel() {
		MainActivity main = launch();
		// Both the name field and the login button must be showing before any typing.
		waitFor("the login panel", () -> shown(main, R.id.et_login_name) && shown(main, R.id.btn_login_login));
		return main;
	}

	private static MainActivity registerPanel() {
		MainActivity main = loginPanel();
		click(main, R.id.tv_login_reg);
		// btn_login_login is the submit button on every panel, so its enabled state marks the end
		// of the panel switch.
		waitFor("the register panel", () -> shown(main, R.id.et_register_phonenum) && main.findViewById(R.id.btn_login_login).isEnabled());
		return main;
	}

	private static MainActivity passwordPanel() {
		MainActivity main = loginPanel();
		click(main, R.id.tv_login_forget_password);
		waitFor("the password panel", () -> shown(main, R.id.et_password_phonenum) && main.findViewById(R.id.btn_login_login).isEnabled());
		return main;
	}

	/** Register step 1 done with the SMS code: the password, nickname and photo step. */
	private static MainActivity registerStep2(String phone) {
		MainActivity main = registerPanel();
		type(main, R.id.et_register_phonenum, phone);
		click(main, R.id.cb_register_accept);
		click(main, R.id.btn_register_get_verifycode);
		waitFor("the code", () -> "验证码已发送，请查收短信".equals(toast()));
		// The code is read straight from the server replacement's SMS store.
		type(main, R.id.et_register_verification_code, Server.smsCode(phone));
		click(main, R.id.btn_login_login);
		// Step two is reached when the nickname field shows and submit is enabled again.
		waitFor("register step 2", () -> shown(main, R.id.et_register_nickname) && main.findViewById(R.id.btn_login_login).isEnabled());
		return main;
	}

	/** The photo picker, then the album or the camera, then the crop; waits for the upload. */
	private static void pickPhoto(MainActivity main, String option) throws Exception {
		// The image and upload counts are taken first, so the wait at the end needs one new entry
		// of each.
		int images = Server.images.size();
		long uploads = uploads();
		Intent source = photoSource(main, option);
		// For the camera the picture is written under external storage and the result carries no
		// data; the album result carries the file's URI instead.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(source.getAction())) {
			photo(new File(Environment.getExternalStorageDirectory(), "ixinjiekou/image.jpg"));
			shadowOf(main).receiveResult(source, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, source.getAction());
			File file = photo(new File(main.getCacheDir(), "album.jpg"));
			shadowOf(main).receiveResult(source, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		// Either way the main screen must next start the crop screen, whose confirm result is
		// forwarded back by hand.
		Intent crop = started(main);
		CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
		click(cropper, R.id.crop_sure_btn);
		shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// the app keeps the uploaded picture's URL when the answer reaches it (it logs it then)
		waitFor("the upload", () -> Server.images.size() > images && uploads() > uploads);
	}

	/** The photo picker, then its option: the album's or the camera's intent. */
	private static Intent photoSource(MainActivity main, String option) {
		// The photo button opens DialogListActivity. The item whose text equals option is clicked
		// and its result forwarded, and the main screen then starts the album or camera intent.
		click(main, R.id.iv_register_photo);
		Intent pick = started(main);
		assertEquals(DialogListActivity.class.getName(), pick.getComponent().getClassName());
		DialogListActivity list = Robolectric.buildActivity(DialogListActivity.class, pick).setup().get();
		ListView items = (ListView) list.findViewById(R.id.lv_dialog_list);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (option.equals(items.getAdapter().getItem(i))) {
				shadowOf(items).performItemClick(i);
			}
		}
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return started(main);
	}

	private static long uploads() {
		// Counts the log lines under tag TAG that begin with imageReturnUrl, one for each upload
		// answer the app has taken in.
		return ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.startsWith("imageReturnUrl")).count();
	}

	private static void login(MainActivity main, String phone, String password) {
		type(main, R.id.et_login_name, phone);
		type(main, R.id.et_login_password, password);
		click(main, R.id.btn_login_login);
	}

	/** The home page greets the user once the profile is loaded. */
	private static void home(MainActivity main, String nickname) {
		// The greeting is "Hello," followed by the nickname with no space, and the login views
		// must be gone.
		waitFor("the home page of " + nickname, () -> ("Hello," + nickname).equals(text(main, R.id.tv_main_nickname))
				&& !shown(main, R.id.ll_login_up) && !shown(main, R.id.btn_login_login));
	}

	/** The platform's account the authorisation page takes. */
	private static void account(String platform, String userId, String nickname, String avatar) {
		// The authorisation page reads these properties, and noAccounts clears them after each
		// test.
		System.setProperty("sharesdk." + platform + ".userId", userId);
		System.setProperty("sharesdk." + platform + ".nickname", nickname);
		System.setProperty("sharesdk." + platform + ".avatar", avatar);
	}

	/** The authorisation page the platform opens: its title, then the authorise button. */
	private static void authorize(MainActivity main, String title) {
		// The title is checked before the click, so a wrong platform fails with its page text.
		AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, next(main)).setup().get();
		String shown = texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains(title));
		button(page.getWindow().getDecorView(), "授权").performClick();
	}

	/** The binding page's result handed back to the main screen. */
	private static void backFrom(MainActivity main, Intent intent, BindingPhoneActivity binding) {
		waitFor("the binding", binding::isFinishing);
		// Only a successful binding may be handed back.
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(binding).getResultIntent());
	}

	private static Button button(View view, String text) {
		// Searches depth-first with children in order and returns the first button whose text
		// matches, or null if none does.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				Button found = button(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AlertDialog dialog(String message) {
		// Waits until the latest dialog is a showing AlertDialog with exactly this message;
		// String.valueOf turns a null message into "null" instead of throwing.
		waitFor("the dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A user of the replacement, made for this test: its phone. */
	private static String newUser(String nick, String password, String tencentId) {
		String phone = freshPhone();
		// A null nick leaves both the nickname and the portrait empty.
		JsonObject user = serverUser(phone, password, nick == null ? "" : nick, nick == null ? "" : "user1.jpg");
		if (tencentId != null) {
			// Changed under the Server.class lock, like the seed edits above.
			synchronized (Server.class) {
				user.addProperty("TencentWeiboName", tencentId);
			}
		}
		return phone;
	}

	private static JsonObject user(String phone) {
		synchronized (Server.class) {
			// Null for a phone the server has not registered, which
			// registerWithATakenNicknameSaysSo relies on.
			return Server.users.get(phone);
		}
	}

	private static SharedPreferences prefs(Context context) {
		// logmessage is the file in which the app keeps the logged-in phone and nickname, as
		// phonenum1 and nickname.
		return context.getSharedPreferences("logmessage", Context.MODE_PRIVATE);
	}

	private static String wrong(String code) {
		// 000000 becomes 111111 and any other code becomes 000000, so the result always differs.
		return code.equals("000000") ? "111111" : "000000";
	}

	private static boolean shown(Activity activity, int id) {
		// isShown is true only when the view and all its ancestors are visible, so the fields of a
		// hidden panel count as not shown.
		return activity.findViewById(id).isShown();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the listener at once on the test thread.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
