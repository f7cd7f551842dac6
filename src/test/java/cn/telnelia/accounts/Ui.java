package cn.telnelia.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.InitAty;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;

import java.util.Map;

import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens: type, tap, read toasts and the dialogs shown. */
final class Ui {
	private static int seq;

	private Ui() {
	}

	/** A phone number no other test uses; the server replacement runs and nobody is logged in. */
	static String phone() {
		Host.startServer();
		SPUtils.clear(AppContext.mApplication);
		GlobalVarible.cleanData();
		GlobalVarible.IS_AUTO_LOGIN = false;
		return String.format("13%05d%04d", System.nanoTime() / 1000 % 100000, ++seq);
	}

	/** Starts the app from its launcher as Android would; returns the screen it opens after the start delay. */
	static Activity start() {
		Host.launch(InitAty.class, null);
		Host.run(2500);
		return Host.follow();
	}

	/** Starts the app logged out and goes from the code-login screen to the screen behind the link id. */
	static Activity startAndOpen(int id) {
		tap(root(start()), id);
		return Host.follow();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the app talk to the server. */
	static void tap(View root, int id) {
		root.findViewById(id).performClick();
		Host.run(600);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The content of the popup dialog shown last (CommonDialog, SetPsdDialog ...). */
	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null || !p.isShowing() ? null : p.getContentView();
	}

	static String popupText() {
		return ((TextView) popup().findViewById(R.id.common_content)).getText().toString();
	}

	/** Taps the popup's confirm button (the one labelled "确定" in these dialogs). */
	static void confirm() {
		tap(popup(), R.id.common_btn_cancel);
	}

	/** Whether phone and password log in on the server. */
	static boolean canLogIn(String phone, String password) {
		JsonObject r = Host.call("personal/login", Map.of("phone", phone, "password", password, "verifycode", ""));
		return r.get("errcode").getAsInt() == 0;
	}
}
