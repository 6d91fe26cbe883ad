/*
 * Finds the launcher activity through the package manager, starts it through Robolectric and waits
 * a fixed time for the start-up. It then prints the screen's texts and renders the decor view into
 * a PNG, using the waiting and text helpers it inherits from AppTestBase.
 */
package com.pririvex.wetime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Start` launches the manifest's MAIN/LAUNCHER activity against the server
 * replacement, lets the start-up run, prints the visible screen's texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match, so if the manifest declares no launcher activity the list is
		// empty and get(0) throws.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// The wait comes from the system property seconds: -Dseconds=30 gives a 30000 ms deadline,
		// and without the property it is 10 s.
		long end = System.currentTimeMillis() + Long.getLong("seconds", 10) * 1000;
		waitFor("the start-up", () -> System.currentTimeMillis() > end);
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + type.getSimpleName() + "\n" + texts(screen));
		// Uses the decor view's laid-out size, and a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: " + png.getAbsolutePath());
	}
}
