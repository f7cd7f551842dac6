/*
 * Signs a user in by phone number and SMS verification code: the code is sent through
 * UserService.userRegister as the password, together with an area id taken from the device
 * location. The first onResume either reads the location directly or asks for location, camera and
 * storage permissions one at a time, with onRequestPermissionsResult continuing that chain. Clicks
 * call UserService, and the replies come back as integer codes in mCallBack. The check-phone code
 * either sends the user to password login or requests an SMS code. Code 2 starts the
 * FinishRefreshV countdown, and code 104 fills areaid and may finish a pending login. The fields
 * loginId, tempVerifyCode, areaid and hasGetAgain carry state between the click and these later
 * callbacks.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.ChannelUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyProgressDialog;

import com.amap.api.location.AMapLocation;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.ScreenUtils;
import org.kjframe.utils.StringUtils;

/**
 * 验证码登陆
 */
public class VerifyCodeLoginAty extends NRBBaseAty {

	/**
	 * 绑定控件
	 */
	//根view
	@BindView(id = R.id.linearlayout_all)
	public LinearLayout linearlayout_all;
	// 手机号
	@BindView(id = R.id.edittext_phone)
	public EditText edittext_phone;

	/**
	 * Verification code input, read into tempVerifyCode when button_ok is pressed.
	 */
	@BindView(id = R.id.edittext_verifycode)
	public EditText edittext_verifycode;
	@BindView(click = true, id = R.id.button_ok)
	public Button button_ok;
	// 获取验证码
	@BindView(click = true, id = R.id.verifycode_layout)
	public LinearLayout verifycode_layout;
	@BindView(id = R.id.LinearLayout_verifycode)
	public LinearLayout LinearLayout_verifycode;
	@BindView(click = true, id = R.id.textview_forget)
	public TextView textview_forget;
	/**
	 * 注册
	 */
	@BindView(click = true, id = R.id.textview_regedit)
	public TextView textview_regedit;
	/**
	 * 通用登陆
	 */
	@BindView(click = true, id = R.id.textview_common_login)
	public TextView textview_common_login;
	
	/**
	 * Shows either the get-code label or the remaining seconds while the countdown runs.
	 */
	@BindView(id = R.id.veryfycode_tv1)
	public TextView veryfycode_tv1;

	/**
	 * Visible only while FinishRefreshV is counting down; hidden again in onPostExecute.
	 */
	@BindView(id = R.id.veryfycode_tv2)
	public TextView veryfycode_tv2;
	/**
	 * Checked once per second by FinishRefreshV's background loop, so setting it in onDestroy ends
	 * the countdown thread.
	 */
	public boolean isFinish; // 获取验证码线程是否停止
	/**
	 * Phone number captured on each click; callback codes 104 and HTTP_KEY_CHECK_PHONE reuse it
	 * after the network reply arrives.
	 */
	public String loginId = "";
	private MyProgressDialog mProgressDialog;

	public int lastHeight = 0;



	/**
	 * Stays empty until callback 104 copies the first province id; button_ok registers at once
	 * only when this is non-empty.
	 */
	public String areaid = "";


	/**
	 * Holds the code typed at OK time so callback 104 can finish registration after the area id
	 * arrives.
	 */
	public String tempVerifyCode = "";
	private boolean hasGetAgain = false;

	//相机权限
	private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;

	/**
	 * 存储
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_STORAGE = 2;

	/**
	 * 获取地址权限
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_LOCATION = 3;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
		setRootViewResId(R.layout.aty_verify_login);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setCheckAuthInfoFlag(false);
		setIsSwip(false);
		// The channel string read from the APK supplies the inviter; for example "a1.b2" splits to
		// "a1", and "a1" is used as is.
		String channel = ChannelUtil.getChannelFromApk(this,"cztchannel");
		if (!StringUtils.isEmpty(channel)){
			if (channel.contains(".")){
				//取点号之前的部分作为邀请人
				String[] splits = channel.split("\\.");
				GlobalVarible.inviterPhone = splits[0];
			}else{
				GlobalVarible.inviterPhone = channel;
			}
		}else{
			//如果渠道信息为空，获取邀请人信息
			UserService.getInviter();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Makes the permission and location work in onResume happen once per activity instance rather
	 * than on every resume.
	 */
	public boolean isFirstRun = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true; // 停止验证码倒计时
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstRun){
			isFirstRun = false;
			// Below SDK 23 no runtime permission is requested and the location is read directly. A
			// fix with both coordinates under 10 (for example 0,0) counts as no fix, as do a null
			// result and any exception; each of these posts message 100 to the inherited handler
			// after 200 ms instead of asking for the area.
			if (StaticVarible.sdkNo < 23)
			{
				//定位以及读取存储卡权限开启
				try {
					AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
					if(aloc != null){
						double longitude = aloc.getLongitude();
						double latitude = aloc.getLatitude();
						if(longitude < 10 && latitude < 10){
							mHandler.sendEmptyMessageDelayed(100,200);
						}else{
							UserService.getAreaByLocation(longitude, latitude);
						}
					}else{
						mHandler.sendEmptyMessageDelayed(100,200);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessageDelayed(100,200);
				}

			}else{

				// Only one permission is requested per pass, in the order location, camera,
				// storage; the rest of the chain continues in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSIONS_REQUEST_CALL_LOCATION);

				}else if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CALL_CAMERA);

				}
				//判断是否授权存储卡读取权限
				else if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_CALL_STORAGE);

				}

			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// The storage result hits the default branch, so the chain ends there; the camera result
		// moves on to storage.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
			{
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_CALL_STORAGE);

				}
				break;
			}

			case MY_PERMISSIONS_REQUEST_CALL_LOCATION:
			{
				// When location is granted but no fix is available, nothing is posted and the area
				// stays unresolved until OK retries it.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AMapLocation location=GPSService.getInstance().getCurrentLoctionMsg();
					if(location!=null){
						double longitude = location.getLongitude();
						double latitude = location.getLatitude();
						if(longitude < 10 && latitude < 10){
							mHandler.sendEmptyMessageDelayed(100,200);
						}else{
							UserService.getAreaByLocation(longitude, latitude);
						}
					}

				}else{
					mHandler.sendEmptyMessageDelayed(100,200);
				}

				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA},
							MY_PERMISSIONS_REQUEST_CALL_CAMERA);

				}
				else if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_CALL_STORAGE);

				}
				break;
			}
			default:
				break;
		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		/**
		 * 忘记密码
		 */
		case R.id.textview_forget:
			showActivity(this, ForgetPWAty.class);
			break;
		case R.id.verifycode_layout:
			// Registration status is checked before any code is sent; the reply arrives as
			// HTTP_KEY_CHECK_PHONE in mCallBack.
			loginId = edittext_phone.getText().toString();
			if (StringUtils.isEmpty(loginId)) {
				toast("请输入手机号！");
				return;
			}
			UserService.checkphone(loginId);
			break;

		case R.id.button_ok:
			//手动登录置为false
			GlobalVarible.IS_AUTO_LOGIN = false;
			loginId = edittext_phone.getText().toString();
			tempVerifyCode = edittext_verifycode.getText().toString();
			if (StringUtils.isEmpty(loginId)) {
				toast("请输入手机号！");
				return;
			}
			if (StringUtils.isEmpty(tempVerifyCode)) {
				toast("请输入验证码！");
				return;
			}
			SPUtils.put(AppContext.mApplication,
					"SP_KEY_USER_PHONE", loginId);
			//验证码登录，先获取areaid，再注册，
			if(StringUtils.isEmpty(areaid)){
				hasGetAgain = true;
				AMapLocation location=GPSService.getInstance().getCurrentLoctionMsg();
				if(location!=null)
				UserService.getAreaByLocation(location.getLongitude(), location.getLatitude());
				else
				toast("请确定您的网络处于连接状态，允许获取定位，并重新开启应用！");
			}else{
				// The verification code is passed as both password arguments and saved under the
				// password key, and the user name is the prefix followed by the phone number.
				GlobalVarible.VERIFY_CODE = tempVerifyCode;
				String username = GlobalVarible.USERNICKNAME_PREFIX+loginId;
				GlobalVarible.verifycodeRegistered = true;
				SPUtils.put(AppContext.mApplication,
						"SP_KEY_USER_PASSWORD", tempVerifyCode);
				SPUtils.put(AppContext.mApplication,
						"SP_KEY_USER_PHONE", loginId);
				UserService.userRegister(loginId, tempVerifyCode,tempVerifyCode, username, areaid,GlobalVarible.inviterPhone,0);
			}
			break;

		case R.id.textview_regedit:
			showActivity(this, RegisterAty.class);
			break;

		case R.id.textview_common_login:
			showActivity(this, LoginAty.class);
			finish();
			break;

	}
}

	 /**
	  * Counts down from 60 in one-second steps. The loop stops once second reaches 1, so progress
	  * reports "59" through "1", 59 updates in all. An exception during sleep breaks out early,
	  * and onPostExecute still re-enables the button.
	  */
	 private class FinishRefreshV extends AsyncTask<String, String, String>
		{
			@Override
			protected String doInBackground(String... params)
			{
				int second = 60;
				while (second > 1 && !isFinish)
				{
					try
					{
						Thread.sleep(1000);
						second--;
						publishProgress(second + "");
					} catch (Exception e)
					{
						e.printStackTrace();
						break;
					}

				}
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(String result)
			{
				/**
				 * 获取验证码布局可用
				 */
				verifycode_layout.setEnabled(true);
				verifycode_layout.setBackground(getResources().getDrawable(
						R.drawable.shape));
				veryfycode_tv1.setText(getResources().getString(
						R.string.button_verifycode));
				veryfycode_tv1.setTextColor(getResources().getColor(
						R.color.layout_color));
				veryfycode_tv2.setVisibility(View.GONE);
				
			}

			@Override
			protected void onProgressUpdate(String... values)
			{
				super.onProgressUpdate(values);
				// Runs on the UI thread for each published value, so 59 is shown as "59s".
				veryfycode_tv1.setText(values[0] + "s");
				veryfycode_tv1.setTextColor(getResources().getColor(
						R.color.bottom_text_selected_color));
				veryfycode_tv2.setVisibility(View.VISIBLE);
			}

		}

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onReciveMessage(int code) {
				// Code 2 disables the get-code area so it can't be pressed again until the
				// countdown's onPostExecute restores it.
				switch (code) {
				case 2:
					verifycode_layout.setEnabled(false);
					verifycode_layout.setBackgroundResource(R.drawable.gray_shape);
					new FinishRefreshV().execute();
					break;
				case 104:
					//获取areaid之后，再次注册
					if(null != GlobalVarible.currentProvinceList&&GlobalVarible.currentProvinceList.size()>0){
						areaid = GlobalVarible.currentProvinceList.get(0).id;
						if(hasGetAgain){
							// An empty id shows a notice whose cancel callback closes the
							// activity; registration is not attempted.
							if(StringUtils.isEmpty(areaid)){
								final CommonDialog dilog = new CommonDialog(VerifyCodeLoginAty.this, "提示信息",
										"请确定您的网络处于连接状态，允许获取定位，并重新开启应用！", null, "确定", false,
										new CommonDialog.CommonDialogClickListener() {

											@Override
											public void OnCommonDialogClickOk() {

											}

											@Override
											public void OnCommonDialogClickCancel() {
												finish();
											}
										});
								dilog.showAtLocation(VerifyCodeLoginAty.this.getWindow().getDecorView(),
										Gravity.CENTER, 0, 0);
							}else{
								GlobalVarible.VERIFY_CODE = tempVerifyCode;
								String username = GlobalVarible.USERNICKNAME_PREFIX+loginId;
								GlobalVarible.verifycodeRegistered = true;
								SPUtils.put(AppContext.mApplication,
										"SP_KEY_USER_PASSWORD", tempVerifyCode);
								SPUtils.put(AppContext.mApplication,
										"SP_KEY_USER_PHONE", loginId);
								UserService.userRegister(loginId, tempVerifyCode,tempVerifyCode, username, areaid,GlobalVarible.inviterPhone,0);
							}
						}
					}
						
					
					break;
				case StaticVarible.HTTP_KEY_GET_APP_VERSION:
					// The dialog's cancel callback starts the APK download behind a horizontal
					// progress dialog; progress then arrives through mMessageCallBack.
					final CommonDialog dilog = new CommonDialog(VerifyCodeLoginAty.this, "提示信息",
							"您的版本有更新，是否进行更新？", "取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									mProgressDialog=new MyProgressDialog(VerifyCodeLoginAty.this);
									mProgressDialog.setMessage("文件下载中");
									mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									mProgressDialog.setCancelable(false);
									mProgressDialog.show();
									UserService.downloadApp(GlobalVarible.apkUrl);
								}
							});
					dilog.showAtLocation(VerifyCodeLoginAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
					case StaticVarible.HTTP_KEY_CHECK_PHONE:
							// Status "1" shows a dialog that opens LoginAty with the phone number
							// as the "loginId" extra; any other status requests an SMS code for
							// that number.
							if("1".equals(GlobalVarible.registerstatus)){
								final CommonDialog registeredDialog = new CommonDialog(VerifyCodeLoginAty.this, "提示信息",
										"此手机已注册，请使用密码登录！", null, "确定", false,
										new CommonDialog.CommonDialogClickListener() {

											@Override
											public void OnCommonDialogClickOk() {

											}

											@Override
											public void OnCommonDialogClickCancel() {
												Intent intent = new Intent(VerifyCodeLoginAty.this, LoginAty.class);
												intent.putExtra("loginId", loginId);
												startActivity(intent);
												finish();
											}
										});
								registeredDialog.showAtLocation(VerifyCodeLoginAty.this.getWindow().getDecorView(),
										Gravity.CENTER, 0, 0);
							}else{
								UserService.verifycode(loginId,0);
							}
					break;

				default:
					break;
				}
			}
		};
		mMessageCallBack = new HanderMessageCallBack() {

			@Override
			public void onReciveMessage(Message msg) {
				 // arg1 carries download progress: 100 closes the dialog and opens the saved APK
				 // for installation, -1 closes it and reports failure, and any other value updates
				 // the progress bar.
				 if(msg.what==StaticVarible.HTTP_KEY_APP_DOWNLOADED){
					 if(msg.arg1==100){
						 //下载完成
						 mProgressDialog.cancel();
						 //安装
						 if(GlobalVarible.apkFile!=null){
							 Intent intent = new Intent(Intent.ACTION_VIEW);
							 intent.setDataAndType(Uri.fromFile(GlobalVarible.apkFile), "application/vnd.android.package-archive");
							 startActivity(intent);
						 }
					 }else if(msg.arg1==-1){
						 //下载失败
						 mProgressDialog.cancel();
						 toast("下载失败");
					 }else{
						 //正在下载
						 mProgressDialog.setProgress(msg.arg1);
					 }
				 }
			}
		};
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initWidget() {
		linearlayout_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// heightDiff is the root view height minus the content height, which grows when
				// the soft keyboard covers the screen. lastHeight skips repeated layout passes
				// that report the same difference.
				int heightDiff = linearlayout_all.getRootView().getHeight() - linearlayout_all.getHeight();
				int[] viewLocation = new int[2];
				button_ok.getLocationOnScreen(viewLocation);
				if(heightDiff != lastHeight){
					lastHeight = heightDiff;
					int loginHeight = (int) getResources().getDimension(R.dimen.login_height);
					// Integer division sets the threshold, e.g. 1280/720 = 1 gives 100 px and
					// 1920/720 = 2 gives 200 px. Above it, a negative top margin of login_height
					// lifts the form; otherwise the margin is reset to 0.
					if (heightDiff > ScreenUtils.getScreenHeight(VerifyCodeLoginAty.this) / 720 * 100) { // 超过软键盘区域
						// 如果超过
						//设置组件的margin
						FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearlayout_all.getLayoutParams();
						mLayoutParams.setMargins(0, -loginHeight, 0, 0);
						linearlayout_all.setLayoutParams(mLayoutParams);

					} else {
						FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearlayout_all.getLayoutParams();
						mLayoutParams.setMargins(0, 0, 0, 0);
						linearlayout_all.setLayoutParams(mLayoutParams);
					}
				}
			}

		});
		super.initWidget();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// An already logged-in user skips this screen and goes straight to the main activity.
		if (GlobalVarible.IS_LOGIN) {
			skipActivity(this,NRBMainAty.class);
		}
	}

	/**
	 * Calls userLogin with an empty third argument one second later, on a Handler bound to the
	 * calling thread's looper.
	 */
	public void autoLogin(final String phone, final String password){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				UserService.userLogin(phone, password, "");
			}
		}, 1000);
	}
	

		
}
