/*
 * Tests getting an account: signing up with an SMS code from the start screen and then setting a
 * password, the code login's checks and its hand-over to password login for a known phone,
 * registering with a password and an inviter, the register form's checks and agreement page, and
 * resetting a forgotten password. Codes are read from the server with lastSmsCode, and a wrong
 * code is whichever of 000000 and 111111 differs from the sent one.
 */
package cn.telnelia.accounts;

import static cn.telnelia.Ui.*;
import static cn.telnelia.accounts.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.ForgetPWAty;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.RegisterAty;
import cn.telnelia.activity.VerifyCodeLoginAty;
import cn.telnelia.activity.WebviewAty;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;
import org.robolectric.RobolectricTestRunner;

/** Sign up with an SMS code, register with a password, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpWithACodeFromTheStartThenSetAPassword() {
		String phone = phone();
		Activity a = Host.start().get();
		// Logged out, the app starts on the code-login screen.
		assertTrue(a instanceof VerifyCodeLoginAty);
		View v = root(a);
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.verifycode_layout);
		assertFalse(v.findViewById(R.id.verifycode_layout).isEnabled());
		type(v, R.id.edittext_verifycode, Host.server.lastSmsCode(phone));
		tap(v, R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
		// A code-created account gets NR followed by its phone as nickname.
		assertEquals("NR" + phone, Host.call("profile/info", Map.of()).getAsJsonObject("data").get("nickname").getAsString());

		// The wait lets the set-password popup show after arriving home.
		Host.run(500);
		type(popup(), R.id.edittext_password, "12345");
		tap(popup(), R.id.common_btn_ok);
		// Five characters fall below the 6-16 range.
		assertEquals("密码长度为6-16位！", toast());
		type(popup(), R.id.edittext_password, "mypass1");
		tap(popup(), R.id.common_btn_ok);
		assertEquals("设置密码成功！", popupText());
		assertTrue(canLogIn(phone, "mypass1"));
	}

	@Test
	public void codeLoginChecksAndARegisteredPhone() {
		String known = phone();
		Host.signUp(known, "secret1");
		String phone = phone();
		View v = root(Host.start().get());
		// Checks come in order: a phone for the code button and for OK, then a code.
		tap(v, R.id.verifycode_layout);
		assertEquals("请输入手机号！", toast());
		tap(v, R.id.button_ok);
		assertEquals("请输入手机号！", toast());
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.button_ok);
		assertEquals("请输入验证码！", toast());

		tap(v, R.id.verifycode_layout);
		String code = Host.server.lastSmsCode(phone);
		type(v, R.id.edittext_verifycode, code.equals("000000") ? "111111" : "000000");
		tap(v, R.id.button_ok);
		// The wrong code passes the form and is refused by the server.
		assertEquals("验证码错误或已失效", toast());

		type(v, R.id.edittext_phone, known);
		tap(v, R.id.verifycode_layout);
		// A registered phone asking for a code gets a popup pointing to password login; confirming
		// opens the login screen with the phone filled in.
		assertEquals("此手机已注册，请使用密码登录！", popupText());
		confirm();
		LoginAty login = (LoginAty) Host.follow();
		assertEquals(known, login.edittext_phone.getText().toString());
	}

	@Test
	public void registerWithAPassword() {
		String phone = phone();
		View v = root(startAndOpen(R.id.textview_regedit));
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.verifycode_layout);
		type(v, R.id.edittext_verifycode, Host.server.lastSmsCode(phone));
		type(v, R.id.edittext_password, "regpass1");
		tap(v, R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
		// Registering stores the password, which the start later uses to log in again.
		assertEquals("regpass1", SPUtils.get(AppContext.mApplication, "SP_KEY_USER_PASSWORD", ""));
		assertTrue(canLogIn(phone, "regpass1"));
	}

	@Test
	public void registerBeforeTheAreaIsKnownKeepsTheInviter() {
		String inviter = phone();
		String inviterId = Host.signUp(inviter, "secret1");
		String phone = phone();
		RegisterAty a = (RegisterAty) startAndOpen(R.id.textview_regedit);
		View v = root(a);
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.verifycode_layout);
		type(v, R.id.edittext_verifycode, Host.server.lastSmsCode(phone));
		type(v, R.id.edittext_password, "regpass1");
		type(v, R.id.edittext_invitephone, inviter);
		a.areaid = ""; // the area (110) not answered yet: registering waits for it
		tap(v, R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
		String id = SPUtils.get(AppContext.mApplication, "SP_KEY_USERLOGINID", "").toString();
		// The inviter is typed as a phone but kept on the server's user record as the inviter's
		// id, read from the store by the new user's id.
		assertEquals(inviterId, Host.field(((Map<?, ?>) Host.field(Host.server, "store", "users")).get(id), "inviter"));
	}

	@Test
	public void registerChecksAndTheAgreement() throws Exception {
		String phone = phone();
		RegisterAty a = (RegisterAty) startAndOpen(R.id.textview_regedit);
		View v = root(a);
		tap(v, R.id.verifycode_layout);
		assertEquals("手机不能为空！", toast());
		tap(v, R.id.button_ok);
		assertEquals("请输入手机号！", toast());
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.button_ok);
		assertEquals("请填入验证码！", toast());
		// Any code gets past this step; it is not compared with the sent one here.
		type(v, R.id.edittext_verifycode, "123456");
		tap(v, R.id.button_ok);
		assertEquals("请输入密码！", toast());
		type(v, R.id.edittext_password, "12345");
		tap(v, R.id.button_ok);
		assertEquals("密码长度为6-16位！", toast());
		type(v, R.id.edittext_password, "regpass1");
		// The box is cleared so that the agreement check is reached.
		a.register_protocal_cb.setChecked(false);
		tap(v, R.id.button_ok);
		assertEquals("请阅读并同意注册协议！", toast());

		tap(v, R.id.register_protocal_tv);
		WebviewAty web = (WebviewAty) Host.follow();
		Host.run(1000);
		// The agreement screen stays open after loading; its page is then fetched to check it
		// holds the agreement title.
		assertFalse(web.isFinishing());
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(Host.server.url() + "/docs/register/agreement.html", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("注册协议"));
		}
	}

	@Test
	public void resetAForgottenPassword() {
		String phone = phone();
		Host.signUp(phone, "oldpass1");
		String stranger = phone();
		ForgetPWAty a = (ForgetPWAty) startAndOpen(R.id.textview_forget);
		View v = root(a);
		tap(v, R.id.verifycode_layout);
		assertEquals("手机不能为空！", toast());
		type(v, R.id.edittext_phone, stranger);
		tap(v, R.id.verifycode_layout);
		// An unregistered phone is refused when asking for a code.
		assertEquals("该手机号尚未注册", toast());
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.button_ok);
		assertEquals("请填入验证码！", toast());
		tap(v, R.id.verifycode_layout);
		String code = Host.server.lastSmsCode(phone);
		type(v, R.id.edittext_verifycode, code.equals("000000") ? "111111" : "000000");
		tap(v, R.id.button_ok);
		// The wrong code gets through the local checks of password, repeat, match and length, and
		// is refused only by the server, leaving the old password working.
		assertEquals("请输入密码！", toast());
		type(v, R.id.edittext_password, "newpass1");
		tap(v, R.id.button_ok);
		assertEquals("请再次密码！", toast());
		type(v, R.id.edittext_password2, "newpass2");
		tap(v, R.id.button_ok);
		assertEquals("两次密码输入的不一致！", toast());
		type(v, R.id.edittext_password, "new1");
		type(v, R.id.edittext_password2, "new1");
		tap(v, R.id.button_ok);
		assertEquals("密码长度为6-16位！", toast());
		type(v, R.id.edittext_password, "newpass1");
		type(v, R.id.edittext_password2, "newpass1");
		tap(v, R.id.button_ok);
		assertEquals("验证码错误或已失效", toast());
		assertTrue(canLogIn(phone, "oldpass1"));

		// With the real code the reset goes through and logs in; afterwards only the new password
		// works.
		type(v, R.id.edittext_verifycode, code);
		tap(v, R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
		assertTrue(canLogIn(phone, "newpass1"));
		assertFalse(canLogIn(phone, "oldpass1"));
	}
}
