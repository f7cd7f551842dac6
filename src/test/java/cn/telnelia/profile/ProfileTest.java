/*
 * Tests the profile and My page. The avatar is changed by camera and by album, and must be
 * uploaded and shown on the user info screen and My page. A nickname change must be checked and
 * reach the server. The daily sign-in adds 5 beans once per server day. The audit company call
 * waits for the call permission. An expired token sends the user back to log in. Credit totals and
 * history are also shown. Host supplies the camera and album results and the server, and values
 * are compared with the server's profile and asset data.
 */
package cn.telnelia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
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
import org.robolectric.shadows.ShadowActivity;

/** Profile, My page and the daily sign-in, credit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * Calls the path with no parameters and returns its data object.
	 */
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
		String phone = Host.phone();
		Host.signUp(phone, "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		MyAty my = (MyAty) myc.get();
		my.textview_name.performClick();
		ActivityController<? extends Activity> infoc = Host.child(myc);
		UserInfoAty info = (UserInfoAty) infoc.get();
		assertEquals("NR" + phone, info.textview_username.getText().toString());

		// 拍照: the camera answers with a red picture
		info.imageview_userhead.performClick();
		Ui.popup().findViewById(R.id.item_popupwindows_camera).performClick();
		// The permission result is delivered only if one was asked. Request code 1 is for the
		// camera here and 2 for storage below.
		if (shadowOf(info).getLastRequestedPermission() != null)
			info.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
		Host.camera(info, 60, 60, Color.RED);
		Host.run(1500);
		// After the upload, the server's profile has a non-empty icon.
		assertFalse(server("profile/info").get("profileicon").getAsString().isEmpty());

		info.textview_username.performClick();
		ActivityController<? extends Activity> nickc = Host.child(infoc);
		NicknameEditAty nick = (NicknameEditAty) nickc.get();
		// Two spaces are refused by the 1 to 20 rule, as blank input.
		nick.user_nickname_et.setText("  ");
		nick.textview_title_right.performClick();
		Host.run(800);
		assertEquals("昵称应为1到20个字", Ui.toast());
		nick.user_nickname_et.setText("新昵称");
		nick.textview_title_right.performClick();
		Host.run(800);
		assertTrue(nick.isFinishing());
		Host.back(nickc, infoc);
		assertEquals("新昵称", info.textview_username.getText().toString());
		assertEquals("新昵称", server("profile/info").get("nickname").getAsString());

		info.title_left.performClick();
		Host.back(infoc, myc);
		assertEquals("新昵称", my.textview_name.getText().toString());
		int p = centre(my.imageview_userhead);
		// Loose thresholds allow for scaling and compression. The picture need only be mostly red.
		assertTrue(Color.red(p) > 200 && Color.blue(p) < 60);
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
		// An 80×80 blue PNG is written to the app's files directory, and Host.album offers it as
		// the album's content.
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blue.png");
		Bitmap blue = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Host.album(png.getPath());
		Host.signUp(Host.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).imageview_userhead.performClick();
		ActivityController<? extends Activity> infoc = Host.child(myc);
		UserInfoAty info = (UserInfoAty) infoc.get();

		info.imageview_userhead.performClick();
		Ui.popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		if (shadowOf(info).getLastRequestedPermission() != null)
			info.onRequestPermissionsResult(2, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
		ActivityController<? extends Activity> albumc = Host.child(infoc);
		GridView grid = albumc.get().findViewById(R.id.fileGridView);
		// Opens the first folder, toggles its first photo, and confirms with title_right. Both
		// album screens must then finish.
		Ui.row(grid, 0).performClick();
		Activity pick = Host.child(albumc).get();
		grid = pick.findViewById(R.id.showallphoto_myGrid);
		Ui.row(grid, 0).findViewById(R.id.toggle_button).performClick();
		pick.findViewById(R.id.title_right).performClick();
		Host.run(1500);
		assertTrue(pick.isFinishing() && albumc.get().isFinishing());

		Host.back(albumc, infoc);
		assertFalse(server("profile/info").get("profileicon").getAsString().isEmpty());
		int p = centre(info.imageview_userhead);
		assertTrue(Color.blue(p) > 200 && Color.red(p) < 60);
	}

	@Test
	public void signInAddsItsBeansOnceADay() {
		Host.signUp(Host.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		MyAty my = (MyAty) myc.get();
		assertEquals("签到", my.sign_tv.getText().toString());
		my.sign_layout.performClick();
		Host.run(800);
		assertEquals("已签到", my.sign_tv.getText().toString());
		// The sign-in adds 5 to the 20 from sign-up, giving 25.
		assertEquals("25", my.user_creditbean.getText().toString());
		assertTrue(Ui.texts(Ui.popup()).contains("签到成功"));
		assertEquals(25, Host.beans());
		assertEquals(View.VISIBLE, my.tv_message_no.getVisibility());
		// The badge must show the same count the server gives for unread items.
		assertEquals(Host.call("control/count", Map.of("isread", 0)).getAsJsonObject("data").get("count").getAsString(),
				my.tv_message_no.getText().toString());

		// the same day: a second tap before the page has loaded is refused; the page then shows it done
		MyAty again = Robolectric.buildActivity(MyAty.class).setup().get();
		again.sign_layout.performClick();
		Host.run(800);
		assertEquals("今天已经签到过了", Ui.toast());
		assertEquals("已签到", again.sign_tv.getText().toString());
		assertFalse(again.sign_layout.isEnabled());
		// The refused tap adds nothing, so the balance stays 25.
		assertEquals(25, Host.beans());

		// the next day (the server's last sign-in made yesterday's) the page, back in front, offers it again
		Object user = ((Map<?, ?>) Host.field(Host.server, "store", "users")).get(GlobalVarible.USER_ID);
		// The server's last sign-in is set to yesterday at 08:00 under the store lock. LocalDate
		// prints as yyyy-MM-dd, followed by the time.
		synchronized (Host.field(Host.server, "store")) {
			try {
				java.lang.reflect.Field checkin = user.getClass().getDeclaredField("checkin");
				checkin.setAccessible(true);
				checkin.set(user, java.time.LocalDate.now().minusDays(1) + " 08:00:00");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Pause and resume make My page reload, and it now finds no sign-in for today.
		myc.pause().resume();
		Host.run(800);
		assertEquals("签到", my.sign_tv.getText().toString());
		assertTrue(my.sign_layout.isEnabled());
	}

	/** The audit company's call button asks for the call permission first and calls once it is granted. */
	@Test
	public void auditCompanyCallAsksForThePermissionFirst() {
		Host.signUp(Host.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).textview_name.performClick();
		UserInfoAty info = (UserInfoAty) Host.child(myc).get();
		// The number is set before the tap so the call uses it, and the result is the tel: URI
		// checked at the end.
		GlobalVarible.UserInfo.auditcompanyphone = "02100000000";
		info.btn_usercy_phone.performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
		assertEquals(android.Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
		// Before the permission is granted, no ACTION_CALL activity may be started.
		assertFalse(android.content.Intent.ACTION_CALL.equals(shadowOf(info).getNextStartedActivity().getAction()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		// The app receives the callback with the code and permissions it asked for, and only then
		// places the call.
		info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
		android.content.Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals("tel:02100000000", call.getDataString());
	}

	@Test
	public void expiredLoginOnMyPageAsksToLogInAgain() {
		Host.signUp(Host.phone(), "secret1");
		Host.keep(GlobalVarible.USER_ID, "expired", GlobalVarible.USER_PHONE); // a token the server does not know (any more)
		Screens.my();
		assertTrue(Ui.texts(Ui.popup()).contains("登陆失效，请重新登录！"));
		// Confirming the dialog starts LoginAty and clears the stored user id to "".
		Ui.confirm();
		assertEquals(LoginAty.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", GlobalVarible.USER_ID);
	}

	@Test
	public void creditTotalsAndHistoryShow() {
		Host.signUp(Host.phone(), "secret1");
		ActivityController<? extends Activity> myc = Screens.my();
		((MyAty) myc.get()).linearlayout_credit.performClick();
		ActivityController<? extends Activity> creditc = Host.child(myc);
		Activity credit = creditc.get();
		// A new user has 100 credit in total, 100 added and 0 taken.
		assertEquals("100 100 0", Screens.numbers(Ui.texts(Screens.tab(credit))));
		credit.findViewById(R.id.btn_two).performClick();
		Host.run(800);
		assertTrue(Screens.rows(credit).matches("注册初始信用 .*\\+100 \\|"));
		credit.findViewById(R.id.btn_three).performClick();
		Host.run(800);
		assertEquals("", Screens.rows(credit));
		// The server's credit total agrees with the screen.
		assertEquals("100", server("assets/beansee").get("credittotal").getAsString());

		// turned (recreated): the tabs come back, only the chosen one shows, and they still list
		credit = creditc.recreate().get();
		Host.run(800);
		// After recreation, exactly one tab fragment is unhidden, and the history tab still lists
		// its rows.
		assertEquals(1, credit.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).count());
		credit.findViewById(R.id.btn_two).performClick();
		Host.run(800);
		assertTrue(Screens.rows(credit).matches("注册初始信用 .*\\+100 \\|"));
	}
}
