package cn.telnelia.helping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.InitAty;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.kjframe.utils.SPUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Two users (or more) for the helping tests: one posts requests through the server, another takes them. */
final class Two {

	/** Where the device is: a spot of its own per test, far from the other tests' requests. */
	static double lat, lon = 100;
	private static long next = System.nanoTime() % 100000000L;
	private static int spot;

	private Two() {
	}

	static String phone() {
		return "139" + String.format("%08d", ++next % 100000000L);
	}

	/** Puts the device at a fresh spot (200 km from the last) and lets it report its fix. */
	static void place() {
		lat = -10 - 2 * ++spot;
		System.setProperty("nrb.latitude", String.valueOf(lat));
		System.setProperty("nrb.longitude", String.valueOf(lon));
		Host.startServer();
		Host.run(200);
	}

	/** Puts the device back where other tests expect it. */
	static void leave() {
		System.clearProperty("nrb.latitude");
		System.clearProperty("nrb.longitude");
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

	static String upload() {
		return Host.call("system/imageupload", Map.of("content", "iVBORw0KGgo=")).getAsJsonObject("data").get("fileid")
				.getAsString();
	}

	/** A new certified account with the abilities given (a10 takes the cleaning requests), logged in in the app. */
	static void helper(String phone, String... abilities) {
		Host.signUp(phone, "secret1");
		Host.call("abilities/idcertify", Map.of("realname", "李四", "idcard", "11010519491231002X", "areaid", "310101",
				"sex", "1", "idpic1", upload()));
		for (String a : abilities) Host.call("abilities/abilityadd", Map.of("abilityid", a));
	}

	/** Logs an existing account in as the app keeps it after logging in. */
	static void login(String phone) {
		JsonObject d = Host.call("personal/login", Map.of("phone", phone, "password", "secret1", "verifycode", ""))
				.getAsJsonObject("data");
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "SP_KEY_USERLOGINID", d.get("userid").getAsString());
		SPUtils.put(app, "SP_KEY_USER_TOKENID", d.get("tokenid").getAsString());
		SPUtils.put(app, "SP_KEY_USER_PHONE", phone);
		AppInit.initUserInfo();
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

	/** Starts the app as Android would, logged in; returns the home screen it reaches. */
	static ActivityController<Activity> start() throws Exception {
		ActivityController<InitAty> init = Robolectric.buildActivity(InitAty.class).setup();
		Host.run(2500);
		ActivityController<Activity> main = child(init);
		Host.run(1500);
		return main;
	}

	/** The screen the app opened last, parent paused as Android would; its controller kept for back(). */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> child(ActivityController<?> parent) throws Exception {
		Intent next = null;
		for (Intent i; (i = started()) != null;) if (i.getComponent() != null) next = i;
		parent.pause();
		ActivityController<Activity> c = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
		Host.run(500);
		return c;
	}

	/** Back from a child screen to its parent. */
	static void back(ActivityController<?> child, ActivityController<?> parent) {
		child.pause().stop().destroy();
		parent.resume();
		Host.run(1500);
	}

	/** The screen the app asked for last (not opened). */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	/** Presses the dialog's right button ("确定"), which the app's dialogs report as cancel. */
	static void confirm() {
		popup().getContentView().findViewById(R.id.common_btn_cancel).performClick();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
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

	/** Picks a status tab of the list shown. */
	static void tab(Activity a, int tab) {
		shown(a.getWindow().getDecorView(), R.id.rg_detail).findViewById(tab).performClick();
		Host.run(1500);
	}

	/** The row views of the list on screen, below its header. */
	static View row(Activity a, int i) {
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	static int rows(Activity a) {
		return list(a).getAdapter().getCount() - 2; // header and footer
	}

	/** A finger on view at x from y1 to y2. */
	static void drag(View v, float x, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y2, 0));
	}

	/** The markers on the map; with requests, only those of requests (the user's own position left out). */
	@SuppressWarnings("unchecked")
	static List<Marker> markers(MapView map, boolean requests) throws Exception {
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		List<Marker> all = new java.util.ArrayList<>((List<Marker>) f.get(map.getMap()));
		if (requests) all.removeIf(m -> m.getObject() == null);
		return all;
	}

	/** Taps the marker where the map shows it. */
	static void tap(MapView map, Marker m) throws Exception {
		Method to = AMap.class.getDeclaredMethod("toScreen", LatLng.class);
		to.setAccessible(true);
		PointF p = (PointF) to.invoke(map.getMap(), m.getPosition());
		drag(map, p.x, p.y, p.y);
	}
}
