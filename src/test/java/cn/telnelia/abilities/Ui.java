package cn.telnelia.abilities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.InitAty;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** What a user does on these screens: start the app logged in, tap, pick list rows, answer popups. */
final class Ui {

	private static long phone = 13900000000L + System.nanoTime() % 90000000L;

	private Ui() {
	}

	static void newUser() {
		Host.startServer();
		Host.signUp(String.valueOf(++phone), "secret1");
	}

	/** A new account, then the app started from its launcher until the main screen shows. */
	static Activity start() {
		newUser();
		Host.launch(InitAty.class, null);
		Host.run(2500);
		Activity main = Host.follow();
		Host.run(1500);
		return main;
	}

	static Activity tap(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		Host.run(ms);
		return Host.follow();
	}

	static void pick(AdapterView<?> lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the latest dialog's right-hand ("确定") button. */
	static void confirm() {
		popup().getContentView().findViewById(R.id.common_btn_cancel).performClick();
	}

	/** The logged-in user certified on the server, as an approved 1101 leaves it. */
	static void certify() {
		String pic = Host.call("system/imageupload", Map.of("content", "AAAA")).getAsJsonObject("data").get("fileid").getAsString();
		Host.call("abilities/idcertify", Map.of("realname", "张三", "idcard", CertifyTest.GOOD_ID, "sex", "M", "areaid", "110108",
				"idpic2", pic));
	}

	/** The user allows the camera that a asked for with code. */
	static void allowCamera(Activity a, int code) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		a.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
	}

	/** Allows the camera, then answers the capture intent with a photo, as the camera app does. */
	static void photo(Activity a, int code) {
		allowCamera(a, code);
		Intent shot = shadowOf(a).peekNextStartedActivityForResult().intent;
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 160, 40));
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** The titles a list shows, joined by "|". */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(text(lv.getAdapter().getView(i, null, lv), R.id.tv_abilitytitle)).append('|');
		return sb.toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
