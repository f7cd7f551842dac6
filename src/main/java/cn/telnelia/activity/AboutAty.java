/*
 * Shows the about screen with a back button, the app version name, and a code image built from a
 * link that carries the current user id. Tapping the version text five times in quick succession
 * opens a dialog with the server host and the version code. The tap counter and its timestamp are
 * the only state kept between taps.
 */
package cn.telnelia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.util.ImageUtil;
import cn.telnelia.view.CommonDialog;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * @description 关于类
 */
public class AboutAty extends NRBBaseAty {
	@BindView(id=R.id.title_left,click=true)
	public LinearLayout title_left;
	@BindView(id=R.id.title_name)
	public TextView title_name;
	@BindView(id=R.id.qrcode_iv)
	public ImageView qrcode_iv;
	@BindView(id=R.id.textview_version,click=true)
	public TextView textview_version;

	// 保存点击的次数
	private int clickCount = 0;
	// 保存点击的时间
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_about);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("关于");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);

		textview_version.setText(GlobalVarible.USER_VERSIONNAME);

		// If building the image fails, the error is printed and the image view keeps whatever the
		// layout gives it.
		try {
			Bitmap bmp = ImageUtil
					.Create2DCode(
							"https://manage.service.example/NRBService/mobile/system/qrlink?userid=" + GlobalVarible.USER_ID,
							132);
			qrcode_iv.setImageBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			case R.id.textview_version:
				// A tap that comes one second or more after the last counted tap resets both
				// fields and is not counted itself. Any other tap is counted. Example: taps at 0,
				// 400, 800, 1200 and 1600 ms reach 5, while a pause of 1000 ms resets the count
				// and the next tap starts again at 1.
				if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime >= 1000) {
					lastClickTime = 0;
					clickCount = 0;
				} else {
					lastClickTime = System.currentTimeMillis();
					clickCount++;
				}
				// Reaching 5 resets the counter before the dialog opens, so five more quick taps
				// are needed to open it again.
				if (clickCount == 5) {
					lastClickTime = 0;
					clickCount = 0;
					CommonDialog dilog = new CommonDialog(AboutAty.this, "提示信息", "您使用的服务器地址是："
							+ "https://manage.service.example/NRBService/mobile/".replaceAll("/NRBService/mobile/", "") + ",versioncode:" + GlobalVarible.USER_VERSIONCODE, null,
							"确定", false, new CommonDialog.CommonDialogClickListener() {
						@Override
						public void OnCommonDialogClickOk() {

						}

						@Override
						public void OnCommonDialogClickCancel() {

						}
					});
					dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int msg) {
			}


		};
	}



}
