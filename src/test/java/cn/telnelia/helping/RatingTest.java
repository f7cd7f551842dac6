/*
 * Robolectric test of the ratings on a task both users worked on: the requester's first rating, a
 * later added rating, and the helper's rating of the requester. The requester's rating moves the
 * task from the in-progress tab to the finished one, and the credit balances of both accounts are
 * then checked on the server. The rate helper opens CommentAty from a row button and keeps its
 * controller in the static shown, which the send helper uses to return to the task list; so every
 * send must follow a rate.
 */
package cn.telnelia.helping;

import static cn.telnelia.Ui.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.CommentAty;
import cn.telnelia.activity.TaskListAty;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The requester rates the helper and adds a later rating, the helper rates the requester. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	/**
	 * The rating screen rate opened last; send goes back from it to the list.
	 */
	private static ActivityController<? extends Activity> shown;

	@After
	public void leave() {
		// Runs after every test so the position set by Two.place is not carried over.
		Host.resetPosition();
	}

	@Test
	public void ratingsFinishTheTaskAndEnterTheCreditOfTheOtherSide() throws Exception {
		Two.place();
		String asker = Host.phone(), helper = Host.phone();
		Two.helper(helper, "a10");
		String task = Two.poster(asker, 1, 30);
		Host.logIn(helper, "secret1");
		// The helper accepts through the server, so the task is already in progress when the asker
		// opens the list.
		Host.call("supplies/accept", Map.of("taskid", task));
		Host.logIn(asker, "secret1");
		ActivityController<TaskListAty> c = Two.open(TaskListAty.class);
		// btn_two is the in-progress tab.
		Two.tab(c.get(), R.id.btn_two);

		CommentAty rate = rate(c, R.id.task_btn1); // sent with no choice: refused, the task stays in progress
		assertEquals("评价能人", rate.title_name.getText().toString());
		assertEquals("A.非常满意", rate.comment_value_a_tv.getText().toString());
		send(rate, c);
		assertEquals("请选择评价", Ui.toast());
		assertEquals(1, Two.rows(c.get()));
		// Status 1 still holds the task, so the refused send changed nothing on the server.
		assertEquals(1, Two.history(false, 1).size());

		rate = rate(c, R.id.task_btn1);
		rate.common_content_et.setText("x".repeat(205)); // at most 200
		// The text field stops at 200 characters, so 205 characters are cut to 200.
		assertEquals(200, rate.common_content_et.length());
		assertEquals("200/200", rate.counter_tv.getText().toString());
		rate.select_a_cb.performClick();
		rate.common_content_et.setText("很好");
		send(rate, c);
		assertEquals("评论成功", Ui.toast());
		assertEquals(0, Two.rows(c.get()));
		// The rated task moves to the finished tab, btn_three.
		Two.tab(c.get(), R.id.btn_three);
		View row = Two.row(c.get(), 0);
		// The helper has not rated yet, so the row shows 未评价.
		assertEquals("未评价", text(row, R.id.supplierremark));
		assertEquals("追加评价", text(row, R.id.task_btn1));

		// On the later rating the third choice is hidden, leaving two choices.
		rate = rate(c, R.id.task_btn1); // the later rating: two choices
		assertEquals("追加评论", rate.title_name.getText().toString());
		assertEquals(View.GONE, rate.comment_value_c_layout.getVisibility());
		rate.select_b_cb.performClick();
		send(rate, c);
		assertEquals(View.GONE, Two.row(c.get(), 0).findViewById(R.id.task_btn1).getVisibility());
		JsonObject done = Two.history(false, 2).get(0).getAsJsonObject();
		assertEquals("1", done.get("demandereval").getAsString());
		assertEquals("很好", done.get("demanderremark").getAsString());
		// The appended rating is stored under appendEvaluation, apart from the first rating's
		// fields.
		assertEquals("22", done.getAsJsonObject("appendEvaluation").get("eval").getAsString());

		Host.logIn(helper, "secret1");
		// The helper's credit starts at 100 and takes both the first rating and the later one.
		assertEquals(102, Two.balance("credit")); // 100 + 3 - 1
		c = Two.open(TaskListAty.class);
		// On the helper's side the top btn_two selects the helps list before its status tab is
		// chosen.
		c.get().rg_top.findViewById(R.id.btn_two).performClick();
		Host.run(1500);
		Two.tab(c.get(), R.id.btn_three);
		row = Two.row(c.get(), 0);
		assertEquals("非常满意", text(row, R.id.first_remark_tv));
		assertEquals("很好", text(row, R.id.first_comment_tv));
		assertEquals("+3", text(row, R.id.task_pay_content));
		assertEquals("追加差评", text(row, R.id.second_remark_tv));
		assertEquals("-1", text(row, R.id.task_pay_content1));
		// The helper rates the requester through task_btn3 of the finished row.
		rate = rate(c, R.id.task_btn3);
		assertEquals("评价求助者", rate.title_name.getText().toString());
		rate.select_a_cb.performClick();
		send(rate, c);
		assertEquals(View.GONE, Two.row(c.get(), 0).findViewById(R.id.task_btn3).getVisibility());
		Host.logIn(asker, "secret1");
		// An A rating gives the requester 100 + 3 = 103.
		assertEquals(103, Two.balance("credit"));
	}

	private static void send(CommentAty rate, ActivityController<TaskListAty> c) {
		rate.common_btn_ok.performClick();
		// Waits for the rating request, then returns from the rating screen to the list, which
		// depends on rate having set shown.
		Host.run(1000);
		Host.back(shown, c);
	}

	/** Presses a rating button of the list's first row; returns the rating screen it opens. */
	private static CommentAty rate(ActivityController<TaskListAty> c, int button) throws Exception {
		Two.row(c.get(), 0).findViewById(button).performClick();
		Host.run(1000);
		// The rating screen was started from the list, so Host.child gives its controller; it is
		// kept for send.
		shown = Host.child(c);
		return (CommentAty) shown.get();
	}
}
