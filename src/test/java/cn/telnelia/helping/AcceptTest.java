/*
 * Robolectric tests of a helper accepting a posted cleaning request. The first test opens the
 * request from its map marker, accepts it, then checks the asker's phone, the call intent and the
 * address map. The second test drives three refusals: a request another helper took after the list
 * loaded, a balance below the two-bean price, and an account without the needed ability. Accounts
 * and requests are made through server calls before any screen is launched, and each test first
 * moves the device to a fresh spot with Two.place.
 */
package cn.telnelia.helping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.AddAbilityAty;
import cn.telnelia.activity.BeansBuyOrGiveAty;
import cn.telnelia.activity.ShowAddressMapAty;
import cn.telnelia.activity.ToHelpAty;
import cn.telnelia.activity.ToHelpDetailAty;
import cn.telnelia.activity.ToHelpListAty;
import cn.telnelia.view.ShowBigImgDialog;

import com.amap.api.maps2d.MapView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Viewing a request from the map and accepting it; the refusals of an accept. */
@RunWith(RobolectricTestRunner.class)
public class AcceptTest {

	@After
	public void leave() {
		// Runs after every test so the position set by Two.place is not carried into the next
		// test.
		Host.resetPosition();
	}

	@Test
	public void acceptFromTheMapShowsThePhoneAndChargesBeans() throws Exception {
		Two.place();
		String asker = Host.phone();
		// The asker signs up on its own rather than through Two.poster because the request needs
		// an uploaded picture, which must be taken while this account is logged in.
		Host.signUp(asker, "secret1");
		// One km north, 30 yuan, due in a day, with the one picture that iv_picture1 shows below.
		String task = Two.post(1, 30, 86400000L, Host.upload());
		// Two.helper signs up and logs in the helper, so from here the screens run as the helper;
		// a10 matches the s10 cleaning scene that Two.post uses.
		Two.helper(Host.phone(), "a10");
		ToHelpAty map = Host.launch(ToHelpAty.class, null);
		Host.run(3500);
		// Markers are filtered to requests, so index 0 is the single request and not the user's
		// own position.
		Two.tap(map.mapView, Two.markers(map.mapView, true).get(0));
		Host.run(1000);
		ToHelpDetailAty d = (ToHelpDetailAty) Host.follow();
		assertEquals("2", d.title.getText().toString());
		assertEquals("30元", d.tv_money.getText().toString());
		// Two.post set the latitude at lat + 1/111.195 degrees; at 111.195 km a degree that is 1
		// km, shown as 1.0公里.
		assertEquals("1.0公里", d.tv_distance.getText().toString());
		assertEquals(View.GONE, d.task_phone_btn.getVisibility());
		d.iv_picture1.performClick();
		assertTrue(Ui.popupWindow() instanceof ShowBigImgDialog && Ui.popupWindow().isShowing());
		Ui.popupWindow().dismiss();

		d.bt_ok.performClick();
		assertEquals("抢活需要2豆，您确定需要抢活吗？", Ui.popupText());
		Ui.confirm();
		Host.run(1000);
		assertEquals("接单成功，消耗信豆2个！", Ui.toast());
		assertEquals("电话   " + asker, d.title1.getText().toString());
		assertEquals(View.VISIBLE, d.task_phone_btn.getVisibility());
		// The helper started with 20 beans; the accept charged 2, leaving 18.
		assertEquals(18, Two.balance("bean"));
		// Status 1 lists the helper's helps in progress, and the accepted task heads that list.
		assertEquals(task, Two.first(true, 1, "id"));

		d.task_phone_btn.performClick();
		assertEquals("＋86  " + asker, Ui.text(Ui.popup(), R.id.common_content2));
		Ui.confirm();
		// Two.started reads the last intent the app asked for without opening it, so no call is
		// actually placed.
		Intent call = Two.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + asker, call.getDataString());

		d.tv_position.performClick();
		ShowAddressMapAty at = (ShowAddressMapAty) Host.follow();
		// The address map puts its marker at the request's own latitude, 1 km north of the device.
		assertEquals(Two.lat + 1 / 111.195,
				Two.markers((MapView) at.findViewById(R.id.map), false).get(0).getPosition().latitude, 1e-5);
	}

	@Test
	public void acceptIsRefusedWhenTakenShortOfBeansOrWithoutTheAbility() throws Exception {
		Two.place();
		// A separate account posts t1 at 1 km and then, still logged in, a second request at 2 km.
		String t1 = Two.poster(Host.phone(), 1, 30);
		Two.post(2, 40, 86400000L);
		String taker = Host.phone(), late = Host.phone();
		Two.helper(taker, "a10");
		Two.helper(late, "a10");
		// The list loads while the late helper is logged in, so t1 is still on it after the taker
		// accepts it below.
		ToHelpListAty list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		Host.logIn(taker, "secret1"); // meanwhile another helper takes the nearer one
		Host.call("supplies/accept", Map.of("taskid", t1));
		Host.logIn(late, "secret1");
		// Row 0 is t1, because the list is ordered by distance.
		ToHelpDetailAty d = open(list, 0);
		d.bt_ok.performClick();
		Ui.confirm();
		Host.run(1000);
		assertEquals("该求助已被抢", Ui.toast());
		// The accept button area stays shown because the accept was refused.
		assertEquals(View.VISIBLE, d.layout_order_before.getVisibility());
		Host.logIn(taker, "secret1");
		assertEquals(t1, Two.first(true, 1, "id"));

		Host.logIn(late, "secret1"); // gives all but one bean away
		// Both helpers start with 20 beans, so giving 19 leaves late with 1, below the 2-bean
		// price.
		Host.call("assets/beangive", Map.of("receiver", taker, "bean", "19", "passwd", "secret1"));
		list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		// Reloaded, the list no longer shows the taken t1, so only the 2 km request remains.
		assertEquals(1, Two.rows(list));
		d = open(list, 0);
		d.bt_ok.performClick();
		Ui.confirm();
		Host.run(1000);
		assertEquals("您的信豆余额不足，无法接单。是否进行充值？", Ui.popupText());
		Ui.confirm();
		Intent buy = Two.started();
		assertEquals(BeansBuyOrGiveAty.class.getName(), buy.getComponent().getClassName());
		assertEquals(0, buy.getIntExtra("type", -1));
		// The refused accept charged nothing and put no help in progress.
		assertEquals(1, Two.balance("bean"));
		assertEquals(0, Two.history(true, 1).size());

		Two.helper(Host.phone(), "a11"); // a mover, not a cleaner
		list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		// The row click passes position 1 because the list's header holds position 0; the ability
		// check answers before any detail screen opens.
		Two.list(list).performItemClick(Two.row(list, 0), 1, 0);
		Host.run(1500);
		assertEquals("您尚未添加此能力，不能抢活。是否进行添加能力？", Ui.popupText());
		Ui.confirm();
		assertEquals(AddAbilityAty.class.getName(), Two.started().getComponent().getClassName());
	}

	/** Taps the list's row i: the ID check, then the request's detail. */
	private static ToHelpDetailAty open(ToHelpListAty list, int i) {
		// The position is i + 1 because the header sits at position 0, while the id stays i.
		Two.list(list).performItemClick(Two.row(list, i), i + 1, i);
		Host.run(1500);
		return (ToHelpDetailAty) Host.follow();
	}
}
