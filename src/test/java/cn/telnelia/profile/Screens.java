package cn.telnelia.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.MyAty;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.kjframe.utils.SPUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Screens opened and left as Android does, logins kept and switched, and what a screen shows as text. */
final class Screens {

	private static long n = System.nanoTime() % 100000000L;

	private Screens() {
	}

	/** A phone number no test has used yet. */
	static String phone() {
		return "13" + (100000000L + n++);
	}

	/** The login the app keeps now. */
	static String[] login() {
		return new String[]{GlobalVarible.USER_ID, GlobalVarible.USER_TOKENID, GlobalVarible.USER_PHONE};
	}

	/** Keeps another login, as the app does after logging in. */
	static void use(String[] l) {
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "SP_KEY_USERLOGINID", l[0]);
		SPUtils.put(app, "SP_KEY_USER_TOKENID", l[1]);
		SPUtils.put(app, "SP_KEY_USER_PHONE", l[2]);
		AppInit.initUserInfo();
	}

	/** Opens the My tab for the login kept. */
	static ActivityController<? extends Activity> my() {
		return open(new Intent(RuntimeEnvironment.getApplication(), MyAty.class));
	}

	static ActivityController<? extends Activity> open(Intent i) {
		try {
			ActivityController<? extends Activity> c = Robolectric
					.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
			Host.run(800);
			return c;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the screen the app asked for last; the screen left is paused and stopped. */
	static ActivityController<? extends Activity> go(ActivityController<?> from) {
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null) next = i;
		from.pause().stop();
		return open(next);
	}

	/** Comes back to a screen left before. */
	static void back(ActivityController<?> to) {
		to.restart().resume();
		Host.run(800);
	}

	/** The popup shown last over the app's windows. */
	static View popup(Activity a) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** All the text a view shows. */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The numbers in a text, one space between. */
	static String numbers(String s) {
		return s.replaceAll("[^0-9 ]", "").trim().replaceAll(" +", " ");
	}

	/** The tab shown in a screen of tabs (BeansManagerAty, CreditManagerAty). */
	static View tab(Activity a) {
		for (Fragment f : a.getFragmentManager().getFragments()) if (!f.isHidden()) return f.getView();
		return null;
	}

	/** The rows the shown tab's list shows, each row's text ending in "|". */
	static String rows(Activity a) {
		ListView l = ((PullToRefreshListView) tab(a).findViewById(R.id.lv_task)).getRefreshableView();
		StringBuilder sb = new StringBuilder();
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) sb.append(text(l.getAdapter().getView(i, null, l))).append('|');
		return sb.toString();
	}

	/** A field no public member reaches (the server replacement's orders, for the test that marks one paid). */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
