/*
 * Tests of news and messages with their read flags and the unread badge on My page. Each test
 * compares the screens with what Host.call reads from the server: the first news or message item,
 * and the count of unread items. A news item or message opened from its list must be flagged read
 * on the server. The unread count must drop by one, and the list row and badge must follow. The
 * second test also recreates the list screen and checks that the chosen tab survives it and the
 * return from the detail screen.
 */
package cn.telnelia.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.MsgDetailAty;
import cn.telnelia.activity.MsgManagerAty;
import cn.telnelia.activity.MyAty;
import cn.telnelia.activity.msg.MsgFragment;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** News and messages with read flags and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** The first item the server lists at path (control/news or control/messages) for the logged-in user. */
	static JsonObject first(String path) {
		// Asks for page 1 with 10 items and takes element 0 of data.data.
		return Host.call(path, Map.of("currentPage", 1, "pageSize", 10)).getAsJsonObject("data").getAsJsonArray("data")
				.get(0).getAsJsonObject();
	}

	static int unread() {
		// The server's count of items with isread 0, used as the expected badge number.
		return Host.call("control/count", Map.of("isread", 0)).getAsJsonObject("data").get("count").getAsInt();
	}

	/**
	 * Finds the first fragment of the given class and returns the inner ListView of its
	 * pull-to-refresh list. If no fragment matches, the test fails.
	 */
	static ListView list(Activity a, Class<?> fragment) {
		for (Fragment f : a.getFragmentManager().getFragments())
			if (fragment.isInstance(f)) return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_task)).getRefreshableView();
		throw new AssertionError("no " + fragment);
	}

	@Test
	public void openingUnreadNewsMarksItReadAndBadgeDrops() {
		Host.signUp(Host.phone(), "secret1");
		// A controller rather than a bare activity is kept, so that pause and resume can be driven
		// later to refresh the badge.
		ActivityController<MyAty> my = Robolectric.buildActivity(MyAty.class).setup();
		Host.run(1000);
		TextView badge = my.get().findViewById(R.id.tv_message_no);
		int n = unread();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("" + n, badge.getText().toString());
		String title = first("control/news").get("title").getAsString();

		my.get().findViewById(R.id.linearlayout_msg).performClick();
		Activity msgs = Host.follow();
		Host.run(1000);
		ListView news = ((PullToRefreshListView) msgs.findViewById(R.id.lv_task)).getRefreshableView();
		View row = Ui.row(news, 1); // row 0 is the list's header
		assertEquals(title, ((TextView) row.findViewById(R.id.msg_category_tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_tip_iv).getVisibility());

		// Position and id are both 1, matching the row skipped past the header.
		news.performItemClick(row, 1, 1);
		Activity detail = Host.follow();
		Host.run(500);
		assertTrue(detail instanceof MsgDetailAty);
		assertEquals(title, ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
		// Opening the detail must set the item's read flag on the server. It should not only hide
		// the dot on screen.
		assertEquals(1, first("control/news").get("isread").getAsInt());
		assertEquals(n - 1, unread());

		// Pausing and resuming My page makes it reload the unread count.
		my.pause().resume();
		Host.run(1000);
		// When the last unread item is read, the badge is hidden rather than showing 0.
		if (n == 1) assertEquals(View.INVISIBLE, badge.getVisibility());
		else assertEquals("" + (n - 1), badge.getText().toString());
	}

	@Test
	public void openingAMessageMarksOnlyItReadAndTheListShowsIt() {
		String giver = Host.phone();
		Host.signUp(giver, "secret1");
		// Each sign-up replaces GlobalVarible.USER_TOKENID, so each user's token is saved straight
		// after their sign-up.
		String giverToken = GlobalVarible.USER_TOKENID;
		String me = Host.phone();
		Host.signUp(me, "secret1");
		String myToken = GlobalVarible.USER_TOKENID;
		// Calls carry the global token, so it is switched to the giver for the gift and switched
		// back afterwards. The gift creates the message that the receiver reads below.
		GlobalVarible.USER_TOKENID = giverToken;
		assertEquals(0, Host.call("assets/beangive", Map.of("receiver", me, "bean", "3", "passwd", "secret1")).get("errcode").getAsInt());
		GlobalVarible.USER_TOKENID = myToken;
		int n = unread();

		// MyAty opens the list on its news tab; the user picks the messages tab
		ActivityController<? extends Activity> msgc = Host.open(
				new Intent(RuntimeEnvironment.getApplication(), MsgManagerAty.class).putExtra("type", "1"));
		Host.run(500);
		msgc.get().findViewById(R.id.btn_two).performClick();
		Host.run(1000);
		// turned (recreated): the tabs come back, and only the one chosen shows
		Activity msgs = msgc.recreate().get();
		Host.run(1000);
		// After recreation, exactly one fragment may be unhidden. A count of 2 or more would mean
		// overlapping tabs.
		assertEquals(1, msgs.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
		ListView list = list(msgs, MsgFragment.class);
		View row = Ui.row(list, 1);
		assertEquals("收到信豆", ((TextView) row.findViewById(R.id.msg_category_tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread_tip_iv).getVisibility());

		list.performItemClick(row, 1, 1);
		// Opening an unread message finishes the list screen. Coming back therefore starts a new
		// list activity, picked up by Host.follow().
		assertTrue(msgs.isFinishing());
		Activity detail = Host.follow();
		Host.run(500);
		assertEquals(1, first("control/messages").get("isread").getAsInt());
		// Only the message was marked read. The first news item stays unread.
		assertEquals(0, first("control/news").get("isread").getAsInt());
		assertEquals(n - 1, unread());

		// back to the list: the messages tab, the row now read; opening a read row keeps the list open
		detail.findViewById(R.id.title_left).performClick();
		msgs = Host.follow();
		Host.run(1000);
		assertTrue(((RadioButton) msgs.findViewById(R.id.btn_two)).isChecked());
		list = list(msgs, MsgFragment.class);
		assertEquals(View.INVISIBLE, Ui.row(list, 1).findViewById(R.id.unread_tip_iv).getVisibility());
		list.performItemClick(Ui.row(list, 1), 1, 1);
		// Opening a row that is already read leaves the list running, unlike the unread case
		// above.
		assertFalse(msgs.isFinishing());
	}
}
