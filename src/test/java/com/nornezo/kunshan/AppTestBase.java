package com.nornezo.kunshan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.kunshan.panel.PanelManage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** Starts the stub servers and gives each test a new page stack. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServersAndClearPanels() throws Exception {
		StubServers.start();
		Field panels = PanelManage.class.getDeclaredField("panelmgr");
		panels.setAccessible(true);
		panels.set(null, null);
	}

	/** Runs the main looper, letting real time pass for the servers, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
