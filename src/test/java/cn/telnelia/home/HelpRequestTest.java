/*
 * Robolectric tests of posting a help request through ForHelpAty. The first test opens the screen
 * from a scene cell on the home grid and fills the address, reward, deadline and photos, then
 * checks the stored task, its picture and the bean balance. The second test checks that
 * FastReleaseAty's scene tree, its search and its universal scene each ask for ForHelpAty with the
 * scene's id and description. The other tests take the submit checks in order, the three-photo
 * limit, a photo over 2 MB, and a second submit during an upload. All screens are reached through
 * the Screens helper s, which the @After hook closes.
 */
package cn.telnelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.BeansBuyOrGiveAty;
import cn.telnelia.activity.FastReleaseAty;
import cn.telnelia.activity.ForHelpAty;
import cn.telnelia.activity.LocationMapAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.photoselect.Bimp;
import cn.telnelia.activity.photoselect.PhotoAlbumAty;
import cn.telnelia.activity.photoselect.PhotoAlbumSelectAty;
import cn.telnelia.view.WheelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Posting a help request from a scene cell and from FastReleaseAty, with its checks. */
@RunWith(RobolectricTestRunner.class)
public class HelpRequestTest {

	/**
	 * Tracks the screens a test opens, for follow and back; closed after each test.
	 */
	private final Screens s = new Screens();

	/** The device's media store: one album of two pictures. */
	private static void albumOfTwo() throws Exception {
		// Two 400 × 300 pictures written as JPEG files in the temp directory; Host.album puts them
		// in the device's media store.
		String[] paths = new String[2];
		for (int i = 0; i < 2; i++) {
			File f = new File(System.getProperty("java.io.tmpdir"), "nrb-album-" + (i + 1) + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths[i] = f.getPath();
		}
		Host.album(paths);
	}

	@After
	public void leave() {
		s.close();
	}

	@Test
	public void postFromSceneCellWithCameraAndAlbumPhotosAndPickedAddress() throws Exception {
		Screens.freshUser();
		// Scene s20 at order 0 becomes the first cell of the home grid.
		Host.call("demands/scenes/add", Map.of("sceneid", "s20", "screenorder", "0"));
		albumOfTwo();
		NRBMainAty main = s.home();
		Ui.tapItem(main.gridView, 0);
		ForHelpAty aty = (ForHelpAty) s.follow();
		// The name is prefilled as NR plus the phone, and the phone is prefilled too.
		assertEquals("NR" + cn.telnelia.common.GlobalVarible.USER_PHONE, aty.et_name.getText().toString());
		assertEquals(cn.telnelia.common.GlobalVarible.USER_PHONE, aty.et_phone.getText().toString());
		// The hint is the s20 scene's description.
		assertEquals("请描述漏水或断电的位置", aty.et_taskdetail.getHint().toString());
		assertEquals("上海市黄浦区示范路1号", aty.et_address.getText().toString());

		// the address picked on the map among the places near the position
		Ui.tap(aty.rl_address);
		LocationMapAty map = (LocationMapAty) s.follow();
		Host.run(1000);
		WheelView places = map.findViewById(R.id.wv_location_select);
		// The second place in the wheel is picked, 示范路18号 便民超市.
		Ui.spin(places, 1);
		Ui.tap(places);
		s.back();
		assertEquals("示范路18号 便民超市", aty.et_address.getText().toString());

		aty.et_taskdetail.setText("厨房水管漏水，需要尽快维修");
		Ui.tap(aty.et_pay);
		// Index 0 gives 10 (as the third test shows) and index 4 gives 50.
		Ui.spin(aty.wv_pay_select, 4);
		Ui.tap(aty.tv_ok);
		assertEquals("50", aty.et_pay.getText().toString());
		Ui.tap(aty.et_time);
		// Index 1 of the date wheel is tomorrow.
		Ui.spin(aty.wv_date_select, 1);
		Ui.tap(aty.tv_time_ok);
		assertTrue(aty.et_time.getText().toString().startsWith("明天"));

		Ui.addPhoto(aty, R.id.item_popupwindows_camera);
		Host.camera(aty, 120, 120, 0);
		Ui.addPhoto(aty, R.id.item_popupwindows_Photo);
		s.follow(); // PhotoAlbumAty
		Ui.tap(PhotoAlbumAty.mPhotoAlbumAty.gridView.getChildAt(0));
		PhotoAlbumSelectAty pick = (PhotoAlbumSelectAty) s.follow();
		GridView pics = pick.findViewById(R.id.showallphoto_myGrid);
		Ui.tap(pics.getChildAt(0).findViewById(R.id.toggle_button));
		// The count includes the camera photo: one camera photo and one album pick make 2 of 3.
		assertEquals("完成(2/3)", pick.textview_title_right.getText().toString());
		Ui.tap(pick.title_right);
		// Two backs, out of the picture screen and then out of the album screen.
		s.back();
		s.back();
		assertEquals(2, ForHelpAty.thisSelectBitmap.size());

		Ui.tap(aty.findViewById(R.id.submit_btn));
		Host.run(1500);
		assertEquals("任务发布成功，请在任务跟踪中查看!", Ui.toast());

		// Status 0 lists the open requests, first page of ten.
		JsonArray mine = Host.call("history/demands", Map.of("status", "0", "currentpage", 1, "pagesize", 10)).getAsJsonArray("data");
		assertEquals(1, mine.size());
		JsonObject t = mine.get(0).getAsJsonObject();
		assertEquals("s20", t.get("sceneid").getAsString());
		assertEquals("示范路18号 便民超市", t.get("address").getAsString());
		assertEquals(31.2298, t.get("latitude").getAsDouble(), 1e-4);
		assertEquals(121.4752, t.get("longitude").getAsDouble(), 1e-4);
		assertEquals("50", t.get("reward").getAsString());
		// The deadline string starts with yyyy-MM-dd, which must be tomorrow's date.
		assertEquals(java.time.LocalDate.now().plusDays(1).toString(), t.get("deadline").getAsString().substring(0, 10));
		assertEquals(2, t.getAsJsonArray("picList").size());
		String url = t.getAsJsonArray("picList").get(1).getAsJsonObject().get("path").getAsString();
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0); // the server serves the uploaded picture back
		}
		// The release cost 2 of the 20 beans, leaving 18.
		assertEquals("18", Host.call("assets/beansee", Map.of("action", 2)).getAsJsonObject("data").get("beantotal").getAsString());
	}

	@Test
	public void fastReleaseOpensRequestFromSceneTreeSearchAndUniversalScene() throws Exception {
		Screens.freshUser();
		Ui.tap(s.home().fast_releas_iv);
		FastReleaseAty fast = (FastReleaseAty) s.follow();
		Host.run(500);
		// Child 1 of the scene list is the 家政服务 category; its grid's first cell is scene s10.
		View row = fast.scencelist_lv.getChildAt(1);
		assertTrue(Ui.texts(row).startsWith("家政服务"));
		Ui.tapItem((AdapterView<?>) row.findViewById(R.id.scencelist_gv), 0);
		assertRequest(fast, "s10", "请描述需要打扫的房间和面积");

		fast.search_text_et.setText("维修");
		// The search runs on the typed text once the handler has run.
		Host.run(300);
		assertEquals(View.VISIBLE, fast.search_result_layout.getVisibility());
		assertEquals(2, fast.search_result_lv.getAdapter().getCount());
		Ui.tapItem(fast.search_result_lv, 1);
		assertRequest(fast, "s21", "请描述家电品牌和故障");
		// Choosing a result hides the result layout.
		assertEquals(View.GONE, fast.search_result_layout.getVisibility());

		Ui.tap(fast.wanneng_scence_iv);
		assertRequest(fast, "s90", "请描述您需要什么帮助");
	}

	/**
	 * Takes the intent the screen asked for last and checks it targets ForHelpAty with type 0 and
	 * the scene's id and description; taking it removes it, so each call sees only the newest tap.
	 */
	private static void assertRequest(Activity from, String sceneid, String description) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(ForHelpAty.class.getName(), i.getComponent().getClassName());
		assertEquals("0", i.getStringExtra("type"));
		assertEquals(sceneid, i.getStringExtra("sceneid"));
		assertEquals(description, i.getStringExtra("sceneDescription"));
	}

	/** From the home screen's first cell (scene s20) to its help request screen. */
	private ForHelpAty requestScreen() {
		// s20 is added first so it is the first cell of the grid.
		Host.call("demands/scenes/add", Map.of("sceneid", "s20", "screenorder", "0"));
		NRBMainAty main = s.home();
		Ui.tapItem(main.gridView, 0);
		return (ForHelpAty) s.follow();
	}

	private static String submit(ForHelpAty aty) {
		Ui.tap(aty.findViewById(R.id.submit_btn));
		Host.run(1000);
		// Returns the toast the submit left after one second.
		return Ui.toast();
	}

	/**
	 * The reward picker's first choice, 10, and tomorrow as the date.
	 */
	private static void chooseRewardAndTomorrow(ForHelpAty aty) {
		Ui.tap(aty.et_pay);
		Ui.tap(aty.tv_ok);
		Ui.tap(aty.et_time);
		Ui.spin(aty.wv_date_select, 1);
		Ui.tap(aty.tv_time_ok);
	}

	/**
	 * Counts the first page of the logged-in user's open requests.
	 */
	private static int myRequests() {
		return Host.call("history/demands", Map.of("status", "0", "currentpage", 1, "pagesize", 10)).getAsJsonArray("data").size();
	}

	@Test
	public void submitChecksShowTheAppsMessagesAndTooFewBeansLeadToBuyingBeans() throws Exception {
		String other = Host.phone();
		Host.signUp(other, "secret1");
		Screens.freshUser();
		// The fresh user gives 19 of its 20 beans to the other account, leaving 1.
		Host.call("assets/beangive", Map.of("receiver", other, "passwd", "secret1", "bean", "19"));
		ForHelpAty aty = requestScreen();
		String name = aty.et_name.getText().toString(), phone = aty.et_phone.getText().toString();

		aty.et_name.setText("");
		// The checks run in field order, so each one is reached only once the fields before it are
		// filled.
		assertEquals("请填入姓名!", submit(aty));
		aty.et_name.setText(name);
		aty.et_phone.setText("");
		assertEquals("请填入电话!", submit(aty));
		aty.et_phone.setText(phone);
		String address = aty.et_address.getText().toString();
		aty.et_address.setText("");
		assertEquals("请填入地址!", submit(aty));
		aty.et_address.setText(address);
		assertEquals("请填入任务描述!", submit(aty));
		aty.et_taskdetail.setText("123456789");
		// Nine characters is under the minimum of 10.
		assertEquals("求助内容长度为10~500!", submit(aty));
		// 501 characters, one over the maximum.
		aty.et_taskdetail.setText(new String(new char[501]).replace('\0', '字'));
		assertEquals("求助内容长度为10~500!", submit(aty));
		// Exactly 10 characters passes the length check.
		aty.et_taskdetail.setText("1234567890");
		assertEquals("请填入酬金!", submit(aty));
		Ui.tap(aty.et_pay);
		Ui.tap(aty.tv_ok);
		assertEquals("10", aty.et_pay.getText().toString());
		assertEquals("请选择时间!", submit(aty));
		Ui.tap(aty.et_time);
		Ui.spin(aty.wv_hour_select, 0);
		Ui.spin(aty.wv_minute_select, 0);
		Ui.tap(aty.tv_time_ok);
		// Hour 0 and minute 0 today is before the current time.
		assertEquals("今天 0点0分", aty.et_time.getText().toString());
		assertEquals("选择时间小于当前时间！", submit(aty));
		// No refused submit reached the server.
		assertEquals(0, myRequests());

		// all filled, but one bean left where a release costs two
		chooseRewardAndTomorrow(aty);
		submit(aty);
		assertEquals("您的信豆余额不足，无法发单。是否进行充值？", Ui.popupText());
		Ui.confirm();
		Intent buy = shadowOf(aty).getNextStartedActivity();
		assertEquals(BeansBuyOrGiveAty.class.getName(), buy.getComponent().getClassName());
		// The buy screen is opened with type 0, as the refused accept in AcceptTest also opens it.
		assertEquals(0, buy.getIntExtra("type", -1));
		assertEquals(0, myRequests());
	}

	@Test
	public void photosStopAtThreeAndATooBigOneStopsTheReleaseUntilRemoved() throws Exception {
		Screens.freshUser();
		albumOfTwo();
		ForHelpAty aty = requestScreen();
		aty.et_taskdetail.setText("门口灯坏了，请帮忙更换");
		chooseRewardAndTomorrow(aty);
		GridView grid = aty.findViewById(R.id.noScrollgridview);
		Ui.addPhoto(aty, R.id.item_popupwindows_camera);
		// A small 100 × 100 camera photo first.
		Host.camera(aty, 100, 100, 0);
		Ui.addPhoto(aty, R.id.item_popupwindows_camera);
		noisyPhoto(aty); // its JPEG is over the 2 MB limit
		Ui.addPhoto(aty, R.id.item_popupwindows_Photo);
		s.follow();
		Ui.tap(PhotoAlbumAty.mPhotoAlbumAty.gridView.getChildAt(0));
		PhotoAlbumSelectAty pick = (PhotoAlbumSelectAty) s.follow();
		GridView pics = pick.findViewById(R.id.showallphoto_myGrid);
		Ui.tap(pics.getChildAt(0).findViewById(R.id.toggle_button));
		// The camera photos count, so the first album pick makes 3 of 3.
		assertEquals("完成(3/3)", pick.textview_title_right.getText().toString());
		Ui.tap(pics.getChildAt(1).findViewById(R.id.toggle_button));
		assertEquals("超出可选图片张数", Ui.toast());
		// The refused pick leaves the count at 3.
		assertEquals("完成(3/3)", pick.textview_title_right.getText().toString());
		Ui.tap(pick.title_right);
		s.back();
		s.back();
		assertEquals(3, grid.getAdapter().getCount()); // three photos, no plus cell

		assertEquals("图片太大不能上传,请选择2M以下的图片。", submit(aty));
		assertEquals(0, myRequests());

		// a tap on the big photo removes it; the release then goes out with the other two
		Ui.tapItem(grid, 1);
		Ui.tap(Ui.popup().findViewById(R.id.item_popupwindows_cancel));
		// Removing it leaves the two small photos.
		assertEquals(2, ForHelpAty.thisSelectBitmap.size());
		ImageView third = grid.getChildAt(2).findViewById(R.id.item_grida_image);
		// The third cell again shows Bimp.bitmap in place of the removed photo.
		assertEquals(Bimp.bitmap, ((BitmapDrawable) third.getDrawable()).getBitmap()); // the grid shows it gone
		assertEquals("任务发布成功，请在任务跟踪中查看!", submit(aty));
		JsonArray mine = Host.call("history/demands", Map.of("status", "0", "currentpage", 1, "pagesize", 10)).getAsJsonArray("data");
		// The release carries only the two remaining photos.
		assertEquals(2, mine.get(0).getAsJsonObject().getAsJsonArray("picList").size());
	}

	/** A camera photo of noise, 1200 x 1200. */
	private static void noisyPhoto(Activity a) {
		// The intent the app started for a result, the camera request, so the result can be
		// returned for it.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Seeded random pixels, the same on every run, with the alpha bits set so every pixel is
		// opaque; noise compresses poorly, so the JPEG is large.
		int[] px = new java.util.Random(1).ints(1200 * 1200).map(c -> c | 0xff000000).toArray();
		Bitmap b = Bitmap.createBitmap(px, 1200, 1200, Bitmap.Config.ARGB_8888);
		// Returns the bitmap in the data extra of an OK result.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	@Test
	public void aPlainPhotoGoesOutAndAReleaseUploadingRefusesASecondUntilItEnds() throws Exception {
		Screens.freshUser();
		ForHelpAty aty = twoPhotos(requestScreen());
		View submit = aty.findViewById(R.id.submit_btn);
		// The first submit starts uploading its pictures.
		submit.performClick();
		aty.et_taskdetail.setText("门口灯坏了，请帮忙更换灯泡");
		submit.performClick(); // changed and sent again while the first picture uploads
		assertEquals("已经在进行一个求助发布，请稍后再试。", Ui.toast());
		Host.run(1500);
		assertEquals("任务发布成功，请在任务跟踪中查看!", Ui.toast());
		JsonObject first = Host.call("history/demands", Map.of("status", "0")).getAsJsonArray("data").get(0).getAsJsonObject();
		// The first release keeps the text it was sent with; the edit made after it was not sent.
		assertEquals("门口灯坏了，请帮忙更换", first.get("description").getAsString());
		assertEquals(2, first.getAsJsonArray("picList").size());

		// After the release the request screen closed; back on the home grid the first cell opens
		// a new request.
		Ui.tapItem(((NRBMainAty) s.back()).gridView, 0); // the screen closed; a new request
		aty = twoPhotos((ForHelpAty) s.follow());
		assertEquals(2, ForHelpAty.thisSelectBitmap.size());
		aty.findViewById(R.id.submit_btn).performClick();
		// One second of real time lets the first picture upload finish.
		Thread.sleep(1000); // the first picture is in; the network goes before the second
		System.setProperty("nrb.server", "http://127.0.0.1:1");
		try {
			Host.run(1000);
		} finally {
			// Restarts the server even if the run throws, so the rest of the test still has it.
			Host.startServer();
		}
		// Only the first request exists; the release that failed was not posted.
		assertEquals(1, myRequests());
		// A failed release does not block the next one, which then goes out.
		assertEquals("任务发布成功，请在任务跟踪中查看!", submit(aty));
		assertEquals(2, myRequests());
	}

	/** The request screen filled in, with a camera photo of 1000 x 750 (a small JPEG of 3 MB of pixels) and a small one. */
	private static ForHelpAty twoPhotos(ForHelpAty aty) {
		aty.et_taskdetail.setText("门口灯坏了，请帮忙更换");
		chooseRewardAndTomorrow(aty);
		Ui.addPhoto(aty, R.id.item_popupwindows_camera);
		// 1000 × 750 pixels of 4 bytes each are 3 MB, yet the JPEG is small, so it passes the 2 MB
		// check.
		Host.camera(aty, 1000, 750, 0);
		Ui.addPhoto(aty, R.id.item_popupwindows_camera);
		Host.camera(aty, 100, 100, 0);
		return aty;
	}
}
