/*
 * Robolectric tests of how a helper sees nearby requests on ToHelpAty's map and on ToHelpListAty's
 * list. The first test checks the distance order, the marker for each request plus one for the
 * user, and the text of each row. The second test checks paging at ten requests a page, on the map
 * through the page buttons and on the list through pull-to-refresh, and follows the list through
 * pause, resume and destroy. The third test feeds the screens a helper without abilities and then
 * an invalid token, and follows the dialogs to the ability and login screens.
 */
package cn.telnelia.helping;

import static cn.telnelia.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.AddAbilityAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.ToHelpAty;
import cn.telnelia.activity.ToHelpListAty;
import cn.telnelia.bean.ResponseToHelp.ToHelpInfo;
import cn.telnelia.common.GlobalVarible;

import com.amap.api.maps2d.model.Marker;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Nearby requests on the map and in the list, with distances, paging and the errors of the list. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@After
	public void leave() {
		// Runs after every test so the position moved by Two.place does not carry over.
		Host.resetPosition();
	}

	@Test
	public void requestsOfOthersShowOnMapAndListByDistance() throws Exception {
		Two.place();
		// The far request comes from a new account at 2 km; the near one is posted by that same
		// account at 1 km.
		String far = Two.poster(Host.phone(), 2, 40);
		String near = Two.post(1, 30, 86400000L);
		// The helper is logged in last, so the map and list load as the helper, who does not see
		// their own requests.
		Two.helper(Host.phone(), "a10");
		ToHelpAty map = Host.launch(ToHelpAty.class, null);
		Host.run(3500);
		List<Marker> ms = Two.markers(map.mapView, true);
		assertEquals(2, ms.size());
		// Each request marker carries its ToHelpInfo as its object, and the nearer request comes
		// first.
		assertEquals(near, ((ToHelpInfo) ms.get(0).getObject()).id);
		assertEquals(Two.lat + 1 / 111.195, ms.get(0).getPosition().latitude, 1e-5);
		// Two.markers with false keeps the position marker, whose object is null, so two requests
		// give three markers.
		assertEquals(3, Two.markers(map.mapView, false).size()); // and the user's own position

		map.title_right.performClick();
		ToHelpListAty list = (ToHelpListAty) Host.follow();
		Host.run(1500);
		assertEquals(2, Two.rows(list));
		View first = Two.row(list, 0), second = Two.row(list, 1);
		assertEquals("1.0公里", text(first, R.id.forward_tv));
		assertEquals("30元", text(first, R.id.reward_tv));
		assertEquals("家庭保洁", text(first, R.id.scence_tv));
		// Two.post builds the address from the reward, so reward 30 gives 示范路30号.
		assertEquals("示范路30号", text(first, R.id.address_tv));
		assertEquals("2.0公里", text(second, R.id.forward_tv));
		// GlobalVarible.toHelpListInfos holds the list's data in the order of its rows.
		assertEquals(far, GlobalVarible.toHelpListInfos.get(1).id);
		assertEquals(View.INVISIBLE, list.no_money_tv.getVisibility());
	}

	@Test
	public void tenRequestsAPageOnMapAndList() throws Exception {
		Two.place();
		// The posts are 0.1 to 1.0 km north with rewards 10 to 100, then one from another account
		// at 5 km for 500; being farthest, that one falls onto the second page.
		Two.poster(Host.phone(), 0.1, 10);
		for (int i = 2; i <= 10; i++) Two.post(0.1 * i, 10 * i, 86400000L);
		Two.poster(Host.phone(), 5, 500);
		Two.helper(Host.phone(), "a10");
		ToHelpAty map = Host.launch(ToHelpAty.class, null);
		Host.run(3500);
		assertEquals(10, Two.markers(map.mapView, true).size());
		map.page_down_iv.performClick();
		Host.run(500);
		List<Marker> page2 = Two.markers(map.mapView, true);
		assertEquals(1, page2.size());
		// The reward of 500 identifies the 5 km request.
		assertEquals("500", ((ToHelpInfo) page2.get(0).getObject()).reward);
		map.page_down_iv.performClick(); // no further page: the last one stays
		Host.run(500);
		assertEquals(1, Two.markers(map.mapView, true).size());
		map.page_up_iv.performClick();
		Host.run(500);
		assertEquals(10, Two.markers(map.mapView, true).size());

		// Two.open keeps the controller so the list's lifecycle can be driven below.
		ActivityController<ToHelpListAty> c = Two.open(ToHelpListAty.class);
		ToHelpListAty list = c.get();
		assertEquals(10, Two.rows(list));
		Ui.pull(list.tohelp_lv, false); // pulled up at the bottom: the next page
		Host.run(1500);
		// The next page is added to the first one, so 10 + 1 gives 11 rows.
		assertEquals(11, Two.rows(list));
		assertEquals("5.0公里", text(Two.row(list, 10), R.id.forward_tv));
		c.pause().stop().restart().start().resume(); // left and come back to: the second page again
		Host.run(1500);
		assertEquals(11, Two.rows(list));
		Ui.pull(list.tohelp_lv, true); // pulled down at the top: the first page again
		Host.run(1500);
		assertEquals(10, Two.rows(list));
		c.pause().stop().destroy(); // its clock stops with it
		Host.run(100);
		// Real time is allowed to pass, in which a handler still running would queue message 111
		// again.
		Thread.sleep(1500);
		assertFalse(list.mHandler.hasMessages(111));
	}

	@Test
	public void withoutAbilityOrLoginTheListLeadsAway() throws Exception {
		Two.place();
		Two.poster(Host.phone(), 1, 30);
		// Without an ability the server answers the nearby list with errcode 1102, so the map gets
		// no request markers.
		Two.helper(Host.phone()); // certified, no ability: errcode 1102
		// Host.start opens the main screen, and the request screen is then reached through its
		// bottom menu, as a user would reach it.
		NRBMainAty main = (NRBMainAty) Host.start().get(); // from the start, logged in
		Host.run(1500);
		main.bottom_menu_tohelp.performClick();
		ToHelpAty map = (ToHelpAty) Host.follow();
		Host.run(3500);
		assertEquals(0, Two.markers(map.mapView, true).size());
		assertEquals("您尚未添加此能力，不能抢活。是否进行添加能力？", Ui.popupText());
		Ui.confirm();
		assertTrue(Host.follow() instanceof AddAbilityAty);

		// An invalid token makes the next list call fail as an expired login.
		GlobalVarible.USER_TOKENID = "bad"; // the login has run out
		map.title_right.performClick();
		Host.follow();
		Host.run(1500);
		assertEquals("登陆失效，请重新登录！", Ui.popupText());
		Ui.confirm();
		assertTrue(Host.follow() instanceof LoginAty);
		// The expired login also clears the stored user id before LoginAty opens.
		assertEquals("", GlobalVarible.USER_ID);
	}
}
