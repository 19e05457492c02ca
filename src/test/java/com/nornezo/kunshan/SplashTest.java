/*
 * Runs WelcomeActivity against the stub servers. runSplash builds it and waits until it starts
 * another activity. It then checks that the new activity is TabActivity and that the splash is
 * finishing. The tests check the phone number stored as UserInfo, a stored ad shown with the tick
 * its stay leaves, an answer dropped after the splash closes, and going on when the server is
 * down.
 */
package com.nornezo.kunshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.kunshan.utils.StoragePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

public class SplashTest extends AppTestBase {

	/** Runs the splash until it starts the next screen, which must be the main screen. */
	private static WelcomeActivity runSplash() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The splash must take the back key rather than let it close the page.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return splash;
	}

	private static String tick(WelcomeActivity splash) {
		return ((TextView) splash.findViewById(R.id.tick)).getText().toString();
	}

	@Test
	public void splashStoresThePhoneAndOpensTheMainScreen() throws Exception {
		WelcomeActivity splash = runSplash();
		assertEquals("13891234567", StoragePreference.ShareInstance().get("UserInfo"));
		// With no ad stored, the tick must read 5 when the next screen starts.
		assertEquals("5", tick(splash));
	}

	@Test
	public void storedAdIsShownForItsStay() throws Exception {
		File ad = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.png");
		try (FileOutputStream out = new FileOutputStream(ad)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StoragePreference.ShareInstance().put("ad_img", ad.getPath());
		// With this stay stored, the tick must read 1 when the next screen starts.
		StoragePreference.ShareInstance().put("ad_stay", "3500");
		WelcomeActivity splash = runSplash();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.welcom_ad)).getDrawable();
		assertEquals(30, shown.getBitmap().getWidth());
		assertEquals("1", tick(splash));
	}

	@Test
	public void aSplashClosedBeforeTheLookupAnswersDropsTheAnswer() throws Exception {
		List<Runnable> lookups = new ArrayList<Runnable>();
		// Holds the splash's AsyncTasks instead of running them, so the activity can be destroyed
		// before any lookup answers. The executor is restored before the held tasks run.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		ActivityController<WelcomeActivity> closed = Robolectric.buildActivity(WelcomeActivity.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		closed.destroy();
		// The held lookups finish after destroy. A second splash then runs fully, which drains the
		// main looper of any callback meant for the closed one.
		lookups.forEach(Runnable::run);
		runSplash();
		// The closed splash must have started nothing.
		assertNull(shadowOf(closed.get()).peekNextStartedActivity());
	}

	@Test
	public void splashGoesOnWithTheServerDown() throws Exception {
		StubServers.stop();
		try {
			runSplash();
			// With no answer nothing is stored, so UserInfo reads as empty.
			assertEquals("", StoragePreference.ShareInstance().get("UserInfo"));
		} finally {
			StubServers.start();
		}
	}
}
