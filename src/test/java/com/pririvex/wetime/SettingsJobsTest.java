/*
 * Robolectric tests for the screens reached from my page's settings button. They cover profile
 * editing, with the avatar taken from the album or camera through a list dialog and a crop screen,
 * plus feedback, update check and download, about, following on WeChat, partner links, the
 * register policy and logout. Helpers follow the app's own path: they click a button, build the
 * next activity from the intent it started, and return results with receiveResult using that same
 * intent. Server state is read through the static collections of server.Server. Tests that change
 * the version seed restore it in a finally block.
 */
package com.pririvex.wetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pririvex.wetime.activity.AboutUsActivity;
import com.pririvex.wetime.activity.AttentionToOurActivity;
import com.pririvex.wetime.activity.CropPictureActivity;
import com.pririvex.wetime.activity.DialogListActivity;
import com.pririvex.wetime.activity.FeedbackActivity;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.activity.ModityInfoActivity;
import com.pririvex.wetime.activity.MyInfoActivity;
import com.pririvex.wetime.activity.SettingActivity;
import com.pririvex.wetime.activity.UsePolicyActivity;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.model.UserInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, profile, feedback, update, about and logout, reached from MyInfoActivity's settings button.
 * Native graphics: a picture file that is not there decodes to null, as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends AppTestBase {

	/** A fresh user on the server, signed in on the device; its UserInfo as the app holds it. */
	static UserInfo freshUser(String phone, String nick, String portrait) {
		// Creates the user on the server and signs in on the device with the same phone and
		// nickname. The returned UserInfo carries the fields my page reads from its extra.
		serverUser(phone, "123456", nick, portrait);
		signIn(phone, "123456", nick);
		UserInfo info = new UserInfo();
		info.phoneNumber = phone;
		info.nickName = nick;
		info.portrait = portrait;
		return info;
	}

	/** MyInfoActivity -> its settings button -> SettingActivity. */
	static SettingActivity settings(UserInfo user) {
		// Each step clicks a button and builds the next screen from the intent started() returns,
		// so these helpers follow the same path a user takes.
		MyInfoActivity my = Robolectric.buildActivity(MyInfoActivity.class,
				new Intent().putExtra("userInfo", user)).setup().get();
		my.findViewById(R.id.btn_myinfo_header_right).performClick();
		return Robolectric.buildActivity(SettingActivity.class, started(my)).setup().get();
	}

	/** Settings -> personal data -> ModityInfoActivity. */
	static ModityInfoActivity profile(UserInfo user) {
		SettingActivity setting = settings(user);
		setting.findViewById(R.id.rl_setting_login).performClick();
		return Robolectric.buildActivity(ModityInfoActivity.class, started(setting)).setup().get();
	}

	/** The avatar tap -> DialogListActivity -> the option of that text; its answer handed back. */
	static void chooseAvatarOption(ModityInfoActivity modify, String option) {
		// The list screen is built from the intent the avatar tap started, and its row whose item
		// equals option is clicked with no view. A missing option leaves the list open, so the
		// assertion fails naming that option.
		modify.findViewById(R.id.iv_modity_info_icon).performClick();
		Intent toList = started(modify);
		DialogListActivity list = Robolectric.buildActivity(DialogListActivity.class, toList).setup().get();
		ListView lv = list.findViewById(R.id.lv_dialog_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (option.equals(lv.getAdapter().getItem(i))) lv.performItemClick(null, i, i);
		assertTrue(option, list.isFinishing());
		// The list's result is returned with the intent that started it, so the profile screen can
		// match it to its request.
		shadowOf(modify).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** The crop screen started by ModityInfoActivity, confirmed, its answer handed back. */
	static void cropAndConfirm(ModityInfoActivity modify, String expectedPath) {
		// Fails unless the next started intent is the crop screen with headPath equal to the
		// expected file. Confirming the crop and returning its result sets the new portrait.
		Intent toCrop = started(modify);
		assertEquals(CropPictureActivity.class.getName(), toCrop.getComponent().getClassName());
		assertEquals(expectedPath, toCrop.getStringExtra("headPath"));
		CropPictureActivity crop = Robolectric.buildActivity(CropPictureActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.crop_sure_btn).performClick();
		shadowOf(modify).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	static String dialogTexts() {
		// Returns an empty string when no dialog was shown or the last one is closed, so waits on
		// contains() keep polling until the dialog appears.
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	static String string(int id) {
		// Resolves app strings, so toasts are compared with the resources the app uses.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---- 1. the profile ----

	@Test
	public void profileNewNicknameAndAvatarReachesServerAndScreens() throws Exception {
		UserInfo user = freshUser("13900000011", "旧名字", "");
		// Home, my page and settings are all built and kept, so the profile broadcast can reach
		// each of them while the profile screen is open.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<MyInfoActivity> myCtrl = Robolectric.buildActivity(MyInfoActivity.class,
				new Intent().putExtra("userInfo", user)).setup();
		MyInfoActivity my = myCtrl.get();
		my.findViewById(R.id.btn_myinfo_header_right).performClick();
		ActivityController<SettingActivity> settingCtrl = Robolectric.buildActivity(SettingActivity.class, started(my)).setup();
		SettingActivity setting = settingCtrl.get();
		setting.findViewById(R.id.rl_setting_login).performClick();
		ModityInfoActivity modify = Robolectric.buildActivity(ModityInfoActivity.class, started(setting)).setup().get();
		assertEquals("旧名字", ((TextView) modify.findViewById(R.id.et_modity_info_nickname)).getText().toString());

		// The album option starts ACTION_GET_CONTENT for images. A file URI to a real photo comes
		// back and goes to the crop screen by its path.
		chooseAvatarOption(modify, "从相册中选取");
		Intent pick = started(modify);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File photo = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + photo.getAbsolutePath())));
		cropAndConfirm(modify, photo.getAbsolutePath());

		// The upload count is taken before submitting: saving a new portrait adds exactly one
		// image, and the stored portrait URL starts with the server's upload prefix.
		int uploads = server.Server.images.size();
		((TextView) modify.findViewById(R.id.et_modity_info_nickname)).setText("新名字0011");
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		// The loading view shows while the request runs, and the screen finishes once the save
		// succeeds.
		assertEquals(View.VISIBLE, modify.findViewById(R.id.ll_loading).getVisibility());
		waitFor("the profile saved", modify::isFinishing);

		assertEquals("个人资料更新成功！", toast());
		JsonObject saved = server.Server.users.get("13900000011");
		assertEquals("新名字0011", saved.get("nick").getAsString());
		String portrait = saved.get("portrait").getAsString();
		assertEquals(uploads + 1, server.Server.images.size());
		assertTrue(portrait, portrait.startsWith(server.Server.IMG + "upload"));
		assertEquals("新名字0011", modify.getSharedPreferences("logmessage", Context.MODE_PRIVATE).getString("nickname", null));
		// the broadcast reached the settings, my page and the home page: each shows the new name on return
		waitFor("the broadcast", () -> home.get().userInfo != null && "新名字0011".equals(home.get().userInfo.nickName));
		assertEquals(portrait, home.get().userInfo.portrait);
		assertEquals(portrait, setting.userInfo.portrait);
		assertEquals(portrait, my.userInfo.portrait);
		// Each screen is paused, stopped and resumed so it redraws from its updated userInfo; the
		// home page shows "Hello," before the name.
		settingCtrl.pause().stop().restart().resume();
		assertEquals("新名字0011", ((TextView) setting.findViewById(R.id.tv_setting_login_name)).getText().toString());
		myCtrl.pause().stop().restart().resume();
		assertEquals("新名字0011", ((TextView) my.findViewById(R.id.tv_myinfo_header_nickname)).getText().toString());
		home.pause().stop().restart().resume();
		assertEquals("Hello,新名字0011", ((TextView) home.get().findViewById(R.id.tv_main_nickname)).getText().toString());
	}

	@Test
	public void avatarFromCameraNeedsStorageThenGoesToCrop() throws Exception {
		// With storage removed, the camera option only toasts and starts nothing.
		ModityInfoActivity modify = profile(freshUser("13900000012", "相机用户", ""));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		chooseAvatarOption(modify, "照相机");
		assertEquals(string(R.string.not_find_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(started(modify));

		mediaStorage();
		chooseAvatarOption(modify, "照相机");
		Intent capture = started(modify);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the file URI handed to the camera goes through the media store, as on a device
		File shot = new File(Environment.getExternalStorageDirectory() + "/ixinjiekou/image.jpg");
		// Media.scanned must hold the path of the image file under external storage that the
		// camera is told to write.
		assertEquals(shot.getAbsolutePath(), Media.scanned);
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		photo(shot);
		// The camera returns no data, so the photo is written to that file before RESULT_OK is
		// returned, and the crop screen gets that path.
		shadowOf(modify).receiveResult(capture, Activity.RESULT_OK, null);
		cropAndConfirm(modify, shot.getAbsolutePath());
		assertNotNull(((android.widget.ImageView) modify.findViewById(R.id.iv_modity_info_icon)).getDrawable());
	}

	@Test
	public void albumContentUriIsResolvedToItsPath() throws Exception {
		ModityInfoActivity modify = profile(freshUser("13900000013", "相册用户", ""));
		// Media answers queries for the "media" authority with Media.path, so a content URI from
		// the album resolves to that file and the crop screen gets its path.
		Media.path = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg")).getAbsolutePath();
		Robolectric.setupContentProvider(Media.class, "media");
		chooseAvatarOption(modify, "从相册中选取");
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		cropAndConfirm(modify, Media.path);
	}

	/** A gallery whose rows put the path first, or that has no row. */
	public static class PathFirstGallery extends Media {
		/**
		 * Ignores the projection, selection and order and always returns the two columns with
		 * _data first; when path is null the cursor has no rows.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "_display_name" });
			if (path != null) c.addRow(new Object[] { path, "first.jpg" });
			return c;
		}
	}

	@Test
	public void albumPathIsReadFromItsColumnAndNoRowSaysSo() throws Exception {
		ModityInfoActivity modify = profile(freshUser("13900000019", "路径在前", ""));
		Media.path = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.jpg")).getAbsolutePath();
		Robolectric.setupContentProvider(PathFirstGallery.class, "media");
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/9"));
		chooseAvatarOption(modify, "从相册中选取");
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_OK, picked);
		cropAndConfirm(modify, Media.path);
		// After the first pick, path is set to null so the same URI finds no row; the screen then
		// toasts and starts no crop.
		Media.path = null;
		chooseAvatarOption(modify, "从相册中选取");
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_OK, picked);
		assertEquals("照片为空", toast());
		assertNull(started(modify));
	}

	@Test
	public void albumPickThatIsNoPictureSaysSo() throws Exception {
		ModityInfoActivity modify = profile(freshUser("13900000014", "空照片", ""));
		chooseAvatarOption(modify, "从相册中选取");
		// Under native graphics a file URI to a picture that does not exist decodes to null, so
		// the screen toasts and starts nothing.
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/clip.gif")));
		assertEquals("照片为空", toast());
		assertNull(started(modify));
	}

	/** A portrait already in the disk cache, as my page and the home page left it. */
	static void cachePortrait(String url) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Writes a photo where the thumbs disk cache keeps the entry for url, named by
		// ImageCache.hashKeyForDisk plus ".0". A user with this portrait URL then counts as having
		// a photo on submit.
		photo(new File(ImageCache.getDiskCacheDir(ctx, "thumbs"), ImageCache.hashKeyForDisk(url) + ".0"));
	}

	@Test
	public void submitRulesPhotoThenNicknameLength() throws Exception {
		ModityInfoActivity modify = profile(freshUser("13900000015", "无头像", ""));
		// With no portrait, the photo rule is checked first, before the nickname.
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		assertEquals(string(R.string.icon_rule), toast());

		String url = server.Server.IMG + "rules.jpg";
		cachePortrait(url);
		// The same phone is reused with a cached portrait, so the nickname rules are reached. An
		// empty name, one character and seventeen characters are each refused with their own
		// toast, and toasts are reset between tries so each check reads its own.
		modify = profile(freshUser("13900000015", "有头像", url));
		TextView nick = modify.findViewById(R.id.et_modity_info_nickname);
		View submit = modify.findViewById(R.id.btn_modity_info_submit);
		nick.setText("");
		submit.performClick();
		assertEquals(string(R.string.please_input_nickname), toast());
		for (String bad : new String[] { "短", "十七个字符的昵称十七个字符的昵称十" }) {
			ShadowToast.reset();
			nick.setText(bad);
			submit.performClick();
			assertEquals(bad, string(R.string.nickname_length_rule), toast());
		}
		// No request was made, so the loading stays hidden and the server still has the old
		// nickname.
		assertEquals(View.GONE, modify.findViewById(R.id.ll_loading).getVisibility());
		assertEquals("有头像", server.Server.users.get("13900000015").get("nick").getAsString());
	}

	@Test
	public void nicknameOnlyKeepsThePortraitAndUploadsNothing() throws Exception {
		String url = server.Server.IMG + "kept.jpg";
		cachePortrait(url);
		// With a cached portrait and no new picture, only the nickname is sent: the portrait URL
		// stays and no image is uploaded.
		ModityInfoActivity modify = profile(freshUser("13900000016", "只改名", url));
		int uploads = server.Server.images.size();
		((TextView) modify.findViewById(R.id.et_modity_info_nickname)).setText("改过的名0016");
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		waitFor("the profile saved", modify::isFinishing);
		assertEquals("改过的名0016", server.Server.users.get("13900000016").get("nick").getAsString());
		assertEquals(url, server.Server.users.get("13900000016").get("portrait").getAsString());
		assertEquals(uploads, server.Server.images.size());
	}

	@Test
	public void takenNicknameIs5047() throws Exception {
		String url = server.Server.IMG + "taken.jpg";
		cachePortrait(url);
		// Another user already holds the nickname. The server refuses it, the loading hides and
		// the toast says the nickname is registered. The screen stays open with focus on the
		// nickname field, and the server keeps the old name.
		freshUser("13900000017", "被占用的名0017", "");
		ModityInfoActivity modify = profile(freshUser("13900000018", "想改名", url));
		TextView nick = modify.findViewById(R.id.et_modity_info_nickname);
		nick.setText("被占用的名0017");
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		waitFor("the answer", () -> modify.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(string(R.string.nickname_have_registed), ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		assertTrue(nick.hasFocus());
		assertEquals("想改名", server.Server.users.get("13900000018").get("nick").getAsString());
	}

	/** The album's picture picked, its file URI handed back. */
	static File pickFromAlbum(ModityInfoActivity modify, String name) throws Exception {
		// Returns the picked file and leaves the crop intent it caused for the caller to confirm
		// or cancel.
		chooseAvatarOption(modify, "从相册中选取");
		File photo = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + photo.getAbsolutePath())));
		return photo;
	}

	@Test
	public void cancelledCropKeepsTheCachedPortraitAndSaves() throws Exception {
		String url = server.Server.IMG + "uncropped.jpg";
		cachePortrait(url);
		ModityInfoActivity modify = profile(freshUser("13900000010", "不裁剪", url));
		pickFromAlbum(modify, "uncropped.jpg");
		// A cancelled crop leaves the portrait as it was, so submit saves with the cached URL.
		shadowOf(modify).receiveResult(started(modify), Activity.RESULT_CANCELED, null);
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		waitFor("the profile saved", modify::isFinishing);
		assertEquals(url, server.Server.users.get("13900000010").get("portrait").getAsString());
	}

	@Test
	public void newPortraitIsSentAgainAfterATakenNickname() throws Exception {
		freshUser("13900000008", "被占用的名0008", "");
		ModityInfoActivity modify = profile(freshUser("13900000009", "再试一次", ""));
		// The cropped portrait must survive a refused nickname: the second submit, with a free
		// name, still uploads it and stores an upload URL.
		cropAndConfirm(modify, pickFromAlbum(modify, "retry.jpg").getAbsolutePath());
		TextView nick = modify.findViewById(R.id.et_modity_info_nickname);
		nick.setText("被占用的名0008");
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		waitFor("the answer", () -> modify.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
		assertEquals(string(R.string.nickname_have_registed), ShadowToast.getTextOfLatestToast());
		nick.setText("换个名0009");
		modify.findViewById(R.id.btn_modity_info_submit).performClick();
		waitFor("the profile saved", modify::isFinishing);
		String portrait = server.Server.users.get("13900000009").get("portrait").getAsString();
		assertTrue(portrait, portrait.startsWith(server.Server.IMG + "upload"));
	}

	// ---- 2. feedback ----

	static FeedbackActivity feedback(String phone) {
		// Each call makes a new user for the phone, then goes to settings and then to the feedback
		// row.
		SettingActivity setting = settings(freshUser(phone, "反馈者", ""));
		setting.findViewById(R.id.ll_setting_feed_back).performClick();
		return Robolectric.buildActivity(FeedbackActivity.class, started(setting)).setup().get();
	}

	@Test
	public void feedbackIsCountedSentAndKept() {
		FeedbackActivity fb = feedback("13900000021");
		((TextView) fb.findViewById(R.id.et_feedback_suggestion)).setText("希望多些附近的店");
		((TextView) fb.findViewById(R.id.et_feedback_phone)).setText("13912345678");
		// The counter shows characters typed out of 140: 8 for this eight-character text.
		assertEquals("8/140", ((TextView) fb.findViewById(R.id.tv_feedback_count)).getText().toString());
		fb.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor("the feedback sent", fb::isFinishing);
		assertEquals(string(R.string.setting_feedback_success), toast());
		// The last kept entry is this feedback, with the user's phone as user_id, "android" as
		// platform and the contact phone given.
		JsonObject kept = server.Server.feedback.get(server.Server.feedback.size() - 1);
		assertEquals("希望多些附近的店", kept.get("content").getAsString());
		assertEquals("13900000021", kept.get("user_id").getAsString());
		assertEquals("android", kept.get("platform").getAsString());
		assertEquals("13912345678", kept.get("phone").getAsString());
	}

	@Test
	public void feedbackTheServerTurnsDownHidesTheLoading() {
		FeedbackActivity fb = feedback("13900000024");
		((TextView) fb.findViewById(R.id.et_feedback_suggestion)).setText("null");
		// The server refuses the text "null": the error toast shows, the loading hides and the
		// screen stays open.
		fb.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor("the answer", () -> string(R.string.feedback_upload_error).equals(toast()));
		assertEquals(View.GONE, fb.findViewById(R.id.ll_loading).getVisibility());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void feedbackSignedOutSaysItFailed() {
		// No user is signed in, so the submit fails at once without showing the loading.
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) fb.findViewById(R.id.et_feedback_suggestion)).setText("没登录也想说");
		fb.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(string(R.string.feedback_upload_error), toast());
		assertEquals(View.GONE, fb.findViewById(R.id.ll_loading).getVisibility());
	}

	@Test
	public void emptyFeedbackSaysSo() {
		FeedbackActivity fb = feedback("13900000022");
		int kept = server.Server.feedback.size();
		((TextView) fb.findViewById(R.id.et_feedback_suggestion)).setText("   ");
		// Whitespace alone is refused before any request, and nothing is kept.
		fb.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("反馈意见不能为空", toast());
		assertEquals(View.GONE, fb.findViewById(R.id.ll_loading).getVisibility());
		assertEquals(kept, server.Server.feedback.size());
	}

	@Test
	public void feedbackWithoutNetworkSaysSo() {
		FeedbackActivity fb = feedback("13900000023");
		((TextView) fb.findViewById(R.id.et_feedback_suggestion)).setText("离线时写的");
		// With no active network the check fails before sending, and the screen stays open.
		shadowOf((android.net.ConnectivityManager) fb.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fb.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(string(R.string.no_network_check_it), toast());
		assertFalse(fb.isFinishing());
	}

	// ---- 3. updates ----

	/** Runs with the server's version raised to 1.1, then restores it. */
	static void withNewerVersion(Runnable job) {
		withVersionField("app_version", "1.1", job);
	}

	/** Runs with a field of the server's version entry changed, then restores it. */
	static void withVersionField(String field, String value, Runnable job) {
		// Changes the first entry of version.wetime in the server's seed in place. The finally
		// block puts the old value back even when an assertion fails, so later tests see the seed
		// unchanged. A missing field throws on getAsString before anything changes.
		JsonObject wetime = server.Server.seed.getAsJsonObject("version").getAsJsonArray("wetime").get(0).getAsJsonObject();
		String was = wetime.get(field).getAsString();
		wetime.addProperty(field, value);
		try {
			job.run();
		} finally {
			wetime.addProperty(field, was);
		}
	}

	@Test
	public void newerVersionDownloadsWithProgressThenInstalls() {
		withNewerVersion(() -> {
			SettingActivity setting = settings(freshUser("13900000031", "更新者", ""));
			File apk = new File(Environment.getExternalStorageDirectory(), "wetime.apk");
			// The package file is deleted first, so the bytes read later come only from this
			// download.
			apk.delete();
			setting.findViewById(R.id.ll_setting_version_upgrade).performClick();
			waitFor("the update dialog", () -> dialogTexts().contains("发现新版本1.1"));
			Dialog notice = ShadowDialog.getLatestDialog();
			// Confirming closes the notice and opens the download dialog with its progress bar.
			notice.findViewById(R.id.positiveButton).performClick();
			assertFalse(notice.isShowing());
			Dialog download = ShadowDialog.getLatestDialog();
			assertTrue(texts(download.getWindow().getDecorView()).contains("正在下载新版本"));
			ProgressBar bar = download.findViewById(R.id.progress);
			// A one-element array lets the wait lambda keep the install intent it finds.
			Intent[] install = new Intent[1];
			waitFor("the install intent", () -> (install[0] = started(setting)) != null);
			assertFalse(download.isShowing());
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertEquals(Uri.fromFile(apk), install[0].getData());
			try {
				assertArrayEquals("wetime update package".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// The bar's maximum and progress both equal the file length, so the download ran to
			// the end.
			assertEquals(apk.length(), bar.getMax());
			assertEquals(apk.length(), bar.getProgress());
		});
	}

	@Test
	public void newerVersionLaterClosesTheDialog() {
		withNewerVersion(() -> {
			SettingActivity setting = settings(freshUser("13900000032", "以后再说", ""));
			setting.findViewById(R.id.ll_setting_version_upgrade).performClick();
			waitFor("the update dialog", () -> dialogTexts().contains("发现新版本1.1"));
			Dialog notice = ShadowDialog.getLatestDialog();
			// "Later" closes the notice, opens no other dialog and starts nothing.
			notice.findViewById(R.id.negativeButton).performClick();
			assertFalse(notice.isShowing());
			assertEquals(notice, ShadowDialog.getLatestDialog());
			assertNull(started(setting));
		});
	}

	@Test
	public void sameVersionSaysItIsTheLatest() {
		SettingActivity setting = settings(freshUser("13900000033", "最新版", ""));
		setting.findViewById(R.id.ll_setting_version_upgrade).performClick();
		// The seed's version equals the installed one, so the answer is the latest-version dialog.
		waitFor("the answer", () -> dialogTexts().contains("您安装的版本已经是最新的版本。"));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.positiveButton).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void versionListWithoutThisAppSaysItIsTheLatest() {
		// With app_name changed, the list has no entry for this app, and the check gives the same
		// latest-version answer.
		withVersionField("app_name", "别的应用", () -> {
			SettingActivity setting = settings(freshUser("13900000034", "无此应用", ""));
			setting.findViewById(R.id.ll_setting_version_upgrade).performClick();
			waitFor("the answer", () -> dialogTexts().contains("您安装的版本已经是最新的版本。"));
		});
	}

	// ---- 4. about, WeChat, partners, the register policy ----

	@Test
	public void aboutUsShowsTheVersion() {
		SettingActivity setting = settings(freshUser("13900000041", "关于", ""));
		setting.findViewById(R.id.ll_setting_about_us).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(setting)).setup().get();
		// The about screen shows the version label followed by the version, 1.0 here.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
	}

	@Test
	public void followOnWeChatSavesTheQrToTheAlbum() {
		SettingActivity setting = settings(freshUser("13900000042", "关注者", ""));
		setting.findViewById(R.id.ll_setting_about_weixin).performClick();
		AttentionToOurActivity att = Robolectric.buildActivity(AttentionToOurActivity.class, started(setting)).setup().get();

		// With storage mounted, confirming saves the QR picture through one media insert named
		// "data". With storage removed, the same confirm only toasts and inserts nothing more.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		att.findViewById(R.id.iv_attention_weixin).performClick();
		assertTrue(dialogTexts().contains("是否保存二维码到相册？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("二维码已经保存到相册", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(att.getContentResolver()).getInsertStatements().size());
		assertEquals("data", shadowOf(att.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		att.findViewById(R.id.iv_attention_weixin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(string(R.string.not_find_sdcard), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(att.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void partnerLinksOpenTheBrowser() {
		SettingActivity setting = settings(freshUser("13900000043", "伙伴", ""));
		// Each logo starts ACTION_VIEW on its own partner page.
		setting.findViewById(R.id.iv_setting_wemeet_logo).performClick();
		Intent wemeet = started(setting);
		setting.findViewById(R.id.iv_setting_huilife_logo).performClick();
		Intent huilife = started(setting);
		assertEquals(Intent.ACTION_VIEW, wemeet.getAction());
		assertEquals("http://www.appmaker.example/#wemeet", wemeet.getDataString());
		assertEquals(Intent.ACTION_VIEW, huilife.getAction());
		assertEquals("http://www.appmaker.example/#hsh", huilife.getDataString());
	}

	@Test
	public void registerPolicyHidesTheLoading() {
		// The register policy is opened without a user, and the loading view must be hidden.
		UsePolicyActivity policy = Robolectric.buildActivity(UsePolicyActivity.class, new Intent().putExtra("policytype", "register")).setup().get();
		assertFalse(policy.findViewById(R.id.ll_loading).isShown());
	}

	// ---- 5. logout ----

	@Test
	public void logoutClearsTheUserAndOpensTheLoginPanel() throws Exception {
		SettingActivity setting = settings(freshUser("13900000051", "要退出", ""));
		View exit = setting.findViewById(R.id.btn_setting_exit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// Confirming logout does several things: it finishes settings, hides the exit button,
		// clears nickname and phone from logmessage, and writes "Hello world!" to the file "hope".
		// It then starts the home page with CLEAR_TOP, where the login panel shows.
		exit.performClick();
		assertTrue(dialogTexts().contains("确定要退出微时刻应用吗？"));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

		assertTrue(setting.isFinishing());
		assertEquals(View.GONE, exit.getVisibility());
		android.content.SharedPreferences prefs = setting.getSharedPreferences("logmessage", Context.MODE_PRIVATE);
		assertNull(prefs.getString("nickname", null));
		assertNull(prefs.getString("phonenum1", null));
		assertEquals("Hello world!", new String(Files.readAllBytes(new File(setting.getFilesDir(), "hope").toPath()), "UTF-8"));
		Intent toMain = started(setting);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login_up).getVisibility());
		assertTrue(texts(main.findViewById(R.id.ll_login_up)).contains("忘记密码？"));
	}

	@Test
	public void logoutCancelledKeepsTheUser() {
		SettingActivity setting = settings(freshUser("13900000052", "不退出", ""));
		setting.findViewById(R.id.btn_setting_exit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancelling closes the dialog, leaves the screen open and the stored phone in place, and
		// starts nothing.
		d.findViewById(R.id.negativeButton).performClick();
		assertFalse(d.isShowing());
		assertFalse(setting.isFinishing());
		assertEquals("13900000052", setting.getSharedPreferences("logmessage", Context.MODE_PRIVATE).getString("phonenum1", null));
		assertNull(started(setting));
	}
}

