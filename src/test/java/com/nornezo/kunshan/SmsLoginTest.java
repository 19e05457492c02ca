/*
 * Drives Login2Activity, the phone-number login, against the stub SMS server. open builds the
 * screen with a number typed in, and tap presses a button and waits for its toast. The tests check
 * that a sent code logs in and stores the number as UserInfo, and that a wrong code is refused and
 * the code button reset. They also check that only the region's numbers get a code, and that a
 * malformed number and empty fields are refused locally.
 */
package com.nornezo.kunshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.kunshan.utils.StoragePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

public class SmsLoginTest extends AppTestBase {

	private static Login2Activity open(String number) {
		Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(number);
		return login;
	}

	/** Taps the button and waits for the toast it ends in. */
	private static String tap(Login2Activity login, int button) throws Exception {
		ShadowToast.reset();
		login.findViewById(button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void codeFromTheSmsLogsIn() throws Exception {
		Login2Activity login = open("13012345678");
		assertEquals("短信已发送", tap(login, R.id.getcode_rl));
		// While the countdown runs, the button's text ends in S and the button cannot be tapped.
		assertTrue(((TextView) login.findViewById(R.id.getcode)).getText().toString().endsWith("S"));
		assertFalse(login.findViewById(R.id.getcode_rl).isClickable());
		((EditText) login.findViewById(R.id.code)).setText(StubServers.smsTo("13012345678"));
		login.findViewById(R.id.login_rl).performClick();
		waitFor(login::isFinishing);
		assertEquals("13012345678", StoragePreference.ShareInstance().get("UserInfo"));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Login2Activity login = open("13112345678");
		tap(login, R.id.getcode_rl);
		String sent = StubServers.smsTo("13112345678");
		((EditText) login.findViewById(R.id.code)).setText(sent.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误，请输入正确的验证码", tap(login, R.id.login_rl));
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.getcode_rl).isClickable());
		assertEquals("重新获取", ((TextView) login.findViewById(R.id.getcode)).getText().toString());
	}

	@Test
	public void onlyNumbersOfTheRegionGetACode() throws Exception {
		assertEquals("本产品为陕西联通专享产品，请输入陕西联通号码。", tap(open("13091234567"), R.id.getcode_rl));
		assertEquals("本产品为陕西联通专享产品，请输入陕西联通号码。", tap(open("17712345678"), R.id.getcode_rl));
		// No code may be recorded for a refused number.
		assertEquals(null, StubServers.smsTo("13091234567"));
	}

	@Test
	public void badNumbersAndEmptyFieldsAreRefused() {
		// Ten digits must be refused as a bad number, with no toast to wait for.
		Login2Activity login = open("1301234567");
		login.findViewById(R.id.getcode_rl).performClick();
		assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.login_rl).performClick();
		assertEquals("信息输入不完整", ShadowToast.getTextOfLatestToast());
	}
}
