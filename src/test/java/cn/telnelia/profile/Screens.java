package cn.telnelia.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.MyAty;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The My tab opened for the login kept, and what its screens of tabs show. */
final class Screens {

	private Screens() {
	}

	/** Opens the My tab for the login kept. */
	static ActivityController<? extends Activity> my() {
		ActivityController<? extends Activity> c = Host.open(new Intent(RuntimeEnvironment.getApplication(), MyAty.class));
		Host.run(800);
		return c;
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
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) sb.append(Ui.texts(Ui.row(l, i))).append('|');
		return sb.toString();
	}
}
