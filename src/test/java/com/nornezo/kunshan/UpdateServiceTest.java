package com.nornezo.kunshan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
		ShadowStatFs.registerStats(sdcard, 100000, 50000, 50000);
		upgrade = new File(sdcard, "documents/wasu/Upgrade/" + SysInfo.sw_rel_ver);
	}

	/** Runs the service until it stops itself; gives its last notification's text. */
	private static String update(Intent intent) throws Exception {
		intent.setClass(RuntimeEnvironment.getApplication(), UpdateService.class);
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(101);
		View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
		assertEquals(View.GONE, shown.findViewById(R.id.pbUpdate).getVisibility());
		String text = ((TextView) shown.findViewById(R.id.tvContent)).getText().toString();
		if (text.startsWith("下载完成")) {
			assertEquals(APK, shadowOf(notification.contentIntent).getSavedIntent().getType());
		}
		return text;
	}

	private static byte[] served(String version) throws Exception {
		return Files.readAllBytes(new File("stubs/data/apk/" + version + ".apk").toPath());
	}

	@Test
	public void downloadsTheGivenUrl() throws Exception {
		Intent intent = new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/1.5.apk");
		assertEquals("下载完成,请点击安装。", update(intent));
		assertArrayEquals(served("1.5"), Files.readAllBytes(new File(upgrade, "urldownload.apk").toPath()));
	}

	@Test
	public void asksTheUpdateServerFirstWithoutAUrl() throws Exception {
		assertEquals("下载完成,请点击安装。", update(new Intent()));
		assertArrayEquals(served("2.0"), Files.readAllBytes(new File(upgrade, "2.0.apk").toPath()));
	}

	@Test
	public void failuresEndInTheFailureNotification() throws Exception {
		String failed = "更新失败，请稍后重试。";
		assertEquals(failed, update(new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/9.9.apk")));
		try (ServerSocket dropping = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket client = dropping.accept(); OutputStream out = client.getOutputStream()) {
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npartial".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			String url = "http://127.0.0.1:" + dropping.getLocalPort() + "/3.0.apk";
			assertEquals(failed, update(new Intent().putExtra(UpdateService.UPDATE_URL_NAME, url)));
		}
		String installed = SysInfo.sw_rel_ver;
		SysInfo.sw_rel_ver = "2.0";
		try {
			assertEquals(failed, update(new Intent()));
		} finally {
			SysInfo.sw_rel_ver = installed;
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(failed, update(new Intent().putExtra(UpdateService.UPDATE_URL_NAME, "http://update.example/apk/2.0.apk")));
	}
}
