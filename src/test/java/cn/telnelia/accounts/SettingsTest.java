/*
 * Tests the settings page and account safety against Host's server. settings() signs up a new
 * account, starts the app logged in and walks home, 我的 and settings; logIn expects the login
 * screen the app opened itself and logs in there. The tests cover about, help and log-out, the
 * update check with its download and install intent, and the ordered checks for changing the
 * password and the phone, each ending with the old credentials refused and the new ones logging
 * in.
 */
package cn.telnelia.accounts;

import static cn.telnelia.Ui.*;
import static cn.telnelia.accounts.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.AboutAty;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.WebviewAty;
import cn.telnelia.activity.acountsafety.ChangePhoneFragment;
import cn.telnelia.common.GlobalVarible;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings (log out, about, help, update check), change password, change phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** A new account's way from the start to its settings: home, my page, settings. */
	private static Activity settings(String phone, String password) {
		Host.signUp(phone, password);
		Activity main = Host.start().get();
		// signUp leaves the login stored, so the start goes straight to home.
		assertTrue(main instanceof NRBMainAty);
		tap(root(main), R.id.bottom_menu_my);
		tap(root(Host.follow()), R.id.linearlayout_setting);
		return Host.follow();
	}

	/** Logs in on the login screen the app shows and reaches home. */
	private static void logIn(String phone, String password) {
		Activity login = Host.follow();
		assertTrue(login instanceof LoginAty);
		type(root(login), R.id.edittext_phone, phone);
		type(root(login), R.id.edittext_password, password);
		tap(root(login), R.id.button_ok);
		assertTrue(Host.follow() instanceof NRBMainAty);
	}

	@Test
	public void aboutHelpAndLogOut() {
		View v = root(settings(phone(), "secret1"));
		tap(v, R.id.relativelayout_about);
		AboutAty about = (AboutAty) Host.follow();
		assertEquals("1.0", about.textview_version.getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) about.qrcode_iv).getDrawable()).getBitmap());
		// Five taps on the version show the server address and the version code.
		for (int i = 0; i < 5; i++) about.textview_version.performClick();
		assertEquals("您使用的服务器地址是：https://manage.service.example,versioncode:1", popupText());

		tap(v, R.id.help_layout);
		WebviewAty help = (WebviewAty) Host.follow();
		assertEquals(Host.server.url() + "/docs/help/index.html",
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

		tap(v, R.id.button_logout);
		assertTrue(Host.follow() instanceof LoginAty);
		assertEquals("", SPUtils.get(AppContext.mApplication, "SP_KEY_USERLOGINID", ""));
		// Log-out clears the stored login id and password and the in-memory login flag.
		assertEquals("", SPUtils.get(AppContext.mApplication, "SP_KEY_USER_PASSWORD", ""));
		assertFalse(GlobalVarible.IS_LOGIN);
	}

	@Test
	public void updateCheckDownloadsANewerVersionAndInstallsIt() throws Exception {
		View v = root(settings(phone(), "secret1"));
		tap(v, R.id.relativelayout_app_update);
		// The server answers 1.0, the same as installed, so nothing is offered.
		assertEquals("版本没有更新！", toast());

		Host.server.setAppVersion("1.1");
		// Installed and server versions are put back in finally, so later tests see no update.
		String installed = GlobalVarible.USER_VERSIONNAME;
		try {
			tap(v, R.id.relativelayout_app_update);
			assertEquals("您的版本有更新，是否进行更新？", popupText());
			confirm();
			// The bar is taken before the run because the dialog is dismissed once the download
			// ends.
			ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
			Host.run(1000);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(bar.getProgress() > 0);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(GlobalVarible.apkFile.getPath(), install.getData().getPath());
			byte[] apk = Files.readAllBytes(GlobalVarible.apkFile.toPath());
			// The server's package is 32 KiB and begins with text naming its version.
			assertEquals(32 * 1024, apk.length);
			assertTrue(new String(apk, 0, 30, "UTF-8").startsWith("nrb update package 1.1"));

			GlobalVarible.USER_VERSIONNAME = "1.9"; // an installed 1.9 is offered 1.10
			// As strings or as decimals 1.10 ranks below 1.9, yet the update must still be
			// offered.
			Host.server.setAppVersion("1.10");
			tap(v, R.id.relativelayout_app_update);
			assertEquals("您的版本有更新，是否进行更新？", popupText());
		} finally {
			GlobalVarible.USER_VERSIONNAME = installed;
			Host.server.setAppVersion("1.0");
		}
	}

	@Test
	public void changePasswordChecksThenLogsInAfresh() {
		String phone = phone();
		View v = root(settings(phone, "oldpass1"));
		tap(v, R.id.relativelayout_account_safety);
		View f = root(Host.follow());
		// Checks stop at the first failure, in order: old, new and confirm present, the two new
		// ones equal, length 6 to 16, then the server's check of the old password.
		tap(f, R.id.button_ok);
		assertEquals("请输入旧密码！", toast());
		type(f, R.id.old_psd_et, "wrongpw1");
		tap(f, R.id.button_ok);
		assertEquals("请输入新密码！", toast());
		type(f, R.id.new_psd_et, "newpass1");
		tap(f, R.id.button_ok);
		assertEquals("请输入确认密码！", toast());
		type(f, R.id.new_psd_again_et, "newpass2");
		tap(f, R.id.button_ok);
		assertEquals("两次密码不一致！！", toast());
		type(f, R.id.new_psd_et, "new1");
		type(f, R.id.new_psd_again_et, "new1");
		tap(f, R.id.button_ok);
		assertEquals("密码长度为6-16位！", toast());
		type(f, R.id.new_psd_et, "newpass1");
		type(f, R.id.new_psd_again_et, "newpass1");
		tap(f, R.id.button_ok);
		// Only after every local check passes does the server refuse the wrong old password.
		assertEquals("原密码错误", toast());

		type(f, R.id.old_psd_et, "oldpass1");
		tap(f, R.id.button_ok);
		assertEquals("修改成功，请重新登录！", popupText());
		confirm();
		// The old password no longer works; logIn then uses the login screen the confirm opened.
		assertFalse(canLogIn(phone, "oldpass1"));
		logIn(phone, "newpass1");
	}

	@Test
	public void changePhoneChecksThenLogsInWithTheNewPhone() {
		// Each phone() call also logs out; taken is registered so it is refused as a new phone.
		String phone = phone(), taken = phone(), fresh = phone();
		Host.signUp(taken, "secret1");
		View v = root(settings(phone, "secret1"));
		tap(v, R.id.relativelayout_account_safety);
		// Opened through its controller so the screen can be recreated.
		ActivityController<? extends Activity> ac = Host.open(Host.next());
		tap(root(ac.get()), R.id.btn_two);
		Activity a = ac.recreate().get(); // turned: the tabs come back, only the chosen one shows
		Host.run(500);
		assertEquals(1, a.getFragmentManager().getFragments().stream().filter(x -> !x.isHidden()).count());
		Fragment frag = null;
		// Looked up again by type, since recreation brings new fragment instances.
		for (Fragment x : a.getFragmentManager().getFragments()) if (x instanceof ChangePhoneFragment) frag = x;
		View f = frag.getView();
		// The code button and OK both need a phone first; a taken phone is refused, then a missing
		// code, a missing password and a wrong password in turn.
		tap(f, R.id.verifycode_layout);
		assertEquals("请输入手机号！", toast());
		tap(f, R.id.button_ok);
		assertEquals("请输入手机号！", toast());
		type(f, R.id.edittext_phone, taken);
		tap(f, R.id.verifycode_layout);
		assertEquals("该手机号已注册", toast());
		type(f, R.id.edittext_phone, fresh);
		tap(f, R.id.button_ok);
		assertEquals("请填入验证码！", toast());
		tap(f, R.id.verifycode_layout);
		// Once a code is sent the button is disabled.
		assertFalse(f.findViewById(R.id.verifycode_layout).isEnabled());
		type(f, R.id.edittext_verifycode, Host.server.lastSmsCode(fresh));
		tap(f, R.id.button_ok);
		assertEquals("请输入密码！", toast());
		type(f, R.id.psd_et, "wrongpw1");
		tap(f, R.id.button_ok);
		assertEquals("密码错误", toast());

		type(f, R.id.psd_et, "secret1");
		tap(f, R.id.button_ok);
		assertEquals("修改成功，请重新登录！", popupText());
		confirm();
		// The old phone no longer logs in; the new one does with the same password.
		assertFalse(canLogIn(phone, "secret1"));
		logIn(fresh, "secret1");
	}
}
