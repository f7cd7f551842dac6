package cn.telnelia.life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.ForLifeAty;
import cn.telnelia.activity.InitAty;
import cn.telnelia.activity.NearByLifeAty;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.view.WheelView;

import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import org.kjframe.utils.SPUtils;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes on the life board and the publish screen. */
final class LifeSteps {

	static String phone() {
		return "13" + (100000000 + System.nanoTime() % 900000000);
	}

	/** Where the location device is; the app's location service is restarted on this test's looper, no photos picked. */
	static void place(double lat, double lon, String address) {
		ForLifeAty.thisSelectBitmap.clear();
		System.setProperty("nrb.latitude", "" + lat);
		System.setProperty("nrb.longitude", "" + lon);
		System.setProperty("nrb.address", address);
		GPSService.getInstance().stopLoction();
		GPSService.getInstance().startLoction();
		Host.run(100);
	}

	/** From the app's start, logged in as phone (signed up when new), to the life board (home title_right). */
	static NearByLifeAty board(String phone, boolean signUp) {
		if (signUp) {
			Host.signUp(phone, "123456");
		} else {
			SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_USER_PHONE", phone);
		}
		Host.launch(InitAty.class, null);
		Host.run(2500);
		Activity main = Host.follow();
		Host.run(1000);
		main.findViewById(R.id.title_right).performClick();
		Activity near = Host.follow();
		Host.run(1000);
		return (NearByLifeAty) near;
	}

	static ForLifeAty publishScreen(NearByLifeAty near) {
		near.title_right.performClick();
		ForLifeAty f = (ForLifeAty) Host.follow();
		Host.run(200);
		return f;
	}

	/** Back from a screen that has finished to the board, which Android resumes. */
	static void backTo(NearByLifeAty near) {
		new Instrumentation().callActivityOnResume(near);
		Host.run(1000);
	}

	static void submit(ForLifeAty f) {
		f.findViewById(R.id.submit_btn).performClick();
		Host.run(1500);
	}

	/** Opens the date picker, turns the wheels to the year (0 this year), month and day (from 1) and confirms. */
	static void date(ForLifeAty f, int year, int month, int day) {
		f.et_time.performClick();
		Host.run(200);
		turn(f.wv_year_select, year);
		turn(f.wv_month_select, month - 1);
		turn(f.wv_date_select, day - 1);
		f.tv_time_ok.performClick();
	}

	static void date(ForLifeAty f, LocalDate d) {
		date(f, d.getYear() - LocalDate.now().getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	private static void turn(WheelView w, int index) {
		w.scrollTo(0, index * (int) (40 * w.getResources().getDisplayMetrics().density));
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.run(200);
	}

	/** Taps the plus cell, picks the camera and returns a photo of the given colour. */
	static void cameraPhoto(ForLifeAty f, int color) {
		int n = ForLifeAty.thisSelectBitmap.size();
		((GridView) f.findViewById(R.id.noScrollgridview)).performItemClick(null, n, n);
		popup().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent cam = shadowOf(f).getNextStartedActivityForResult().intent;
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		shadowOf(f).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The row of the i-th post on the board (the list's own header and the avatar row come first). */
	static View row(NearByLifeAty near, int i) {
		ListView l = near.lv_life.getRefreshableView();
		return l.getChildAt(i + 2 - l.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger drag on the board's list: down (a pull at the top) or up (a pull at the bottom). */
	static void pull(NearByLifeAty near, boolean down) {
		ListView l = near.lv_life.getRefreshableView();
		while (l.canScrollList(down ? -1 : 1)) {
			l.scrollListBy(down ? -300 : 300);
		}
		long t = SystemClock.uptimeMillis();
		float from = down ? 50 : 350, to = down ? 350 : 50;
		near.lv_life.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		near.lv_life.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
		near.lv_life.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
		Host.run(1000);
	}

	/** A post made straight on the server by the logged-in user, with picture uploads; deadline tomorrow. */
	static void post(String title, double lat, double lon, int pictures) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < pictures; i++) {
			String png = Base64.getEncoder().encodeToString(new byte[] {(byte) 0x89, 'P', 'N', 'G', (byte) i});
			ids.append(i == 0 ? "" : ",").append(Host.call("system/imageupload", Map.of("content", png))
					.getAsJsonObject("data").get("fileid").getAsString());
		}
		Host.call("nearlife/createlife", Map.of("type", "二手闲置", "title", title, "description", "九成新的自行车，便宜转让。",
				"address", "示范路" + title, "latitude", lat, "longitude", lon, "picids", ids.toString(),
				"deadline", LocalDate.now().plusDays(1) + " 00:00:00"));
	}

	/** The posts the server lists near a place, nearest first. */
	static JsonArray listed(double lat, double lon) {
		return Host.call("nearlife/listlife", Map.of("latitude", lat, "longitude", lon, "currentPage", 1, "pageSize", 50))
				.getAsJsonObject("data").getAsJsonArray("data");
	}

	static int beans() {
		return Host.call("assets/beansee", Map.of()).getAsJsonObject("data").get("beantotal").getAsInt();
	}
}
