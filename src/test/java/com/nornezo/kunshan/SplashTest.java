package com.nornezo.kunshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nornezo.kunshan.utils.StoragePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends AppTestBase {

	@Test
	public void splashStoresThePhoneCountsDownAndOpensTheMainScreen() throws Exception {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13891234567", StoragePreference.ShareInstance().get("UserInfo"));
		assertEquals("5", ((TextView) splash.get().findViewById(R.id.tick)).getText().toString());
	}
}
