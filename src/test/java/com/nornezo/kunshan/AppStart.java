/*
 * Each step depends on the previous one. The splash is built from the launcher intent, and the
 * test waits until it has asked to start another activity. Robolectric only records that intent,
 * so show builds the next activity from it. The main window is then measured and laid out by hand
 * at 720 by 1280 pixels before drawing, because nothing else gives it a size.
 */
package com.nornezo.kunshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start (README): launches the manifest's launcher activity with the stub servers up, runs
 * the splash until the next screen shows, prints it and writes its picture to target/start.png.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = show(launch);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity main = show(shadowOf(splash).getNextStartedActivity());
		View window = main.getWindow().getDecorView();
		// Exact specs fix the window's size, so the drawing matches the bitmap's 720 by 1280
		// pixels.
		window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 720, 1280);
		Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + main.getClass().getName() + "; picture in target/start.png");
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException {
		// The intent's component names the class to build; setup takes the new activity through
		// its lifecycle until it is visible.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Launching " + type.getName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
