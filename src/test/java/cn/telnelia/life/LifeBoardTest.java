/*
 * Robolectric tests of the nearby life board: one user's post seen, commented on and called from
 * by another user, then seen by its author, plus paging by distance. LifeSteps.post seeds posts
 * straight on the server as whoever is logged in at that moment, so the author's sign-up must come
 * before post. board with signUp false logs in an existing phone by saving it in the app's
 * preferences before the start.
 */
package cn.telnelia.life;

import static cn.telnelia.Ui.*;
import static cn.telnelia.life.LifeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.NearByLifeAty;
import cn.telnelia.bean.ResponseNearLifeBean.NearLifeInfo;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Nearby life posts, comments and calls. */
@RunWith(RobolectricTestRunner.class)
public class LifeBoardTest {

	@Test
	public void otherUserSeesPostCommentsAndCallsThenAuthorSeesComment() {
		String a = Host.phone(), b = Host.phone();
		Host.signUp(a, "123456");
		post("自行车", 22.54, 114.06, 2);
		// The viewer is 0.009 degrees of latitude north of the post, about 0.009 × 111 km ≈ 1.0
		// km, the distance shown in the location text.
		place(22.549, 114.06, "深圳市福田区示范路3号");
		NearByLifeAty near = board(b, true);
		View row = row(near, 0);
		assertEquals("自行车", text(row, R.id.life_title_tv));
		assertEquals("示范路自行车(距离我1.0公里)", text(row, R.id.location_tv));
		assertEquals("刚刚", text(row, R.id.time_tv));
		GridView pictures = row.findViewById(R.id.pic_gv);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 1);
		assertNotNull(popup().findViewById(R.id.big_img_iv));
		// Under the default density the type icon maps to the big image; the paging test switches
		// to xhdpi and gets the small one.
		assertTrue(GlobalVarible.lifeTypeIconMap.get("二手闲置").endsWith("1_big"));
		assertNotNull(((ImageView) row.findViewById(R.id.life_type_iv)).getDrawable());

		row.findViewById(R.id.comment_layout).performClick();
		assertEquals(View.VISIBLE, near.comment_layout.getVisibility());
		near.comment_send_iv.performClick();
		Host.run(1000);
		assertEquals("请输入评论内容", toast());
		near.comment_et.setText("还在吗？想看看车。");
		near.comment_send_iv.performClick();
		Host.run(1000);
		assertEquals(View.GONE, near.comment_layout.getVisibility());
		ListView comments = row(near, 0).findViewById(R.id.comment_lv);
		assertEquals(1, comments.getAdapter().getCount());
		View shown = comments.getAdapter().getView(0, null, comments);
		// The commenter shows as NR plus the phone with a trailing colon; the server stores the
		// name without it.
		assertEquals("NR" + b + ":", text(shown, R.id.username_tv));
		JsonObject stored = listed(22.54, 114.06).get(0).getAsJsonObject().getAsJsonArray("commentlist").get(0).getAsJsonObject();
		assertEquals("NR" + b, stored.get("username").getAsString());
		assertEquals("还在吗？想看看车。", stored.get("content").getAsString());

		// Calling: without the permission starting the call fails, the app asks for it and calls once granted.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo dialog = new ResolveInfo();
		dialog.activityInfo = new ActivityInfo();
		dialog.activityInfo.packageName = "android";
		dialog.activityInfo.name = "GrantPermissions";
		shadowOf(near.getPackageManager()).addResolveInfoForIntent(
				near.getPackageManager().buildRequestPermissionsIntent(new String[] {Manifest.permission.CALL_PHONE}), dialog);
		row(near, 0).findViewById(R.id.phone_iv).performClick();
		confirm();
		ShadowActivity.PermissionsRequest asked = shadowOf(near).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
		// -1 and 0 are Android's PERMISSION_DENIED and PERMISSION_GRANTED.
		near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
		assertSame(asked, shadowOf(near).getLastRequestedPermission()); // denied: not asked again
		row(near, 0).findViewById(R.id.phone_iv).performClick();
		confirm();
		asked = shadowOf(near).getLastRequestedPermission();
		// Checks are turned off before granting so the call intent, which nothing resolves here,
		// can start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
		Intent call = shadowOf(near).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + a, call.getDataString());

		place(22.54, 114.06, "深圳市福田区示范路3号");
		// The author logs back in by saved phone: there is no call button on one's own post, and
		// b's comment is listed.
		row = row(board(a, false), 0);
		assertEquals(View.GONE, row.findViewById(R.id.phone_iv).getVisibility());
		assertEquals(1, ((ListView) row.findViewById(R.id.comment_lv)).getAdapter().getCount());
	}

	/** Ten a page, nearest first; pulling up adds the next page once, pulling down starts again; a lost login. */
	@Test
	public void pagingNearestFirstAndLostLogin() {
		RuntimeEnvironment.setQualifiers("xhdpi");
		String a = Host.phone();
		Host.signUp(a, "123456");
		for (int i = 0; i < 12; i++) {
			// Post i lies i × 0.001 degrees north, about 111 m apart, so nearest-first order from
			// the viewer at 39.90 runs from 旧物0 to 旧物11.
			post("旧物" + i, 39.90 + i * 0.001, 116.40, 0);
		}
		place(39.90, 116.40, "北京市东城区示范路4号");
		NearByLifeAty near = board(a, false);
		assertTrue(GlobalVarible.lifeTypeIconMap.get("二手闲置").endsWith("1_small"));
		assertEquals(10, shown(near));
		assertEquals("旧物0", text(row(near, 0), R.id.life_title_tv));
		// Pulling up at the bottom fetches page two: 10 + 2 = 12.
		pull(near, false);
		assertEquals(12, shown(near));
		backTo(near); // back on the board: the second page is fetched again, not added twice
		assertEquals(12, shown(near));
		pull(near, false);
		assertEquals(12, shown(near));
		assertEquals("旧物11", ((NearLifeInfo) adapter(near).getItem(12)).title); // row 12: after the header row

		// At 0.0005 degrees away it is nearer than 旧物1 but farther than 旧物0, which sits at the
		// viewer's own point, so it becomes the second post, row 1.
		post("新到", 39.9005, 116.40, 0);
		pull(near, true);
		assertEquals(10, shown(near));
		assertEquals("新到", text(row(near, 1), R.id.life_title_tv));

		// With a stale token the refresh is refused; confirming the dialog opens login and clears
		// the stored user id.
		GlobalVarible.USER_TOKENID = "expired";
		pull(near, true);
		confirm();
		assertEquals(LoginAty.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", GlobalVarible.USER_ID);
	}

	private static ListAdapter adapter(NearByLifeAty near) {
		// The pull-to-refresh list's inner ListView wraps the board's adapter in a
		// HeaderViewListAdapter for its header; unwrapping gives the posts plus the avatar row.
		return ((HeaderViewListAdapter) near.lv_life.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Posts on the board (the adapter's first row is the avatar row). */
	private static int shown(NearByLifeAty near) {
		return adapter(near).getCount() - 1;
	}
}
