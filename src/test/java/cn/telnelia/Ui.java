package cn.telnelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.view.WheelView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What a user does on any screen (types, taps, answers popups, adds photos, pulls lists, turns wheels) and reads there. */
public final class Ui {

	private Ui() {
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the app talk to the server. */
	public static void tap(View v) {
		v.performClick();
		Host.run(800);
	}

	public static void tap(View root, int id) {
		tap(root.findViewById(id));
	}

	/** Taps a list's row, the one on screen (or, the list not laid out yet, the one its adapter makes), and lets the app work. */
	public static void tapItem(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : row(list, position), position, position);
		Host.run(800);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All the text a view shows (a list inside it left out), each piece followed by a space. */
	public static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The popup window the app showed last (CommonDialog, SetPsdDialog, the photo chooser ...). */
	public static PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The content of the popup window shown last, which must still show. */
	public static View popup() {
		PopupWindow p = popupWindow();
		assertTrue("no popup shows", p != null && p.isShowing());
		return p.getContentView();
	}

	/** The message of the dialog shown last. */
	public static String popupText() {
		return text(popup(), R.id.common_content);
	}

	/** Taps the dialog's right-hand button ("确定"), which the app's dialogs report as cancel. */
	public static void confirm() {
		tap(popup(), R.id.common_btn_cancel);
	}

	/** The view a list (or grid) makes for its row i, headers counted. */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps the plus cell after the photos of a screen's photo grid and picks an item of the chooser popup. */
	public static void addPhoto(Activity a, int item) {
		GridView grid = a.findViewById(R.id.noScrollgridview);
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(plus - grid.getFirstVisiblePosition()), plus, plus);
		popup().findViewById(item).performClick();
	}

	/** A finger on view at x from y1 to y2. */
	public static void drag(View v, float x, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y2, 0));
	}

	/** Scrolls a list to its end and pulls on: down at the top (the first page again), up at the bottom (the next page). */
	public static void pull(PullToRefreshListView list, boolean down) {
		ListView l = list.getRefreshableView();
		while (l.canScrollList(down ? -1 : 1)) l.scrollListBy(down ? -300 : 300);
		drag(list, 10, down ? 50 : 350, down ? 350 : 50);
	}

	/** Turns the wheel to the row (of its list) and lets go, as a finger would. */
	public static void spin(WheelView w, int row) {
		w.scrollTo(0, row * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		Host.run(500);
	}
}
