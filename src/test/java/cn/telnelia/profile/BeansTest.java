package cn.telnelia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.MyAty;
import cn.telnelia.common.GlobalVarible;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J19 bean balance and history, J20 buying beans, J21 giving beans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeansTest {

	private static String beans() {
		return Host.call("assets/beansee", Map.of()).getAsJsonObject("data").get("beantotal").getAsString();
	}

	/** The login kept opens My page, then 我的信豆. */
	private static ActivityController<? extends Activity> beansScreen() {
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).linearlayout_beans.performClick();
		return Screens.go(myc);
	}

	/** 赠送 or 购买 on the first tab of 我的信豆. */
	private static Activity use(ActivityController<? extends Activity> beans, int button) {
		Screens.tab(beans.get()).findViewById(button).performClick();
		return Screens.go(beans).get();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.run(800);
	}

	private static void give(Activity a, String to, String n, String pw) {
		((EditText) a.findViewById(R.id.et_friend)).setText(to);
		((EditText) a.findViewById(R.id.et_give)).setText(n);
		((EditText) a.findViewById(R.id.et_pw)).setText(pw);
		tap(a, R.id.tv_give);
	}

	@Test
	public void balanceAndHistoryShowByPage() {
		String phone = Screens.phone();
		Host.signUp(phone, "secret1");
		String[] me = Screens.login();
		Host.signUp(Screens.phone(), "secret1");
		for (int i = 0; i < 10; i++) Host.call("assets/beangive", Map.of("receiver", phone, "bean", "1", "passwd", "secret1"));
		Screens.use(me);
		Activity beans = beansScreen().get();
		assertEquals("30 30 0", Screens.numbers(Screens.rows(beans)));

		tap(beans, R.id.btn_two);
		assertEquals(10, Screens.rows(beans).split("\\|").length);
		assertTrue(Screens.rows(beans).startsWith("NR"));
		PullToRefreshListView list = Screens.tab(beans).findViewById(R.id.lv_task);
		ListView l = list.getRefreshableView();
		l.setSelection(l.getCount() - 1);
		Host.run(200);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 50, 0));
		Host.run(800);
		String rows = Screens.rows(beans);
		assertEquals(11, rows.split("\\|").length);
		assertTrue(rows.matches("(NR\\d+赠送 [-: 0-9]+ \\+1 \\|){10}注册赠送 [-: 0-9]+ \\+20 \\|"));

		tap(beans, R.id.btn_three);
		assertEquals("", Screens.rows(beans));
		assertEquals("30", beans());
	}

	@Test
	public void givenBeansMoveBothBalancesAndShowInBothHistories() {
		String to = Screens.phone();
		Host.signUp(to, "secret1");
		String[] receiver = Screens.login();
		String from = Screens.phone();
		Host.signUp(from, "secret1");
		ActivityController<? extends Activity> beansc = beansScreen();
		Activity give = use(beansc, R.id.textView_give);
		assertEquals("赠送信豆", ((TextView) give.findViewById(R.id.title_name)).getText().toString());
		give(give, to, "7", "secret1");
		View ok = Screens.popup(give);
		assertTrue(Screens.text(ok).contains("赠送成功"));
		ok.findViewById(R.id.common_btn_ok).performClick();
		assertTrue(give.isFinishing());
		assertEquals("13", beans());

		Screens.back(beansc);
		Activity beans = beansc.get();
		assertEquals("13 20 7", Screens.numbers(Screens.rows(beans)));
		tap(beans, R.id.btn_three);
		assertTrue(Screens.rows(beans).matches("赠送给NR" + to + " .* -7 \\|"));

		Screens.use(receiver);
		beans = beansScreen().get();
		assertEquals("27 27 0", Screens.numbers(Screens.rows(beans)));
		tap(beans, R.id.btn_two);
		assertTrue(Screens.rows(beans).startsWith("NR" + from + "赠送 "));
		assertEquals("27", beans());
	}

	@Test
	public void givingIsCheckedByTheAppAndTheServer() {
		String to = Screens.phone();
		Host.signUp(to, "secret1");
		Host.signUp(Screens.phone(), "secret1");
		Activity give = use(beansScreen(), R.id.textView_give);
		String[][] cases = {{"", "1", "secret1", "请输入好友ID/手机号！"}, {to, "", "secret1", "请输入赠送数量！"},
				{to, "1", "", "请输入支付密码！"}, {to, "1", "wrong1", "密码错误"}, {to, "21", "secret1", "信豆余额不足"}};
		for (String[] c : cases) {
			give(give, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(give.isFinishing());
		assertEquals("20", beans());
	}

	@Test
	public void purchaseEndsUnpaidWithNoBeansAdded() {
		Host.signUp(Screens.phone(), "secret1");
		Activity buy = use(beansScreen(), R.id.textView_buy);
		tap(buy, R.id.tv_buy);
		assertEquals("请输入购买信豆数量！", ShadowToast.getTextOfLatestToast());

		((EditText) buy.findViewById(R.id.et_buy)).setText("50");
		tap(buy, R.id.rl_zfb);
		tap(buy, R.id.tv_buy);
		Host.run(800);
		assertEquals("支付未成功，请重新尝试。", ShadowToast.getTextOfLatestToast());

		WXAPIFactory.sentRequests.clear();
		tap(buy, R.id.rl_wx);
		tap(buy, R.id.tv_buy);
		PayReq req = (PayReq) WXAPIFactory.sentRequests.get(0);
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("0", Host.call("assets/trade/queryorder",
				Map.of("outtradeno", GlobalVarible.TRADE_CURRENTNO)).getAsJsonObject("data").get("status").getAsString());
		assertEquals("20", beans());
	}

	@Test
	public void orderMarkedPaidByTheTestShowsPurchaseSuccess() throws Exception {
		Host.signUp(Screens.phone(), "secret1");
		Activity buy = use(beansScreen(), R.id.textView_buy);
		((EditText) buy.findViewById(R.id.et_buy)).setText("50");
		tap(buy, R.id.rl_zfb);
		buy.findViewById(R.id.tv_buy).performClick();
		// the server makes the order; before the app hears back, this test (not a stand-in) marks it paid
		Object store = Screens.field(Host.server, "store"), order = null;
		for (int i = 0; i < 100 && order == null; i++) {
			Thread.sleep(30);
			synchronized (store) {
				for (Object o : ((Map<?, ?>) Screens.field(store, "orders")).values())
					if (GlobalVarible.USER_ID.equals(Screens.field(o, "userid"))) order = o;
			}
		}
		Field status = order.getClass().getDeclaredField("status");
		status.setAccessible(true);
		synchronized (store) {
			status.setInt(order, 1);
		}
		Host.run(1000);
		assertTrue(Screens.text(Screens.popup(buy)).contains("您已经成功购买信豆"));
	}
}
