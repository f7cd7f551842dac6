/*
 * Tests real-name certification, with PhotoCamera shadowing the camera so that a shot gives a real
 * JPEG. The first test is refused at 我的能力 for lack of certification, goes on to the certification
 * screen, scans both ID sides, picks an area and submits, then checks the server's idcheck status.
 * scan runs the camera screen under its own controller, shoots, and ends that screen's lifecycle
 * to see the camera released. The second test starts the screen with scan-result extras and walks
 * the form checks in order.
 */
package cn.telnelia.abilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.AbleManAty;
import cn.telnelia.view.CameraInterface;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/** Real-name certification, and the checks it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class CertifyTest {

	/**
	 * The two numbers differ only in their last character; the app accepts the first, lowercased
	 * too, and refuses the second with the format toast.
	 */
	static final String GOOD_ID = "11010519491231002X", BAD_ID = "110105194912310021";

	@Test
	public void certifyWithScannedIdAndPickedArea() throws Exception {
		Activity my = AbilitySteps.tap(AbilitySteps.start(), R.id.bottom_menu_my, 1500);
		// A plain click, not AbilitySteps.tap: without certification no screen starts here, only a
		// popup offering to certify.
		my.findViewById(R.id.linearlayout_ability).performClick();
		Host.run(1000);
		assertEquals("您尚未实名认证，不能添加能力。是否进行实名认证？", Ui.popupText());
		Ui.confirm();
		AbleManAty able = (AbleManAty) Host.follow();
		Host.run(1000);
		assertEquals("上海市上海市黄浦区", able.edittext_area.getText().toString());

		// both sides through the camera: the other side kept by 307, then the scanned side by 308
		able = scan(able, R.id.rly_usrinfo_idfront);
		able = scan(able, R.id.rly_usrinfo_idback);
		// PhotoCamera's grey picture with a blue block holds no readable text, so recognition
		// fails and asks for manual entry, yet both result layouts still show.
		assertEquals("身份信息扫描失败，请手工输入！", Ui.toast());
		assertEquals(View.VISIBLE, able.front_success_layout.getVisibility());
		assertEquals(View.VISIBLE, able.scan_result_layout.getVisibility());
		Bitmap kept;
		// back_fileId, handed back in the intent, names the uploaded crop on the server; it is
		// fetched and decoded to check what was cut out.
		try (InputStream in = new URL(Host.server.url() + "/files/" + able.getIntent().getStringExtra("back_fileId")).openStream()) {
			kept = BitmapFactory.decodeStream(in);
		}
		// the frame is the screen's width at 5:3, scaled into the 800x600 picture turned upright
		assertEquals("600x326", kept.getWidth() + "x" + kept.getHeight());
		// (300, 163) is the centre of the 600x326 crop, inside PhotoCamera's block of rgb(40, 90,
		// 200); (2, 2) lies in Color.GRAY, 136 on each channel, so blue is under 150 there, with
		// room for JPEG drift.
		int mid = kept.getPixel(300, 163), edge = kept.getPixel(2, 2);
		assertTrue(Color.blue(mid) > 150 && Color.red(mid) < 100 && Color.blue(edge) < 150);

		// the area picked in the popup: 广东省 / 广州市, then 深圳市 instead / 南山区
		able.linearlayout_area.performClick();
		Host.run(800);
		View area = Ui.popup();
		Ui.tapItem((ListView) area.findViewById(R.id.lv_choice_province), 2);
		Ui.tapItem((ListView) area.findViewById(R.id.lv_choice_city), 0);
		// A second city tap must replace the city and its district list, so the result names 深圳市,
		// not 广州市.
		Ui.tapItem((ListView) area.findViewById(R.id.lv_choice_city), 1);
		Ui.tapItem((ListView) area.findViewById(R.id.lv_choice_district), 1);
		assertEquals("广东省深圳市南山区", able.edittext_area.getText().toString());

		able.edittext_username.setText("张三");
		able.edittext_userid.setText(GOOD_ID);
		able.textview_usersex.performClick();
		able.wv_sex_select.performClick();
		assertEquals("男", able.textview_usersex.getText().toString());
		able.button_ok.performClick();
		Host.run(1000);
		assertEquals("您的实名认证申请已提交，请耐心等待", Ui.popupText());
		// After submitting, idcheck reads 1; checksBeforeSubmit shows 3 for an account whose form
		// never got through.
		assertEquals("1", Host.call("abilities/idcheck", Map.of()).getAsJsonObject("data").get("status").getAsString());
	}

	/**
	 * Taps a side on the certification screen, grants the camera and takes the picture; the scan screen, finished,
	 * goes and gives the camera back. Returns the screen it comes back to.
	 */
	private static AbleManAty scan(AbleManAty able, int side) {
		able.findViewById(side).performClick();
		Host.run(100);
		// Opened by hand so the controller stays here for pausing, stopping and destroying later.
		ActivityController<? extends Activity> c = Host.open(Host.next());
		AbilitySteps.allowCamera(c.get(), 1);
		Host.run(500);
		// Taken before the shutter so that the same Camera object can be checked for release once
		// the screen is gone.
		Camera camera = (Camera) Host.field(CameraInterface.getInstance(), "mCamera");
		AbleManAty back = (AbleManAty) AbilitySteps.tap(c.get(), R.id.btn_shutter, 1500);
		Host.run(500);
		assertTrue(c.get().isFinishing());
		// finish() alone does not drive Robolectric's lifecycle; by destroy the camera must be
		// released.
		c.pause().stop().destroy();
		assertTrue(((ShadowCamera) Shadow.extract(camera)).isReleased());
		return back;
	}

	@Test
	public void checksBeforeSubmit() {
		Host.signUp(Host.phone(), "secret1");
		// With the position at 0,0 no resident city gets filled, which lets the last check below
		// fire.
		Host.moveTo(0, 0, null);
		try {
			Host.run(1500);
			// as the scan screen hands over after a scan that recognised nothing
			Intent scanned = new Intent(RuntimeEnvironment.getApplication(), AbleManAty.class).putExtra("type", "back")
					.putExtra("hasScanBack", "yes").putExtra("back_fileId", "f1").putExtra("name", "").putExtra("sex", "")
					.putExtra("idnumber", "");
			AbleManAty able = Host.launch(AbleManAty.class, scanned);
			Host.run(500);
			// The checks stop at the first failure, in order: name, ID format, then city.
			able.button_ok.performClick();
			assertEquals("真实姓名不能为空!", Ui.toast());
			able.edittext_username.setText("张三");
			able.edittext_userid.setText(BAD_ID);
			able.button_ok.performClick();
			assertEquals("身份证号格式不正确!", Ui.toast());
			able.edittext_userid.setText(GOOD_ID.toLowerCase());
			able.button_ok.performClick();
			assertEquals("没有选择常驻城市,请选择！", Ui.toast());
			assertEquals("3", Host.call("abilities/idcheck", Map.of()).getAsJsonObject("data").get("status").getAsString());
		} finally {
			Host.resetPosition();
		}
	}
}
