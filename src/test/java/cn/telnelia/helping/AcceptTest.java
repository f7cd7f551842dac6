package cn.telnelia.helping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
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
import org.robolectric.shadows.ShadowToast;

/** J8: viewing a request from the map and accepting it; the refusals of an accept. */
@RunWith(RobolectricTestRunner.class)
public class AcceptTest {

	@After
	public void leave() {
		Two.leave();
	}

	@Test
	public void acceptFromTheMapShowsThePhoneAndChargesBeans() throws Exception {
		Two.place();
		String asker = Two.phone();
		Host.signUp(asker, "secret1");
		String task = Two.post(1, 30, 86400000L, Two.upload());
		Two.helper(Two.phone(), "a10");
		ToHelpAty map = Host.launch(ToHelpAty.class, null);
		Host.run(3500);
		Two.tap(map.mapView, Two.markers(map.mapView, true).get(0));
		Host.run(1000);
		ToHelpDetailAty d = (ToHelpDetailAty) Host.follow();
		assertEquals("2", d.title.getText().toString());
		assertEquals("30元", d.tv_money.getText().toString());
		assertEquals("1.0公里", d.tv_distance.getText().toString());
		assertEquals(View.GONE, d.task_phone_btn.getVisibility());
		d.iv_1.performClick();
		assertTrue(Two.popup() instanceof ShowBigImgDialog && Two.popup().isShowing());
		Two.popup().dismiss();

		d.bt_ok.performClick();
		assertEquals("抢活需要2豆，您确定需要抢活吗？", Two.popupText(R.id.common_content));
		Two.confirm();
		Host.run(1000);
		assertEquals("接单成功，消耗信豆2个！", ShadowToast.getTextOfLatestToast());
		assertEquals("电话   " + asker, d.title1.getText().toString());
		assertEquals(View.VISIBLE, d.task_phone_btn.getVisibility());
		assertEquals(18, Two.balance("bean"));
		assertEquals(task, Two.first(true, 1, "id"));

		d.task_phone_btn.performClick();
		assertEquals("＋86  " + asker, Two.popupText(R.id.common_content2));
		Two.confirm();
		Intent call = Two.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + asker, call.getDataString());

		d.tv_position.performClick();
		ShowAddressMapAty at = (ShowAddressMapAty) Host.follow();
		assertEquals(Two.lat + 1 / 111.195,
				Two.markers((MapView) at.findViewById(R.id.map), false).get(0).getPosition().latitude, 1e-5);
	}

	@Test
	public void acceptIsRefusedWhenTakenShortOfBeansOrWithoutTheAbility() throws Exception {
		Two.place();
		String t1 = Two.poster(Two.phone(), 1, 30);
		Two.post(2, 40, 86400000L);
		String taker = Two.phone(), late = Two.phone();
		Two.helper(taker, "a10");
		Two.helper(late, "a10");
		ToHelpListAty list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		Two.login(taker); // meanwhile another helper takes the nearer one
		Host.call("supplies/accept", Map.of("taskid", t1));
		Two.login(late);
		ToHelpDetailAty d = open(list, 0);
		d.bt_ok.performClick();
		Two.confirm();
		Host.run(1000);
		assertEquals("该求助已被抢", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.layout_order_before.getVisibility());
		Two.login(taker);
		assertEquals(t1, Two.first(true, 1, "id"));

		Two.login(late); // gives all but one bean away
		Host.call("assets/beangive", Map.of("receiver", taker, "bean", "19", "passwd", "secret1"));
		list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		assertEquals(1, Two.rows(list));
		d = open(list, 0);
		d.bt_ok.performClick();
		Two.confirm();
		Host.run(1000);
		assertEquals("您的信豆余额不足，无法接单。是否进行充值？", Two.popupText(R.id.common_content));
		Two.confirm();
		Intent buy = Two.started();
		assertEquals(BeansBuyOrGiveAty.class.getName(), buy.getComponent().getClassName());
		assertEquals(0, buy.getIntExtra("type", -1));
		assertEquals(1, Two.balance("bean"));
		assertEquals(0, Two.history(true, 1).size());

		Two.helper(Two.phone(), "a11"); // a mover, not a cleaner
		list = Host.launch(ToHelpListAty.class, null);
		Host.run(1500);
		Two.list(list).performItemClick(Two.row(list, 0), 1, 0);
		Host.run(1500);
		assertEquals("您尚未添加此能力，不能抢活。是否进行添加能力？", Two.popupText(R.id.common_content));
		Two.confirm();
		assertEquals(AddAbilityAty.class.getName(), Two.started().getComponent().getClassName());
	}

	/** Taps the list's row i: the ID check, then the request's detail. */
	private static ToHelpDetailAty open(ToHelpListAty list, int i) {
		Two.list(list).performItemClick(Two.row(list, i), i + 1, i);
		Host.run(1500);
		return (ToHelpDetailAty) Host.follow();
	}
}
