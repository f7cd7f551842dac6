package cn.telnelia.life;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.ForLifeAty;
import cn.telnelia.activity.NearByLifeAty;

import com.google.gson.JsonArray;

import java.time.LocalDate;
import java.util.Map;

import org.kjframe.utils.SPUtils;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes on the life board and the publish screen. */
final class LifeSteps {

	/** The location device moved there (the app's location service restarted), no photos picked. */
	static void place(double lat, double lon, String address) {
		ForLifeAty.thisSelectBitmap.clear();
		Host.moveTo(lat, lon, address);
	}

	/** From the app's start, logged in as phone (signed up when new), to the life board (home title_right). */
	static NearByLifeAty board(String phone, boolean signUp) {
		if (signUp) {
			Host.signUp(phone, "123456");
		} else {
			SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_USER_PHONE", phone);
		}
		Activity main = Host.start().get();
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
		Ui.spin(f.wv_year_select, year);
		Ui.spin(f.wv_month_select, month - 1);
		Ui.spin(f.wv_date_select, day - 1);
		f.tv_time_ok.performClick();
	}

	static void date(ForLifeAty f, LocalDate d) {
		date(f, d.getYear() - LocalDate.now().getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	/** Taps the plus cell, picks the camera and returns a photo of the given colour. */
	static void cameraPhoto(ForLifeAty f, int color) {
		Ui.addPhoto(f, R.id.item_popupwindows_camera);
		Host.camera(f, 40, 30, color);
	}

	/** The row of the i-th post on the board (the list's own header and the avatar row come first). */
	static View row(NearByLifeAty near, int i) {
		ListView l = near.lv_life.getRefreshableView();
		return l.getChildAt(i + 2 - l.getFirstVisiblePosition());
	}

	/** A finger drag on the board's list: down (a pull at the top) or up (a pull at the bottom). */
	static void pull(NearByLifeAty near, boolean down) {
		Ui.pull(near.lv_life, down);
		Host.run(1000);
	}

	/** A post made straight on the server by the logged-in user, with picture uploads; deadline tomorrow. */
	static void post(String title, double lat, double lon, int pictures) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < pictures; i++) {
			ids.append(i == 0 ? "" : ",").append(Host.upload());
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
