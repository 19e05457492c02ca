/*
 * Drives LoginActivity through its form against the stub servers. open builds the screen and
 * switches it to registering by tapping gotoregister. submit fills the fields, taps login_rl and
 * waits for the answer's toast. The tests cover success toasts that finish the screen and the
 * UserInfo stored after registering. They also cover error toasts that keep the screen usable, the
 * button coming back after a failed request, and the local check for empty fields.
 */
package com.nornezo.kunshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.nornezo.kunshan.utils.StoragePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

public class LoginTest extends AppTestBase {

	private static LoginActivity open(boolean register) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (register) {
			login.findViewById(R.id.gotoregister).performClick();
		}
		return login;
	}

	/** Fills the form, sends it and waits for the answer's toast. */
	private static String submit(LoginActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Clearing old toasts makes the wait below end only on this tap's answer.
		ShadowToast.reset();
		login.findViewById(R.id.login_rl).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerThenLogin() throws Exception {
		LoginActivity register = open(true);
		assertEquals("注册", ((TextView) register.findViewById(R.id.tv_top_name)).getText().toString());
		assertEquals("注册成功", submit(register, "reader@kunshan.example", "secret"));
		assertTrue(register.isFinishing());
		// Registering must store UserInfo as JSON holding the email that was sent.
		assertTrue(StoragePreference.ShareInstance().get("UserInfo").contains("\"email\":\"reader@kunshan.example\""));

		LoginActivity login = open(false);
		assertEquals("登录成功", submit(login, "reader@kunshan.example", "secret"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void failedAnswersKeepTheScreen() throws Exception {
		assertEquals("请输入正确的邮箱", submit(open(true), "not-an-email", "secret"));
		// This first registration makes the next one with the same address a duplicate.
		submit(open(true), "twice@kunshan.example", "secret");
		LoginActivity again = open(true);
		assertEquals("该账户已注册", submit(again, "twice@kunshan.example", "other"));
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.login_rl).isClickable());
		LoginActivity blank = open(true);
		// A password of spaces must end in this answer toast, not in the empty-field toast, and
		// the button must stay usable.
		assertEquals("password不能为空", submit(blank, "blank@kunshan.example", "   "));
		assertTrue(blank.findViewById(R.id.login_rl).isClickable());
		LoginActivity login = open(false);
		assertEquals("密码错误", submit(login, "twice@kunshan.example", "wrong"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginCanBeRetriedAfterTheRequestFails() throws Exception {
		LoginActivity login = open(false);
		((EditText) login.findViewById(R.id.username)).setText("reader@kunshan.example");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		// With the servers stopped the request fails. The button is disabled while the request
		// runs and must become clickable again.
		StubServers.stop();
		try {
			login.findViewById(R.id.login_rl).performClick();
			assertFalse(login.findViewById(R.id.login_rl).isClickable());
			waitFor(() -> login.findViewById(R.id.login_rl).isClickable());
		} finally {
			StubServers.start();
		}
	}

	@Test
	public void emptyFieldsAreRefusedAndForgetPasswordOpensItsPanel() {
		LoginActivity login = open(false);
		login.findViewById(R.id.login_rl).performClick();
		// No wait is needed here: the empty-field toast comes without a request.
		assertEquals("信息输入不完整", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.forget_password).performClick();
		assertEquals(ForgetPassActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
