package cn.telnelia.abilities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;

import org.robolectric.RuntimeEnvironment;

/** Steps on the ability screens: the start logged in, taps that open a screen, the camera allowed, the titles a list shows. */
final class AbilitySteps {

	private AbilitySteps() {
	}

	/** A new account, then the app started from its launcher until the main screen shows. */
	static Activity start() {
		Host.signUp(Host.phone(), "secret1");
		Activity main = Host.start().get();
		Host.run(1500);
		return main;
	}

	/** Taps the view, lets ms pass and opens the screen the app asked for. */
	static Activity tap(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		Host.run(ms);
		return Host.follow();
	}

	/** The user allows the camera that a asked for with code. */
	static void allowCamera(Activity a, int code) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		a.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
	}

	/** Allows the camera, then answers the capture intent with a photo, as the camera app does. */
	static void photo(Activity a, int code) {
		allowCamera(a, code);
		Host.camera(a, 120, 90, Color.rgb(200, 160, 40));
	}

	/** The titles a list shows, joined by "|". */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			sb.append(Ui.text(Ui.row(lv, i), R.id.tv_abilitytitle)).append('|');
		return sb.toString();
	}
}
