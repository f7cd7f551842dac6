/*
 * Tests the bean screens reached from My page through 我的信豆. The first tab shows three numbers,
 * which the cases show to be balance, total received and total given: sign-up gives 20, ten gifts
 * of 1 give "30 30 0", and giving 7 from 20 gives "13 20 7". The second tab lists receipts and the
 * third tab lists gifts out. Giving is checked field by field and then by the server. Purchases go
 * through Host.server, whose order store is read and changed by reflection under its own lock.
 */
package cn.telnelia.profile;

import static cn.telnelia.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.MyAty;
import cn.telnelia.common.GlobalVarible;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Bean balance and history, buying beans, giving beans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeansTest {

	/** The login kept opens My page, then 我的信豆. */
	private static ActivityController<? extends Activity> beansScreen() {
		// Screens.my() opens My page with the login already kept. The tap opens the beans screen,
		// and Host.child returns the controller of that screen.
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).linearlayout_beans.performClick();
		return Host.child(myc);
	}

	/** 赠送 or 购买 on the first tab of 我的信豆. */
	private static ActivityController<? extends Activity> use(ActivityController<? extends Activity> beans, int button) {
		// The buttons sit on the first tab, so the first tab must be the one showing.
		Screens.tab(beans.get()).findViewById(button).performClick();
		return Host.child(beans);
	}

	/**
	 * Fills friend, count and password and taps give. Empty strings leave a field empty.
	 */
	private static void give(Activity a, String to, String n, String pw) {
		type(root(a), R.id.et_friend, to);
		type(root(a), R.id.et_give, n);
		type(root(a), R.id.et_pw, pw);
		tap(root(a), R.id.tv_give);
	}

	@Test
	public void balanceAndHistoryShowByPage() {
		String phone = Host.phone();
		Host.signUp(phone, "secret1");
		Host.signUp(Host.phone(), "secret1");
		// The second sign-up is the logged-in user, who gives phone one bean ten times: 20 + 10 =
		// 30.
		for (int i = 0; i < 10; i++) Host.call("assets/beangive", Map.of("receiver", phone, "bean", "1", "passwd", "secret1"));
		Host.logIn(phone, "secret1");
		ActivityController<? extends Activity> beansc = beansScreen();
		Activity beans = beansc.get();
		assertEquals("30 30 0", Screens.numbers(Screens.rows(beans)));

		tap(root(beans), R.id.btn_two);
		// The first page holds 10 rows. pull(..., false) loads the next page, which adds the
		// sign-up gift as row 11.
		assertEquals(10, Screens.rows(beans).split("\\|").length);
		assertTrue(Screens.rows(beans).startsWith("NR"));
		pull(Screens.tab(beans).findViewById(R.id.lv_task), false);
		Host.run(800);
		String rows = Screens.rows(beans);
		assertEquals(11, rows.split("\\|").length);
		assertTrue(rows.matches("(NR\\d+赠送 [-: 0-9]+ \\+1 \\|){10}注册赠送 [-: 0-9]+ \\+20 \\|"));

		tap(root(beans), R.id.btn_three);
		// Nothing has been given, so the third tab is empty.
		assertEquals("", Screens.rows(beans));
		assertEquals(30, Host.beans());

		// turned (recreated): the tabs come back, only the chosen one shows, and they still list
		beans = beansc.recreate().get();
		Host.run(800);
		assertEquals(1, beans.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
		tap(root(beans), R.id.btn_two);
		assertEquals(10, Screens.rows(beans).split("\\|").length);
	}

	@Test
	public void givenBeansMoveBothBalancesAndShowInBothHistories() {
		String to = Host.phone();
		Host.signUp(to, "secret1");
		String from = Host.phone();
		Host.signUp(from, "secret1");
		ActivityController<? extends Activity> beansc = beansScreen(), givec = use(beansc, R.id.textView_give);
		Activity give = givec.get();
		assertEquals("赠送信豆", ((TextView) give.findViewById(R.id.title_name)).getText().toString());
		give(give, to, "7", "secret1");
		View ok = popup();
		assertTrue(texts(ok).contains("赠送成功"));
		ok.findViewById(R.id.common_btn_ok).performClick();
		assertTrue(give.isFinishing());
		// 20 - 7 = 13 for the giver.
		assertEquals(13, Host.beans());

		// Returns from the give screen to the beans screen, which then shows the new numbers.
		Host.back(givec, beansc);
		Activity beans = beansc.get();
		assertEquals("13 20 7", Screens.numbers(Screens.rows(beans)));
		tap(root(beans), R.id.btn_three);
		assertTrue(Screens.rows(beans).matches("赠送给NR" + to + " .* -7 \\|"));

		Host.logIn(to, "secret1");
		beans = beansScreen().get();
		// The receiver has 20 + 7 = 27, all received and none given.
		assertEquals("27 27 0", Screens.numbers(Screens.rows(beans)));
		tap(root(beans), R.id.btn_two);
		assertTrue(Screens.rows(beans).startsWith("NR" + from + "赠送 "));
		assertEquals(27, Host.beans());
	}

	@Test
	public void givingIsCheckedByTheAppAndTheServer() {
		String to = Host.phone();
		Host.signUp(to, "secret1");
		Host.signUp(Host.phone(), "secret1");
		Activity give = use(beansScreen(), R.id.textView_give).get();
		// Each case breaks one rule in turn: no friend, no count, no password, a wrong password,
		// and 21 beans against a balance of 20. The last two are answered by the server.
		String[][] cases = {{"", "1", "secret1", "请输入好友ID/手机号！"}, {to, "", "secret1", "请输入赠送数量！"},
				{to, "1", "", "请输入支付密码！"}, {to, "1", "wrong1", "密码错误"}, {to, "21", "secret1", "信豆余额不足"}};
		for (String[] c : cases) {
			give(give, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// No case may succeed: the screen stays open and the balance stays 20.
		assertFalse(give.isFinishing());
		assertEquals(20, Host.beans());
	}

	@Test
	public void purchaseEndsUnpaidWithNoBeansAdded() {
		Host.signUp(Host.phone(), "secret1");
		Activity buy = use(beansScreen(), R.id.textView_buy).get();
		tap(root(buy), R.id.tv_buy);
		assertEquals("请输入购买信豆数量！", toast());

		type(root(buy), R.id.et_buy, "50");
		tap(root(buy), R.id.rl_zfb);
		tap(root(buy), R.id.tv_buy);
		Host.run(800);
		assertEquals("支付未成功，请重新尝试。", toast());

		// Cleared so that get(0) is this purchase's request.
		WXAPIFactory.sentRequests.clear();
		tap(root(buy), R.id.rl_wx);
		tap(root(buy), R.id.tv_buy);
		PayReq req = (PayReq) WXAPIFactory.sentRequests.get(0);
		assertTrue(req.prepayId.startsWith("wx"));
		// Status "0" means the order stays unpaid, so no beans are added.
		assertEquals("0", Host.call("assets/trade/queryorder",
				Map.of("outtradeno", GlobalVarible.TRADE_CURRENTNO)).getAsJsonObject("data").get("status").getAsString());
		assertEquals(20, Host.beans());
	}

	/** A count past the integer range is refused; a quick second tap while the first order is pending makes no second order. */
	@Test
	public void hugeCountRefusedAndDoubleTapMakesOneOrder() {
		Host.signUp(Host.phone(), "secret1");
		Activity buy = use(beansScreen(), R.id.textView_buy).get();
		// 99999999999 is above Integer.MAX_VALUE (2147483647), so it is refused like an empty
		// count.
		type(root(buy), R.id.et_buy, "99999999999");
		tap(root(buy), R.id.tv_buy);
		assertEquals("请输入购买信豆数量！", toast());

		type(root(buy), R.id.et_buy, "50");
		tap(root(buy), R.id.rl_zfb);
		// A direct performClick, then the tap helper, with no run in between, gives two taps while
		// the first order is pending.
		buy.findViewById(R.id.tv_buy).performClick();
		tap(root(buy), R.id.tv_buy);
		Object store = Host.field(Host.server, "store");
		int orders = 0;
		// The store is locked while its orders are read, because the server's threads change it.
		// Orders are counted by the logged-in user's id.
		synchronized (store) {
			for (Object o : ((Map<?, ?>) Host.field(store, "orders")).values())
				if (GlobalVarible.USER_ID.equals(Host.field(o, "userid"))) orders++;
		}
		assertEquals(1, orders);
		assertEquals("支付未成功，请重新尝试。", toast());
	}

	@Test
	public void orderMarkedPaidByTheTestShowsPurchaseSuccess() throws Exception {
		Host.signUp(Host.phone(), "secret1");
		Activity buy = use(beansScreen(), R.id.textView_buy).get();
		type(root(buy), R.id.et_buy, "50");
		tap(root(buy), R.id.rl_zfb);
		buy.findViewById(R.id.tv_buy).performClick();
		// the server makes the order; before the app hears back, this test (not a stand-in) marks it paid
		Object store = Host.field(Host.server, "store"), order = null;
		// Polls up to 100 times at 30 ms, about 3 s, until the server holds an order for this
		// user.
		for (int i = 0; i < 100 && order == null; i++) {
			Thread.sleep(30);
			synchronized (store) {
				for (Object o : ((Map<?, ?>) Host.field(store, "orders")).values())
					if (GlobalVarible.USER_ID.equals(Host.field(o, "userid"))) order = o;
			}
		}
		Field status = order.getClass().getDeclaredField("status");
		status.setAccessible(true);
		// The status is written under the same lock the server uses. Setting it to 1 makes the
		// app's next order check see a paid order.
		synchronized (store) {
			status.setInt(order, 1);
		}
		Host.run(1000);
		assertTrue(texts(popup()).contains("您已经成功购买信豆"));
	}
}
