/*
 * Tests the invitation-sharing popup. Each share item must hand the right request to the WeChat or
 * QQ SDK classes, which keep what they were sent in static lists. Those requests carry the fixed
 * title and LINK followed by the user id. The second test decodes the QR code on the invitation
 * screen with ZXing and checks the copied link. It then opens the link against Host.server and
 * checks the inviter recorded there. The nrb.wechat.installed property controls whether WeChat
 * counts as installed.
 */
package cn.telnelia.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.Ui;
import cn.telnelia.activity.MyAty;
import cn.telnelia.activity.ShareInvitationAty;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing the invitation to WeChat and QQ, Weibo, the copied link and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The host part is swapped for Host.server.url() before the link is opened, so the request
	 * reaches the test's server.
	 */
	static final String LINK = "https://manage.service.example/AppService/mobile/system/qrlink?userid=";
	static final String TITLE = "加入能人邦，一起来分享！";

	/** Opens the share popup with the share control and taps one of its items. */
	static void share(Activity a, int shareControl, int item) {
		a.findViewById(shareControl).performClick();
		PopupWindow pop = Ui.popupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(item).performClick();
		assertTrue(!pop.isShowing());
		Host.run(100);
	}

	@Test
	public void wechatAndQQSharesFromMyPageCarryTheInvitationLinkAndTitle() {
		String id = Host.signUp(Host.phone(), "secret1");
		// The property is set only inside the try and is cleared in finally, even on failure, so
		// the later WeChat tap in this test sees WeChat missing.
		System.setProperty("nrb.wechat.installed", "true");
		try {
			MyAty my = Host.launch(MyAty.class, null);
			share(my, R.id.share_layout, R.id.item_popupwindows_wx_friend);
			share(my, R.id.share_layout, R.id.item_popupwindows_wx_zone);
		} finally {
			System.clearProperty("nrb.wechat.installed");
		}
		// n is taken after both shares, so the last two requests are the friend share and then the
		// zone share. Their scene values match the loop index, 0 and then 1.
		int n = WXAPIFactory.sentRequests.size();
		for (int scene = 0; scene < 2; scene++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(n - 2 + scene);
			assertEquals(scene, req.scene);
			assertEquals(TITLE, req.message.title);
			assertEquals(LINK + id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			// The shared page must carry a non-empty thumbnail.
			assertTrue(req.message.thumbData.length > 0);
		}

		MyAty my = Host.launch(MyAty.class, null);
		share(my, R.id.share_layout, R.id.item_popupwindows_qq_friend);
		// The friend share ends with the 分享取消 toast here, and its bundle is still recorded.
		assertEquals("分享取消", Ui.toast());
		share(my, R.id.share_layout, R.id.item_popupwindows_qq_zone);
		Bundle friend = Tencent.sharedBundles.get(Tencent.sharedBundles.size() - 2);
		Bundle zone = Tencent.sharedBundles.get(Tencent.sharedBundles.size() - 1);
		assertEquals(TITLE, friend.getString("title"));
		assertEquals(LINK + id, friend.getString("targetUrl"));
		// The image is passed as a local file path, which must point to a non-empty file.
		assertTrue(new File(friend.getString("imageLocalUrl")).length() > 0);
		// Only the zone share sets cflag, to 1. The friend bundle has no such key.
		assertTrue(!friend.containsKey("cflag"));
		assertEquals(1, zone.getInt("cflag"));

		// WeChat missing: the app's message, nothing sent; Weibo: not yet there
		share(my, R.id.share_layout, R.id.item_popupwindows_wx_friend);
		assertEquals("该应用未安装", Ui.toast());
		// With the property cleared, no new WeChat request may be recorded, so the list size stays
		// n.
		assertEquals(n, WXAPIFactory.sentRequests.size());
		share(my, R.id.share_layout, R.id.item_popupwindows_sina);
		assertEquals("该功能开发中", Ui.toast());
	}

	@Test
	public void invitationScreenShowsQRCodeOfTheLinkAndCopiesIt() throws Exception {
		String phone = Host.phone();
		String id = Host.signUp(phone, "secret1");
		ShareInvitationAty a = Host.launch(ShareInvitationAty.class, null);
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.QRCode_iv)).getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row, with stride equal to the width. RGBLuminanceSource,
		// HybridBinarizer and QRCodeReader then turn them back into the encoded text.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		assertEquals(LINK + id, text);

		share(a, R.id.title_right, R.id.item_popupwindows_copy);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK + id, cm.getText().toString());

		// the link, opened, makes its sender the inviter of whoever signs up from there
		try (InputStream in = new URL(text.replace("https://manage.service.example", Host.server.url())).openStream()) {
			in.readAllBytes();
		}
		assertEquals(phone, Host.call("system/getinviter", Map.of()).getAsJsonObject("data").get("inviterphone").getAsString());
	}
}
