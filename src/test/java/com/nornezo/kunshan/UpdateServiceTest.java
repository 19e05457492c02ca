/*
 * Drives UpdateService under Robolectric and judges each run by the text its notification 101 ends
 * with once the progress bar is gone. Before each test an SD card is mounted with free space, and
 * the download folder for the installed version is fixed. update starts the service, waits for
 * that text to change, checks that the service stopped itself and, on success, that the
 * notification opens an Android package. The tests cover a download by URL with a retry on one
 * service, a lookup of the newest version when no URL is given, and three failures: a cut-off
 * transfer, no newer version and a removed card.
 */
package com.nornezo.kunshan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.nornezo.kunshan.service.UpdateService;
import com.nornezo.platform.bean.SysInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class UpdateServiceTest extends AppTestBase {

	private static final String APK = "application/vnd.android.package-archive";
	private File upgrade;

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sdcard = Environment.getExternalStorageDirectory();
		sdcard.mkdirs();
		// Gives the card 100000 blocks with 50000 free and 50000 available, so a free-space query
		// on it sees room for a download.
		ShadowStatFs.registerStats(sdcard, 100000, 50000, 50000);
		// The folder is named for the installed version as read here, before any test changes that
		// version.
		upgrade = new File(sdcard, "documents/wasu/Upgrade/" + SysInfo.sw_rel_ver);
	}

	/** Starts the service until its notification shows a new ending; gives that ending's text. */
	private static String update(ServiceController<UpdateService> controller, Intent intent) throws Exception {
		intent.setClass(RuntimeEnvironment.getApplication(), UpdateService.class);
		// The text is read before the start so that a reused controller, whose notification still
		// shows the last run's ending, is only counted done on a new one; this needs notification
		// 101 to exist once the service is created, and two runs on one controller must end with
		// different texts.
		String before = ending(controller.get());
		UpdateService service = controller.withIntent(intent).startCommand(0, 1).get();
		waitFor(() -> !ending(service).equals(before));
		assertTrue(shadowOf(service).isStoppedBySelf());
		Notification notification = notification(service);
		if (ending(service).startsWith("下载完成")) {
			// A finished download's notification holds an intent typed as an Android package.
			assertEquals(APK, shadowOf(notification.contentIntent).getSavedIntent().getType());
		}
		return ending(service);
	}

	private static String update(Intent intent) throws Exception {
		return update(Robolectric.buildService(UpdateService.class).create(), intent);
	}

	private static Notification notification(UpdateService service) {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(101);
	}

	/** The text that the notification ends with, or "" while its progress shows. */
	private static String ending(UpdateService service) {
		// The RemoteViews are inflated against the application so that their progress bar and text
		// can be read like ordinary views.
		View shown = notification(service).contentView.apply(RuntimeEnvironment.getApplication(), null);
		// While the progress bar is shown the run is still going, which the empty text reports to
		// the wait in update.
		if (shown.findViewById(R.id.pbUpdate).getVisibility() != View.GONE) {
			return "";
		}
		return ((TextView) shown.findViewById(R.id.tvContent)).getText().toString();
	}

	private static byte[] served(String version) throws Exception {
		return Files.readAllBytes(new File("stubs/data/apk/" + version + ".apk").toPath());
	}

	@Test
	public void downloadsTheGivenUrlAndARetryRunsAgain() throws Exception {
		Intent intent = new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/1.5.apk");
		assertEquals("下载完成,请点击安装。", update(intent));
		// Given a URL, the service saves the file as urldownload.apk, and its bytes must match
		// stubs/data/apk/1.5.apk.
		assertArrayEquals(served("1.5"), Files.readAllBytes(new File(upgrade, "urldownload.apk").toPath()));
		// A second controller is kept so that the failed run and the retry go to one service
		// instance, showing that it downloads again after a failure.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
		// The 9.9 URL is expected to fail with the network error text, unlike the 1.5 URL that
		// follows.
		assertEquals("网络异常，更新失败", update(service, new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/9.9.apk")));
		assertEquals("下载完成,请点击安装。", update(service, intent));
	}

	@Test
	public void asksTheUpdateServerFirstWithoutAUrl() throws Exception {
		assertEquals("下载完成,请点击安装。", update(new Intent()));
		// Without a URL the newest version is asked for first; here it is 2.0, and its file is
		// saved as 2.0.apk.
		assertArrayEquals(served("2.0"), Files.readAllBytes(new File(upgrade, "2.0.apk").toPath()));
	}

	@Test
	public void failuresEndInTheFailureNotification() throws Exception {
		// Port 0 lets the system pick a free port, which the URL below reads back.
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = dropping.accept(); OutputStream out = client.getOutputStream()) {
					// The header promises 100000 bytes, but only seven follow before the socket
					// closes, so the download breaks off mid-body.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npartial".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			String url = "http://127.0.0.1:" + dropping.getLocalPort() + "/3.0.apk";
			assertEquals("网络异常，更新失败", update(new Intent().putExtra(UpdateService.UPDATE_URL_NAME, url)));
		}
		String installed = SysInfo.sw_rel_ver;
		// With 2.0 installed, the newest version offered is not newer, so the run ends with the
		// plain failure text instead of a download; the finally restores the version for later
		// tests.
		SysInfo.sw_rel_ver = "2.0";
		try {
			assertEquals("更新失败", update(new Intent()));
		} finally {
			SysInfo.sw_rel_ver = installed;
		}
		// With the card removed, the run ends with the storage failure text even for a URL whose
		// file exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("存储卡不可用或空间不足，更新失败", update(new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/2.0.apk")));
	}
}
