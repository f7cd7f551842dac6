/*
 * Robolectric tests of TaskListAty for both sides of a task. The first test checks the helper's
 * helps and the requester's requests under their status tabs, including after a recreate. The
 * second test deletes an overdue request and revokes open ones; a revoke is refused once the task
 * is taken, and the beans of the revoked and deleted requests are paid back. The third test edits
 * an open request, adding a camera photo to its old one, and reposts an overdue request with a new
 * deadline. Requests are set up through server calls, and the list is checked both on screen and
 * through the server's history.
 */
package cn.telnelia.helping;

import static cn.telnelia.Ui.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.ForHelpAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.TaskListAty;
import cn.telnelia.activity.ToHelpDetailAty;

import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My requests and helps by status; revoking, deleting, editing and reposting a request. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

	@After
	public void leave() {
		// Runs after every test so the position set by Two.place is not carried over.
		Host.resetPosition();
	}

	@Test
	public void bothSidesSeeTheirTasksUnderTheirStatus() throws Exception {
		Two.place();
		String asker = Host.phone(), helper = Host.phone();
		Two.helper(helper, "a10");
		// The asker's requests are at 1 km (open) and 2 km (taken below), posted after Two.helper,
		// so the asker is logged in for both.
		String open = Two.poster(asker, 1, 30), taken = Two.post(2, 40, 86400000L);
		Host.logIn(helper, "secret1");
		Host.call("supplies/accept", Map.of("taskid", taken));

		ActivityController<TaskListAty> helps = Two.open(TaskListAty.class); // the helper's: my helps, in progress
		TaskListAty tasks = helps.get();
		// rg_top's btn_two switches to the helper's helps; the list loads its in-progress status.
		tasks.rg_top.findViewById(R.id.btn_two).performClick();
		Host.run(1500);
		assertEquals(1, Two.rows(tasks));
		View row = Two.row(tasks, 0);
		// The row shows the requester's name, 张三, which Two.post sends as username.
		assertEquals("张三", text(row, R.id.task_hlep_content));
		assertEquals("¥40元", text(row, R.id.task_pay_content));
		helps.recreate(); // turned: the lists come back as they were, one shown
		Host.run(1500);
		tasks = helps.get();
		// Two.lists counts the shown lv_task views; after the recreate only the current tab's list
		// may be shown.
		assertEquals(1, Two.lists(tasks.getWindow().getDecorView()));
		assertEquals("张三", text(Two.row(tasks, 0), R.id.task_hlep_content));
		Two.tab(tasks, R.id.btn_three);
		assertEquals(0, Two.rows(tasks));

		Host.logIn(asker, "secret1");
		// The requester's list opens on its first tab, the open requests.
		ActivityController<TaskListAty> mine = Two.open(TaskListAty.class); // my requests, open
		assertEquals(1, Two.rows(mine.get()));
		// The address is 示范路30号 from the reward of 30, trimmed because the view pads the text.
		assertEquals("示范路30号", text(Two.row(mine.get(), 0), R.id.task_hlep_content).trim());
		Two.tab(mine.get(), R.id.btn_two);
		assertEquals(1, Two.rows(mine.get()));
		row = Two.row(mine.get(), 0);
		// The in-progress row names the helper, 李四, the name given by Host.certify in Two.helper.
		assertEquals("李四", text(row, R.id.task_hlep_content));
		assertEquals(Two.first(false, 1, "supplier"),
				text(row, R.id.task_hlep_no_content));
		Two.tab(mine.get(), R.id.btn_one);
		// Position 1 because the header takes position 0.
		Two.list(mine.get()).performItemClick(Two.row(mine.get(), 0), 1, 0); // an open one: its detail
		Host.run(1000);
		ToHelpDetailAty d = (ToHelpDetailAty) Host.child(mine).get();
		assertEquals("电话   " + asker, d.title1.getText().toString());
		// On the requester's own request the accept area is hidden and the requester's own phone
		// is shown.
		assertEquals(View.GONE, d.layout_order_before.getVisibility());
		assertEquals(open, Two.first(false, 0, "id"));
		// Status 0 holds the open request and status 1 holds the taken one.
		assertEquals(taken, Two.first(false, 1, "id"));
	}

	@Test
	public void revokedAndDeletedRequestsLeaveTheListsWithTheirBeans() throws Exception {
		Two.place();
		String helper = Host.phone(), asker = Host.phone();
		Two.helper(helper, "a10");
		Two.poster(asker, 1, 30);
		String soonTaken = Two.post(2, 40, 86400000L);
		// The third request is due in 1.5 seconds, so it is overdue after the sleep below.
		Two.post(3, 50, 1500);
		// Three releases at 2 beans each take the asker from 20 to 14.
		assertEquals(14, Two.balance("bean"));
		// 1.6 seconds of real time pass the third request's deadline.
		Thread.sleep(1600);
		ActivityController<TaskListAty> c = Two.open(TaskListAty.class);
		TaskListAty tasks = c.get();
		assertEquals(3, Two.rows(tasks)); // newest first: overdue, soonTaken, open
		View row = Two.row(tasks, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.overdue_layout).getVisibility());
		row.findViewById(R.id.task_delete_btn).performClick();
		assertEquals("确定删除您的过期求助单？", Ui.popupText());
		Ui.confirm();
		Host.run(1500);
		// The overdue row is deleted, leaving the two open requests.
		assertEquals(2, Two.rows(tasks));

		Host.logIn(helper, "secret1"); // meanwhile the second one is taken
		// The list on screen still shows soonTaken as open, so the revoke below hits a taken task.
		Host.call("supplies/accept", Map.of("taskid", soonTaken));
		Host.logIn(asker, "secret1");
		// After the deletion row 0 is soonTaken.
		Two.row(tasks, 0).findViewById(R.id.task_btn2).performClick();
		assertEquals("确定撤销您的求助单？", Ui.popupText());
		Ui.confirm();
		Host.run(1500);
		assertEquals("任务已被接单，不能撤销", Ui.toast());

		// Row 1 is the open 1 km request; revoking it empties the list, and soonTaken leaves too
		// as the list reloads.
		Two.row(tasks, 1).findViewById(R.id.task_btn2).performClick();
		Ui.confirm();
		Host.run(1500);
		assertEquals(0, Two.rows(tasks));
		assertEquals(0, Two.history(false, 0).size());
		assertEquals(soonTaken, Two.first(false, 1, "id"));
		// 14 + 2 for the deleted overdue request + 2 for the revoked one gives 18.
		assertEquals(18, Two.balance("bean")); // the revoked and the overdue one paid back
		Host.logIn(helper, "secret1"); // and nothing is left nearby for others
		// The helper's nearby list is empty: the revoked request is gone and soonTaken is already
		// taken.
		assertEquals(0, Host.call("supplies/list", Map.of("latitude", Two.lat, "longitude", Two.lon)).getAsJsonArray("data").size());
	}

	@Test
	public void editWithANewPhotoAndRepostAnOverdueRequest() throws Exception {
		Two.place();
		Host.signUp(Host.phone(), "secret1");
		// The open request carries the uploaded picture; the second is due in 1.5 seconds and
		// becomes overdue.
		String pic = Host.upload(), open = Two.post(1, 30, 86400000L, pic), overdue = Two.post(3, 50, 1500);
		Thread.sleep(1600);
		ActivityController<? extends Activity> main = Host.start();
		Host.run(1500);
		((NRBMainAty) main.get()).bottom_menu_tasklist.performClick();
		ActivityController<? extends Activity> c = Host.child(main);
		Host.run(1000);
		// The list is newest first, so row 1 is the open request and row 0 the overdue one.
		Two.row(c.get(), 1).findViewById(R.id.task_btn1).performClick(); // 修改
		ActivityController<? extends Activity> f = Host.child(c);
		ForHelpAty edit = (ForHelpAty) f.get();
		assertEquals("修改求助", edit.title_name.getText().toString());
		assertEquals("请帮忙打扫两室一厅的房间", edit.et_taskdetail.getText().toString());
		assertEquals("30", edit.et_pay.getText().toString());
		edit.et_taskdetail.setText("请帮忙打扫三室两厅的房间和厨房");
		Ui.addPhoto(edit, R.id.item_popupwindows_camera); // the plus cell after the old photo, then the camera
		// A 40 × 30 photo from the camera is added after the kept picture.
		Host.camera(edit, 40, 30, 0);
		edit.findViewById(R.id.submit_btn).performClick();
		Host.run(2000);
		assertEquals("任务修改成功，请在任务跟踪中查看!", Ui.toast());
		// In the status 0 history the edited request is the second entry.
		JsonObject t = Two.history(false, 0).get(1).getAsJsonObject();
		assertEquals(open, t.get("id").getAsString());
		assertEquals("请帮忙打扫三室两厅的房间和厨房", t.get("description").getAsString());
		assertEquals(2, t.getAsJsonArray("picList").size()); // the old one kept, the new one uploaded
		// The old picture keeps its id and stays first.
		assertEquals(pic, t.getAsJsonArray("picList").get(0).getAsJsonObject().get("id").getAsString());
		Host.back(f, c);

		// On the overdue row, overdue_tv opens the repost screen.
		Two.row(c.get(), 0).findViewById(R.id.overdue_tv).performClick(); // 重新发布
		f = Host.child(c);
		ForHelpAty repost = (ForHelpAty) f.get();
		repost.findViewById(R.id.submit_btn).performClick();
		// The form still holds the old deadline, so the submit is refused before anything is sent.
		assertEquals("选择时间小于当前时间！", Ui.toast());
		repost.et_time.performClick(); // a new deadline: the picker's first choice, the next ten minutes
		repost.tv_time_ok.performClick();
		repost.findViewById(R.id.submit_btn).performClick();
		Host.run(2000);
		assertEquals("任务修改成功，请在任务跟踪中查看!", Ui.toast());
		t = Two.history(false, 0).get(0).getAsJsonObject();
		assertEquals(overdue, t.get("id").getAsString());
		// The reposted request is back to status 0, open, with its id unchanged.
		assertEquals("0", t.get("status").getAsString());
		Host.back(f, c);
		assertEquals(View.VISIBLE, Two.row(c.get(), 0).findViewById(R.id.update_layout).getVisibility());
	}

}
