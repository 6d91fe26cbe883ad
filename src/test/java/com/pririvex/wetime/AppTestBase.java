/*
 * Gives every Robolectric test of the app a shared start. A custom runner keeps the server
 * replacement and gson out of the sandbox, so one server and its data serve the test code and
 * every sandbox in the JVM. Server.start runs before each test class. Each test's @Before resets
 * the app's statics, grants the manifest's permissions and puts a location fix on the device.
 * Helpers then shape the device (geocoder answer, SD card, media store, photo files), seed server
 * users and the sign-in preferences. waitFor drives the main looper in step with the wall clock,
 * because server answers arrive on other threads.
 */
package com.pririvex.wetime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.pririvex.wetime.activity.MainActivity;
import com.pririvex.wetime.application.WeMentApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** What every test and the start share: the server replacement, the device's part, a signed-in user, waiting. */
@RunWith(AppTestBase.Runner.class)
@Config(shadows = AppTestBase.LegacyToast.class)
public abstract class AppTestBase {

	/** Robolectric's runner, with the server replacement (and the gson it shares with tests) loaded once for the JVM, outside every sandbox. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage has these classes loaded by the parent loader instead of the
			// instrumenting one, so Server's statics exist once, not once per sandbox. gson must
			// be excluded as well, or a JsonObject passed between a test and the server would
			// belong to two different classes.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").doNotAcquirePackage("com.google.gson.").build();
		}
	}

	/** The device's media store: a picture's row (column 1 its path) and the scan of a camera file. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself: a test sets path before
		 * the app queries, and reads scanned after the app asks for a scan.
		 */
		static String path, scanned;
		public boolean onCreate() { return true; }
		/**
		 * Every query gets the same single row, whatever the URI, projection or selection; a null
		 * path gives a null _data.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { 7, path });
			return c;
		}
		/**
		 * Any call counts as a scan request: its arg is recorded and the answer always carries the
		 * same content URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		/**
		 * Writes are accepted and change nothing, so the single row from query never moves.
		 */
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Robolectric's text toast has no view; a device gives an app of targetSdkVersion 17 the platform's one. */
	@Implements(Toast.class)
	public static class LegacyToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// The shadow's toast still records the text and counts as the latest toast. The added
			// LinearLayout with its TextView gives code that reads getView() something to work
			// with, as on a device.
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout view = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			view.addView(message);
			toast.setView(view);
			return toast;
		}
	}

	/** The device's location fix: -Dfix=lat,lng, by default near the seed data's shops. */
	public static final String FIX = System.getProperty("fix", "31.2304,121.4737");

	@BeforeClass
	public static void startServer() throws Exception {
		server.Server.start();
	}

	@Before
	public void device() throws Exception {
		// each test starts as a fresh process would: the app's statics at their first values
		WeMentApplication.currentLat = WeMentApplication.currentLng = WeMentApplication.lastLat = WeMentApplication.lastLng = 0;
		WeMentApplication.exitflag = WeMentApplication.isNeedInitial = false;
		WeMentApplication.favorid = WeMentApplication.sharecontent = "";
		WeMentApplication.giftMsg = null;
		WeMentApplication.AddCommentNum = 0;
		WeMentApplication.GiftsList.clear();
		WeMentApplication.ntList.clear();
		MainActivity.ThirdLoginType = -1;
		Application app = RuntimeEnvironment.getApplication();
		// Granting everything the manifest requests lets the app's permission checks pass without
		// any prompt.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// Running with -Dlog=true sends the framework's log to standard output.
		if (Boolean.getBoolean("log")) org.robolectric.shadows.ShadowLog.stream = System.out;
		// Robolectric gives every MediaPlayer data source a duration of 200 ms and no preparation
		// delay, so any sound the app sets up can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// For the default value, point[0] is "31.2304" (latitude) and point[1] is "121.4737"
		// (longitude).
		String[] point = FIX.split(",");
		fix(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
	}

	/** The device's last known fix, from GPS and the network. */
	public static void fix(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same place, so the app finds it whichever provider it asks. The
		// current time keeps the fix recent.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/** What the device's Geocoder answers for the fix: the address line, or nothing. */
	public static void address(String line) {
		try {
			// Reflection reaches the LocationClient's private geocoder field, so the answer is set
			// on the very Geocoder that the app's client asks. Any reflection failure becomes an
			// unchecked exception.
			LocationClient client = ((WeMentApplication) RuntimeEnvironment.getApplication()).mLocationClient;
			Field field = LocationClient.class.getDeclaredField("geocoder");
			field.setAccessible(true);
			List<Address> list = new ArrayList<>();
			// A null line leaves the list empty, which makes the geocoder answer with no address
			// at all.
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

	/**
	 * The device's SD card and media scanner: for an app of before Android 11 the framework has the
	 * camera's file URI scanned into a content URI.
	 */
	public static void mediaStorage() {
		// The mounted state comes first, so the app's SD-card check passes before it writes the
		// camera file. Media is registered under MediaStore's authority, so the resolver's media
		// queries and calls go to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** A picture as a camera or an album leaves it. */
	public static File photo(File file) throws Exception {
		// The parent directories are created first, because FileOutputStream cannot create them.
		// An existing file is overwritten with a 400×300 solid-colour JPEG at quality 90.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A user on the server replacement (no points yet): its record as the server keeps it. */
	public static JsonObject serverUser(String phone, String password, String nick, String portrait) {
		JsonObject user = new JsonObject();
		user.addProperty("phone", phone);
		user.addProperty("password", password);
		user.addProperty("nick", nick);
		user.addProperty("portrait", portrait);
		user.addProperty("point", "0");
		// Locked on Server.class because the server reads users from its own threads. A second
		// user with the same phone replaces the first.
		synchronized (server.Server.class) {
			server.Server.users.put(phone, user);
		}
		return user;
	}

	/** Signs the user in as the app remembers it: the "logmessage" preferences. */
	public static void signIn(String phone, String password, String nickname) {
		// commit, unlike apply, writes at once, so the preferences are already there when the next
		// activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("logmessage", Context.MODE_PRIVATE).edit()
				.putString("phonenum1", phone).putString("password", password).putString("nickname", nickname).commit();
	}

	/**
	 * Runs the main looper as a device's runs, what is due at once and its clock keeping pace with the real one, until
	 * the condition holds (network answers arrive on other threads): 60 s at most, as a first start in a busy JVM is slow.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Each round runs what is due now and checks the condition. It then moves the looper's
		// clock forward by the wall time since the last advance, so delayed posts fire about when
		// a device would run them.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 60000, last = System.currentTimeMillis();
		while (true) {
			main.idle();
			// The condition is tested before the deadline, so a condition that holds in the last
			// round still passes.
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			long now = System.currentTimeMillis();
			// If 5 ms of wall time have passed, idleFor(5 ms) runs whatever was posted to run
			// within them. When no time has passed, the step is skipped.
			if (now > last) {
				main.idleFor(Duration.ofMillis(now - last));
				last = now;
			}
			try {
				// The 1 ms sleep leaves the network threads time to deliver their answers.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity that the given one started, or null. */
	public static Intent started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the
		// following one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next activity that the given one started, once it is. */
	public static Intent next(Activity activity) {
		// peekNextStartedActivity leaves the intent in place, so started() then returns and
		// removes that same intent.
		waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return started(activity);
	}

	/** The back key pressed and let go. */
	public static void back(Activity activity) {
		// Both halves of the key press are sent, as a real key would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The text of the last toast, the app's own (a TextView as its view) or a plain one; null before any. */
	public static String toast() {
		// A toast whose view is a TextView is read from that view. Any other toast, including
		// LegacyToast's LinearLayout, falls back to the text the shadow recorded.
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : toast.getView() instanceof TextView
				? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The id must belong to a TextView (Buttons count as TextViews); any other view fails with a
	 * ClassCastException.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible texts under a view, one a line. */
	public static String texts(View view) {
		// Walks the tree depth first, parent before children. Example: a visible layout holding
		// TextViews "A" and "" gives "A\n".
		StringBuilder out = new StringBuilder();
		// A hidden view hides its whole subtree, whatever its children's own visibility says.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
