package cn.telnelia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.MyAty;
import cn.telnelia.activity.NicknameEditAty;
import cn.telnelia.activity.UserInfoAty;
import cn.telnelia.common.GlobalVarible;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J17 profile, J18 My page and the daily sign-in, J22 credit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	private static JsonObject server(String path) {
		return Host.call(path, Map.of()).getAsJsonObject("data");
	}

	/** The colour in the middle of the picture an image view shows. */
	private static int centre(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void newAvatarAndNicknameShowOnUserInfoAndMyPage() {
		String phone = Screens.phone();
		Host.signUp(phone, "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		MyAty my = (MyAty) myc.get();
		my.textview_name.performClick();
		ActivityController<? extends Activity> infoc = Screens.go(myc);
		UserInfoAty info = (UserInfoAty) infoc.get();
		assertEquals("NR" + phone, info.textview_username.getText().toString());

		// 拍照: the camera answers with a red picture
		info.imageview_userhead.performClick();
		Screens.popup(info).findViewById(R.id.item_popupwindows_camera).performClick();
		if (shadowOf(info).getLastRequestedPermission() != null)
			info.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		Host.run(1500);
		assertFalse(server("profile/info").get("profileicon").getAsString().isEmpty());

		info.textview_username.performClick();
		ActivityController<? extends Activity> nickc = Screens.go(infoc);
		NicknameEditAty nick = (NicknameEditAty) nickc.get();
		nick.user_nickname_et.setText("  ");
		nick.textview_title_right.performClick();
		Host.run(800);
		assertEquals("昵称应为1到20个字", ShadowToast.getTextOfLatestToast());
		nick.user_nickname_et.setText("新昵称");
		nick.textview_title_right.performClick();
		Host.run(800);
		assertTrue(nick.isFinishing());
		Screens.back(infoc);
		assertEquals("新昵称", info.textview_username.getText().toString());
		assertEquals("新昵称", server("profile/info").get("nickname").getAsString());

		info.title_left.performClick();
		Screens.back(myc);
		assertEquals("新昵称", my.textview_name.getText().toString());
		int p = centre(my.imageview_userhead);
		assertTrue(Color.red(p) > 200 && Color.blue(p) < 60);
	}

	/** The device's media store: one picture in one album. */
	public static class Media extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[]{path, "1", "Camera"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blue.png");
		Bitmap blue = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Media.path = png.getPath();
		Robolectric.setupContentProvider(Media.class, "media");
		Host.signUp(Screens.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).imageview_userhead.performClick();
		ActivityController<? extends Activity> infoc = Screens.go(myc);
		UserInfoAty info = (UserInfoAty) infoc.get();

		info.imageview_userhead.performClick();
		Screens.popup(info).findViewById(R.id.item_popupwindows_Photo).performClick();
		if (shadowOf(info).getLastRequestedPermission() != null)
			info.onRequestPermissionsResult(2, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
		ActivityController<? extends Activity> albumc = Screens.go(infoc);
		GridView grid = albumc.get().findViewById(R.id.fileGridView);
		grid.getAdapter().getView(0, null, grid).performClick();
		Activity pick = Screens.go(albumc).get();
		grid = pick.findViewById(R.id.showallphoto_myGrid);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
		pick.findViewById(R.id.title_right).performClick();
		Host.run(1500);
		assertTrue(pick.isFinishing() && albumc.get().isFinishing());

		Screens.back(infoc);
		assertFalse(server("profile/info").get("profileicon").getAsString().isEmpty());
		int p = centre(info.imageview_userhead);
		assertTrue(Color.blue(p) > 200 && Color.red(p) < 60);
	}

	@Test
	public void signInAddsItsBeansOnceADay() {
		Host.signUp(Screens.phone(), "secret1");
		MyAty my = (MyAty) Screens.my().get();
		assertEquals("签到", my.sign_tv.getText().toString());
		my.sign_layout.performClick();
		Host.run(800);
		assertEquals("已签到", my.sign_tv.getText().toString());
		assertEquals("25", my.user_creditbean.getText().toString());
		assertTrue(Screens.text(Screens.popup(my)).contains("签到成功"));
		assertEquals("25", server("assets/beansee").get("beantotal").getAsString());
		assertEquals(View.VISIBLE, my.tv_message_no.getVisibility());
		assertEquals(Host.call("control/count", Map.of("isread", 0)).getAsJsonObject("data").get("count").getAsString(),
				my.tv_message_no.getText().toString());

		// the same day: a second tap before the page has loaded is refused; the page then shows it done
		MyAty again = Robolectric.buildActivity(MyAty.class).setup().get();
		again.sign_layout.performClick();
		Host.run(800);
		assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
		assertEquals("已签到", again.sign_tv.getText().toString());
		assertFalse(again.sign_layout.isEnabled());
		assertEquals("25", server("assets/beansee").get("beantotal").getAsString());
	}

	@Test
	public void expiredLoginOnMyPageAsksToLogInAgain() {
		Host.signUp(Screens.phone(), "secret1");
		String[] login = Screens.login();
		login[1] = "expired"; // a token the server does not know (any more)
		Screens.use(login);
		MyAty my = (MyAty) Screens.my().get();
		assertTrue(Screens.text(Screens.popup(my)).contains("登陆失效，请重新登录！"));
		Screens.popup(my).findViewById(R.id.common_btn_cancel).performClick();
		assertEquals(LoginAty.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", GlobalVarible.USER_ID);
	}

	@Test
	public void creditTotalsAndHistoryShow() {
		Host.signUp(Screens.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).linearlayout_credit.performClick();
		Activity credit = Screens.go(myc).get();
		assertEquals("100 100 0", Screens.numbers(Screens.text(Screens.tab(credit))));
		credit.findViewById(R.id.btn_two).performClick();
		Host.run(800);
		assertTrue(Screens.rows(credit).matches("注册初始信用 .*\\+100 \\|"));
		credit.findViewById(R.id.btn_three).performClick();
		Host.run(800);
		assertEquals("", Screens.rows(credit));
		assertEquals("100", server("assets/beansee").get("credittotal").getAsString());
	}
}
