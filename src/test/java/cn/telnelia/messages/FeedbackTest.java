/*
 * Tests that feedback reaches Host.server as a record of user id, area code and text. The area
 * code comes from the position the host reports. The flow is My page, then the suggestions screen,
 * then the submit button. The second test covers the app's checks: empty text, the length cap, and
 * a missing area, which fails once and then succeeds once the area is fetched again. The @After
 * resets the host position.
 */
package cn.telnelia.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.MyAty;
import cn.telnelia.activity.SuggestionsAty;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback with the area of the user's position. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void resetPosition() {
		Host.resetPosition();
	}

	/**
	 * Takes the server's newest feedback record and asserts that its first field is the given user
	 * id. It returns the other two fields, area code then text.
	 */
	static String[] last(String userid) {
		List<String[]> all = Host.server.feedback();
		String[] f = all.get(all.size() - 1);
		assertEquals(userid, f[0]);
		return new String[]{f[1], f[2]};
	}

	@Test
	public void feedbackFromMyPageReachesTheServerWithTheAreaOfThePosition() {
		// The position is set before sign-up and before My page loads, so the area lookup sees
		// this position.
		Host.moveTo(23.1247, 113.3612, null); // 天河区
		String id = Host.signUp(Host.phone(), "secret1");
		MyAty my = Host.launch(MyAty.class, null);
		Host.run(1500);
		my.findViewById(R.id.linearlayout_suggestions).performClick();
		// Host.follow() gives the activity started by the click, which here is the suggestions
		// screen.
		Activity s = Host.follow();
		Host.run(1000);
		((EditText) s.findViewById(R.id.et_suggestion)).setText("地图上的地址不准");
		s.findViewById(R.id.button_suggestion).performClick();
		Host.run(1000);
		assertEquals("反馈意见成功", Ui.toast());
		assertTrue(s.isFinishing());
		assertArrayEquals(new String[]{"440106", "地图上的地址不准"}, last(id));
	}

	@Test
	public void emptyTooLongAndNoAreaYet() {
		String id = Host.signUp(Host.phone(), "secret1");
		Host.run(1500);
		// Counts the records already on the server, so that "nothing sent" can be checked by
		// comparison later.
		int before = Host.server.feedback().size();
		SuggestionsAty s = Host.launch(SuggestionsAty.class, null);
		EditText text = s.et_suggestion;
		s.button_suggestion.performClick();
		assertEquals("请输入反馈意见！", Ui.toast());

		// 150 Chinese characters count 300: cut to 200
		text.setText("好".repeat(150));
		// The cap is 200 units at 2 per character, so 100 characters stay in the field.
		assertEquals(100, text.length());
		assertEquals("200/200", ((TextView) s.findViewById(R.id.counter_tv)).getText().toString());

		// the area is not known yet: the app's message, nothing sent, the area asked again
		s.areaid = "";
		s.button_suggestion.performClick();
		assertEquals("提交失败，请稍后重试！", Ui.toast());
		// The wait lets any request go out, so the unchanged count shows that nothing was sent.
		Host.run(1000);
		assertEquals(before, Host.server.feedback().size());
		// The failed submit asked for the area again, so this second tap goes through.
		s.button_suggestion.performClick();
		Host.run(1000);
		assertEquals("反馈意见成功", Ui.toast());
		assertEquals("310101", last(id)[0]); // the default position's district, 黄浦区
		assertEquals(100, last(id)[1].length());
	}
}
