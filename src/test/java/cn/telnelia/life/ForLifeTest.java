/*
 * Robolectric tests of the life-post publish screen, driven through the LifeSteps helpers. place
 * sets the fix and empties the static picked-photo list, board starts the app logged in and opens
 * the life board, and publishScreen opens the publish screen from it. Results are checked on
 * screen and on the server, through listed for stored posts and beans for the bean total. Static
 * state is shared between tests (ForLifeAty.thisSelectBitmap, Bimp.max,
 * GlobalVarible.USER_TOKENID), so each change to it is undone.
 */
package cn.telnelia.life;

import static cn.telnelia.Ui.*;
import static cn.telnelia.life.LifeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.BeansBuyOrGiveAty;
import cn.telnelia.activity.ForLifeAty;
import cn.telnelia.activity.LocationMapAty;
import cn.telnelia.activity.NearByLifeAty;
import cn.telnelia.activity.photoselect.AlbumHelper;
import cn.telnelia.activity.photoselect.Bimp;
import cn.telnelia.activity.photoselect.PhotoAlbumSelectAty;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Publishing a life post. */
@RunWith(RobolectricTestRunner.class)
public class ForLifeTest {

	@Test
	public void publishWithTwoCameraPhotosChargesBeansAndShowsOnBoard() {
		place(30.60, 114.30, "武汉市江岸区示范路2号");
		NearByLifeAty near = board(Host.phone(), true);
		ForLifeAty f = publishScreen(near);
		assertEquals("武汉市江岸区示范路2号", f.et_address.getText().toString());
		f.type_et.performClick();
		f.type_down_lv.performItemClick(null, 1, 1);
		assertEquals("房屋租售", f.type_et.getText().toString());
		f.title_et.setText("出租车位");
		f.content_et.setText("小区地下车位出租，每月三百元。");
		// A deadline one day ahead costs 1 bean, the number of days from today, as the year-ahead
		// case in the next test also shows.
		date(f, LocalDate.now().plusDays(1));
		assertEquals("1", f.requiedbean_tv.getText().toString());
		// the picker opened again and its wheels turned, then cancelled: the date confirmed stays
		f.et_time.performClick();
		Host.run(200);
		spin(f.wv_year_select, 1);
		f.tv_time_cancel.performClick();
		cameraPhoto(f, Color.RED);
		cameraPhoto(f, Color.BLUE);
		// Three cells for two photos: the plus cell stays while under the limit, while the album
		// test sees exactly nine cells for nine photos.
		assertEquals(3, ((GridView) f.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		// the login lost meanwhile: the first upload is refused (401); a later submit publishes
		String token = GlobalVarible.USER_TOKENID;
		// The stale token makes the first submit's upload fail; restoring it before the second
		// submit lets that one publish.
		GlobalVarible.USER_TOKENID = "expired";
		submit(f);
		GlobalVarible.USER_TOKENID = token;
		submit(f);

		assertEquals(View.VISIBLE, f.publish_success_layout.getVisibility());
		assertEquals("成功扣豆1个", f.success_bean_num_tv.getText().toString());
		JsonObject post = listed(30.60, 114.30).get(0).getAsJsonObject();
		assertEquals("出租车位", post.get("title").getAsString());
		assertEquals("房屋租售", post.get("type").getAsString());
		assertEquals(2, post.getAsJsonArray("picturelist").size());
		assertEquals(30.60, post.get("latitude").getAsDouble(), 1e-4);
		assertEquals(LocalDate.now().plusDays(1) + " 00:00:00", post.get("deadline").getAsString());
		// A new account holds 20 beans, as the next test shows, and one was charged: 20 - 1 = 19.
		assertEquals(19, beans());

		f.success_ok_btn.performClick();
		assertTrue(f.isFinishing());
		backTo(near);
		View row = row(near, 0);
		assertEquals("出租车位", text(row, R.id.life_title_tv));
		assertEquals(2, ((GridView) row.findViewById(R.id.pic_gv)).getAdapter().getCount());
	}

	/** Each input check in its order with the app's message, the date picker's checks, then too few beans. */
	@Test
	public void checksThenTooFewBeansOffersBuying() {
		place(31.2304, 121.4737, "");
		ForLifeAty f = publishScreen(board(Host.phone(), true));
		submit(f);
		assertEquals("请选择发布类型!", toast());
		f.type_et.performClick();
		f.type_down_lv.performItemClick(null, 0, 0);
		submit(f);
		assertEquals("请填入发布标题!", toast());
		f.title_et.setText("闲置婴儿车");
		submit(f);
		assertEquals("请填入地址!", toast());
		f.findViewById(R.id.rl_address).performClick();
		Intent map = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(LocationMapAty.class.getName(), map.getComponent().getClassName());
		// Feeds the map screen's result back as if a place had been picked; the address extra
		// fills the field.
		shadowOf(f).receiveResult(map, 9, new Intent().putExtra("latitude", 31.23).putExtra("longitude", 121.47)
				.putExtra("address", "人民广场"));
		assertEquals("人民广场", f.et_address.getText().toString());
		submit(f);
		assertEquals("请填入发布内容!", toast());
		f.content_et.setText("八成新转让");
		submit(f);
		// This text has 5 characters, below the 10 to 500 range the message states; the next one
		// has 15 and passes.
		assertEquals("求助内容长度为10~500!", toast());
		f.content_et.setText("八成新婴儿推车，自提价一百元。");
		submit(f);
		assertEquals("请选择时间!", toast());

		LocalDate today = LocalDate.now();
		// Year offset 1 and February 31: the picker rejects a day the month lacks.
		date(f, 1, 2, 31);
		assertEquals("请选择合法的日期！", toast());
		date(f, today);
		assertEquals("选择时间小于当前时间！", toast());
		assertEquals("", f.et_time.getText().toString());

		date(f, today.plusYears(1));
		// The cost is the day count to the deadline: 365, or 366 when the year ahead spans a
		// February 29, either way above the 20 beans held.
		int days = (int) (today.plusYears(1).toEpochDay() - today.toEpochDay());
		assertEquals("" + days, f.requiedbean_tv.getText().toString());
		submit(f);
		// Confirming the offer starts the bean purchase screen with type 0 from the application
		// context; nothing is charged and no post is stored.
		confirm();
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BeansBuyOrGiveAty.class.getName(), buy.getComponent().getClassName());
		assertEquals(0, buy.getIntExtra("type", -1));
		assertEquals(20, beans());
		assertEquals(0, listed(31.23, 121.47).size());
	}

	/** The album takes up to 9 photos here (3 elsewhere), and the limit goes back to 3 when the screen closes. */
	@Test
	public void albumTakesUpToNinePhotos() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// One bundled PNG is copied into ten cache files, one more than the limit, so the tenth
		// pick is refused.
		byte[] png = getClass().getResourceAsStream("/nrbserver/lifetype/1_big.png").readAllBytes();
		String[] paths = new String[10];
		for (int i = 0; i < 10; i++) {
			File pic = new File(dir, "p" + i + ".png");
			Files.write(pic.toPath(), png);
			paths[i] = pic.getPath();
		}
		Host.album(paths);
		AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
		AlbumHelper.getHelper().getImagesBucketList(true);
		place(31.2304, 121.4737, "上海市黄浦区示范路1号");
		ForLifeAty f = publishScreen(board(Host.phone(), true));
		// Choosing the album on this screen raises the shared limit to 9.
		addPhoto(f, R.id.item_popupwindows_Photo);
		assertEquals(9, Bimp.max);
		Activity album = Host.follow();
		GridView folders = album.findViewById(R.id.fileGridView);
		row(folders, 0).performClick();
		PhotoAlbumSelectAty select = (PhotoAlbumSelectAty) Host.follow();
		GridView pics = select.findViewById(R.id.showallphoto_myGrid);
		for (int i = 0; i < 10; i++) {
			row(pics, i).findViewById(R.id.toggle_button).performClick();
		}
		assertEquals("超出可选图片张数", toast());
		assertEquals("完成(9/9)", select.textview_title_right.getText().toString());
		select.title_right.performClick();
		assertEquals(9, ForLifeAty.thisSelectBitmap.size());
		assertEquals(9, ((GridView) f.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		f.title_left.performClick();
		// Robolectric does not destroy a finished activity by itself, so onDestroy is called here;
		// it restores the limit to 3 and empties the static selection.
		new Instrumentation().callActivityOnDestroy(f);
		assertEquals(3, Bimp.max);
		assertEquals(0, ForLifeAty.thisSelectBitmap.size());
	}
}
