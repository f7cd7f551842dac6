/*
 * Tests login against Host's server: a saved login used at start, phone-and-password login, the
 * field checks and the code row that three wrong passwords bring up, the wait dialog's delayed
 * close, and the relogin dialog a bad token brings. phone() runs first so each test starts logged
 * out with an unused number; signUp leaves that account logged in, so phone() runs again before
 * the login screen is used.
 */
package cn.telnelia.accounts;

import static cn.telnelia.Ui.*;
import static cn.telnelia.accounts.AccountSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.common.GlobalVarible;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Auto-login and log in with phone and password, with the 324 code row and a bad token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void savedLoginLogsInAtStartAndARefusedOneOpensLogin() {
		String phone = phone();
		String id = Host.signUp(phone, "secret1");
		assertTrue(Host.start().get() instanceof NRBMainAty);
		assertEquals(id, SPUtils.get(AppContext.mApplication, "SP_KEY_USERLOGINID", ""));
		assertEquals(0, Host.call("profile/info", Map.of()).get("errcode").getAsInt());

		// Only the stored password changes and the in-memory login is cleared, so the start
		// retries the saved login, is refused and lands on the login screen.
		SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PASSWORD", "changed");
		GlobalVarible.cleanData();
		assertTrue(Host.start().get() instanceof LoginAty);
	}

	@Test
	public void waitDialogShownAgainWhileItsCloseIsPendingStaysOpen() {
		phone();
		LoginAty login = (LoginAty) startAndOpen(R.id.textview_common_login);
		login.showProgress();
		login.cancelProgress(); // closes 400 ms later ...
		login.showProgress(); // ... unless new work starts first
		// 600 ms is past the 400 ms close delay, so the dialog still shows only if the second show
		// cancelled that close.
		Host.run(600);
		assertTrue(login.mProgress.isShowing());
	}

	@Test
	public void logInWithPhoneAndPassword() {
		String phone = phone();
		String id = Host.signUp(phone, "secret1");
		phone();
		Activity login = startAndOpen(R.id.textview_common_login);
		type(root(login), R.id.edittext_phone, phone);
		type(root(login), R.id.edittext_password, "secret1");
		tap(root(login), R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
		assertEquals(id, GlobalVarible.USER_ID);
		assertEquals(0, Host.call("profile/info", Map.of()).get("errcode").getAsInt());
	}

	@Test
	public void loginChecksFieldsAndAsksForACodeAfterWrongPasswords() throws Exception {
		String phone = phone();
		Host.signUp(phone, "secret1");
		phone();
		LoginAty login = (LoginAty) startAndOpen(R.id.textview_common_login);
		View v = root(login);
		tap(v, R.id.button_ok);
		assertEquals("请输入手机号！", toast());
		type(v, R.id.edittext_phone, phone);
		tap(v, R.id.button_ok);
		assertEquals("请输入密码！", toast());

		type(v, R.id.edittext_password, "wrong11");
		// The code row stays hidden through each of the three refusals and shows only after the
		// third.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, login.LinearLayout_verifycode.getVisibility());
			tap(v, R.id.button_ok);
			assertEquals("密码错误", toast());
		}
		assertEquals(View.VISIBLE, login.LinearLayout_verifycode.getVisibility());

		// 倒计时的 AsyncTask 不排在别的界面仍在走的倒计时之后
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		tap(v, R.id.verifycode_layout);
		String code = Host.server.lastSmsCode(phone);
		assertNotNull(code);
		assertFalse(login.verifycode_layout.isEnabled());
		// Polls up to 30 times, 100 ms apart, running the main looper each time so the countdown's
		// updates reach the text view.
		for (int i = 0; i < 30 && !login.veryfycode_tv1.getText().toString().endsWith("s"); i++) {
			Thread.sleep(100);
			Host.run(0);
		}
		// 56s to 59s means the countdown is running and only shortly after it started.
		assertTrue(login.veryfycode_tv1.getText().toString().matches("5[6-9]s"));

		type(v, R.id.edittext_password, "secret1");
		// Whichever of 000000 and 111111 differs from the sent code, so the typed code is always
		// wrong.
		type(v, R.id.edittext_verifycode, "000000".equals(code) ? "111111" : "000000");
		tap(v, R.id.button_ok);
		assertEquals("请输入正确的验证码", toast());
		type(v, R.id.edittext_verifycode, code);
		tap(v, R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
	}

	@Test
	public void aBadTokenShowsTheReloginDialog() {
		Host.signUp(phone(), "secret1");
		Host.start();
		// Both the stored and the in-memory token are spoiled so neither can carry a valid login.
		SPUtils.put(AppContext.mApplication, "SP_KEY_USER_TOKENID", "bad");
		GlobalVarible.USER_TOKENID = "bad";
		Host.launch(NRBMainAty.class, null);
		Host.run(1000);
		assertEquals("登陆失效，请重新登录！", popupText());
		confirm();
		assertTrue(Host.follow() instanceof LoginAty);
		// Confirming the dialog also cleared the stored login id.
		assertEquals("", SPUtils.get(AppContext.mApplication, "SP_KEY_USERLOGINID", ""));
	}
}
