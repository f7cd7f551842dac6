/*
 * Robolectric tests of the home screen reached by a logged-in start, run against the in-process
 * test server that Host reaches. Each test signs up a fresh user through Screens.freshUser, which
 * also empties the cached home lists in GlobalVarible. Screens.home then starts the app and waits
 * 1500 ms for replies before checks begin. Screens keeps opened activity controllers as a stack:
 * follow and back must match the order in which the app opens and finishes screens, and leave
 * closes whatever is left after each test.
 */
package cn.telnelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.ScenseListAty;
import cn.telnelia.activity.MyAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.TaskListAty;
import cn.telnelia.activity.ToHelpAty;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonArray;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen after the start, and customising its scene grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Screens s = new Screens();

	@After
	public void leave() {
		s.close();
	}

	@Test
	public void startLoggedInShowsHomeWithGridBannerBadgeAndRegistersDevice() throws Exception {
		// The returned user id is the key under which the server's store keeps the record read
		// below.
		String uid = Screens.freshUser();
		NRBMainAty main = s.home();

		// Nine cells are counted even for a user with no scenes yet, so empty cells are adapter
		// items too; the grid test taps the empty cell 4.
		assertEquals(9, main.gridView.getAdapter().getCount());
		assertEquals(GlobalVarible.USER_PHONE, GlobalVarible.UserInfo.regphone);
		Object user = ((Map<?, ?>) Host.field(Host.server, "store", "users")).get(uid);
		assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), Host.field(user, "device"));
		assertEquals("黄浦区", GlobalVarible.currentProvinceList.get(0).areaname);
		assertEquals(View.VISIBLE, main.tv_message_no.getVisibility());
		assertEquals("1", main.tv_message_no.getText().toString());
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		// the banner shows the server's adverts; a tap opens the advert's page
		assertEquals(View.GONE, main.default_ad_iv.getVisibility());
		// The banner's first page sits two levels under the view the cycle pager returns; tapping
		// it starts the advert intent.
		Ui.tap(((android.view.ViewGroup) ((android.view.ViewGroup) main.cycleViewPager.getView()).getChildAt(0)).getChildAt(0));
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals(GlobalVarible.currentAdvertisings.get(0).adurl, ad.getDataString());
		assertTrue(ad.getDataString().startsWith(Host.server.url()));

		// bottom navigation
		Class<?>[] tabs = {ToHelpAty.class, TaskListAty.class, MyAty.class};
		View[] buttons = {main.bottom_menu_tohelp, main.bottom_menu_tasklist, main.bottom_menu_my};
		for (int i = 0; i < tabs.length; i++) {
			buttons[i].performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started.
			assertEquals(tabs[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void homeWithoutAUsableFixAsksForLocationNotForAPassword() throws Exception {
		Screens.freshUser();
		// A fix at latitude 1, longitude 1 with no address; the finally block restores the default
		// position so later tests do not start from it.
		Host.moveTo(1, 1, null);
		try {
			s.home();
			assertEquals("请允许获取定位，并重新开启应用！", Ui.popupText());
		} finally {
			Host.resetPosition();
		}
	}

	@Test
	public void emptyCellAddsChosenSceneAndEditModeDeletesIt() throws Exception {
		Screens.freshUser();
		NRBMainAty main = s.home();
		GlobalVarible.CurrentScenseList.clear(); // the scene list then fetches the catalogue itself (1053)
		Ui.tapItem(main.gridView, 4);
		ScenseListAty list = (ScenseListAty) s.follow();
		Host.run(1000);
		View row = list.scencelist_lv.getChildAt(0);
		assertTrue(Ui.texts(row).startsWith("家政服务"));
		// Picking the second scene of the first category finishes the list; the home grid only
		// shows it after back hands the result to the home screen.
		Ui.tapItem((AdapterView<?>) row.findViewById(R.id.scencelist_gv), 1);
		assertTrue(list.isFinishing());
		s.back();
		assertEquals("搬家搬运", cellName(main, 4));
		Host.run(500);
		ImageView icon = main.gridView.getChildAt(4).findViewById(R.id.iv);
		assertNotEquals(R.drawable.add_photo, shadowOf(icon.getDrawable()).getCreatedFromResId()); // the scene's icon from the server
		// Asked as the logged-in user, the server lists one saved scene whose screenorder "4"
		// matches the tapped cell index.
		JsonArray grid = Host.call("demands/scenes/list", Map.of()).getAsJsonArray("data");
		assertEquals(1, grid.size());
		assertEquals("s11", grid.get(0).getAsJsonObject().get("sceneid").getAsString());
		assertEquals("4", grid.get(0).getAsJsonObject().get("screenorder").getAsString());

		// long press: edit mode; the cell's delete mark, confirmed, removes it
		main.gridView.getOnItemLongClickListener().onItemLongClick(main.gridView, main.gridView.getChildAt(4), 4, 4);
		Host.run(300);
		View mark = main.gridView.getChildAt(4).findViewById(R.id.im_edit);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(View.INVISIBLE, main.gridView.getChildAt(0).findViewById(R.id.im_edit).getVisibility());
		Ui.tap(mark);
		assertEquals("是否删除该场景?", Ui.popupText());
		Ui.confirm();
		assertEquals("", cellName(main, 4));
		assertEquals(0, Host.call("demands/scenes/list", Map.of()).getAsJsonArray("data").size());
	}

	private static String cellName(NRBMainAty main, int i) {
		return ((TextView) main.gridView.getChildAt(i).findViewById(R.id.tv)).getText().toString();
	}
}
