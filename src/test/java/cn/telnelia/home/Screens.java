package cn.telnelia.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.activity.InitAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.view.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A small activity stack for the home tests: screens opened, followed and left as Android would. */
final class Screens {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/** Signs a fresh user up and clears the app's cached home state. */
	static String freshUser() {
		GlobalVarible.MainScenseList.clear();
		GlobalVarible.currentAdvertisings.clear();
		GlobalVarible.wannengScenceId = "";
		return Host.signUp("137" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
	}

	/** The app's start, logged in: InitAty, then the home screen with its replies in. */
	NRBMainAty home() {
		open(InitAty.class, null);
		Host.run(2500);
		NRBMainAty main = (NRBMainAty) follow();
		Host.run(1500);
		return main;
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		if (!stack.isEmpty()) stack.peek().pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		stack.push(c);
		Host.run(300);
		return c.get();
	}

	/** Leaves every screen still open (their onDestroy clears the app's shared picture lists). */
	void close() {
		boolean top = true;
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop();
			if (top) c.pause();
			c.stop().destroy();
			top = false;
		}
	}

	/** Opens the screen the app started last. */
	Activity follow() {
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null) next = i;
		if (next == null) return null;
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes the top screen (finished by the app), handing its result to the one below, which resumes. */
	Activity back() {
		ActivityController<? extends Activity> top = stack.pop();
		Activity done = top.get();
		top.pause();
		ActivityController<? extends Activity> below = stack.peek();
		shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		below.resume();
		top.stop().destroy();
		Host.run(500);
		return below.get();
	}

	static void click(View v) {
		v.performClick();
		Host.run(500);
	}

	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Host.run(500);
	}

	/** The content of the popup window the app showed last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Turns the wheel to the row (of its list) and lets go, as a finger would. */
	static void spin(WheelView w, int row) {
		w.scrollTo(0, row * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
		w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.run(500);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the TextViews inside v, joined by "|". */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
		return sb.toString();
	}

	/** A field of the server replacement's state (package-private there), by path: "store", "users", ... */
	static Object server(Object from, String... path) throws Exception {
		Object o = from == null ? Host.server : from;
		for (String name : path) {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}
}
