package cn.telnelia.helping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.common.GlobalVarible;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Two users (or more) for the helping tests: one posts requests through the server, another takes them. */
final class Two {

	/** Where the device is: a spot of its own per test, far from the other tests' requests. */
	static double lat, lon = 100;
	private static int spot;

	private Two() {
	}

	/** Puts the device at a fresh spot (200 km from the last) and lets it report its fix. */
	static void place() {
		lat = -10 - 2 * ++spot;
		Host.moveTo(lat, lon, null);
	}

	/** A new account that posts a cleaning request km north of the device; returns the task id. */
	static String poster(String phone, double km, int reward) {
		Host.signUp(phone, "secret1");
		return post(km, reward, 86400000L);
	}

	/** Posts a request as the account logged in, km north of the device, due in ms; returns its id. */
	static String post(double km, int reward, long ms, String... pics) {
		return Host.call("demands/requirement/release", Map.of("sceneid", "s10", "remark", "请帮忙打扫两室一厅的房间",
				"useraddress", "示范路" + reward + "号", "username", "张三", "userphone", GlobalVarible.USER_PHONE, "deadline",
				System.currentTimeMillis() + ms, "reward", reward, "latitude", lat + km / 111.195, "longitude", lon,
				"picturelist", List.of(pics))).getAsJsonObject("data").get("taskid").getAsString();
	}

	/** A new certified account with the abilities given (a10 takes the cleaning requests), logged in in the app. */
	static void helper(String phone, String... abilities) {
		Host.signUp(phone, "secret1");
		Host.certify("李四");
		for (String a : abilities) Host.call("abilities/abilityadd", Map.of("abilityid", a));
	}

	/** The logged-in user's bean (or credit) balance as the server keeps it. */
	static int balance(String what) {
		return Host.call("profile/info", Map.of()).getAsJsonObject("data").get(what).getAsInt();
	}

	/** The logged-in user's requests (or helps) of a status, as the server lists them. */
	static JsonArray history(boolean helps, int status) {
		return Host.call(helps ? "history/helpslist" : "history/demands", Map.of("status", status)).getAsJsonArray("data");
	}

	static String first(boolean helps, int status, String field) {
		return history(helps, status).get(0).getAsJsonObject().get(field).getAsString();
	}

	/** Opens a screen as Android would, keeping its controller so it can be paused and resumed. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls).setup();
		Host.run(1500);
		return c;
	}

	/** The screen the app asked for last (not opened). */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The list shown on the screen (of a tab's fragments, the one shown). */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) shown(a.getWindow().getDecorView(), R.id.lv_task, R.id.tohelp_lv)).getRefreshableView();
	}

	/** The view with one of the ids that is shown (of the tabs' fragments, the shown one's). */
	static View shown(View v, int... ids) {
		for (int id : ids) if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), ids);
				if (f != null) return f;
			}
		return null;
	}

	/** How many task lists are shown at once. */
	static int lists(View v) {
		int n = v.getId() == R.id.lv_task && v.isShown() ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += lists(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** Picks a status tab of the list shown. */
	static void tab(Activity a, int tab) {
		shown(a.getWindow().getDecorView(), R.id.rg_detail).findViewById(tab).performClick();
		Host.run(1500);
	}

	/** The row views of the list on screen, below its header. */
	static View row(Activity a, int i) {
		return Ui.row(list(a), i + 1);
	}

	static int rows(Activity a) {
		return list(a).getAdapter().getCount() - 2; // header and footer
	}

	/** The markers on the map; with requests, only those of requests (the user's own position left out). */
	@SuppressWarnings("unchecked")
	static List<Marker> markers(MapView map, boolean requests) throws Exception {
		List<Marker> all = new java.util.ArrayList<>((List<Marker>) Host.field(map.getMap(), "markers"));
		if (requests) all.removeIf(m -> m.getObject() == null);
		return all;
	}

	/** Taps the marker where the map shows it. */
	static void tap(MapView map, Marker m) throws Exception {
		Method to = AMap.class.getDeclaredMethod("toScreen", LatLng.class);
		to.setAccessible(true);
		PointF p = (PointF) to.invoke(map.getMap(), m.getPosition());
		Ui.drag(map, p.x, p.y, p.y);
	}
}
