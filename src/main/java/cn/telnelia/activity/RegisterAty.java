/*
 * Drives a new-user registration screen that collects a phone number, SMS verify code, password
 * and optional inviter phone, then submits them through UserService. Server results come back as
 * integer codes to the callback set in initData. A verify-code request that succeeds (code 2)
 * starts a background countdown that keeps the request button disabled until it ends. The area id
 * needed for registration comes from a location lookup started on the first resume. If that id is
 * still empty at submit, hasGetAgain lets the next area reply (code 104) finish the registration.
 */
package cn.telnelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;

import com.amap.api.location.AMapLocation;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.StringUtils;

public class RegisterAty extends NRBBaseAty {

	/**
	 * Filled from the inputs when the register button is clicked, so a deferred registration in
	 * case 104 reuses these captured values rather than rereading the fields.
	 */
	public String password = "", loginId = "", tempVerifyCode = "", tempPhoneNumber = "";
	public String username = "", invitephone = "", areaid = "";
	public Boolean isVeryCode = false;

	/**
	 * Read by the countdown's background thread on each pass; it becomes true only in onDestroy,
	 * which ends the loop early.
	 */
	public boolean isFinish;
	// 是否是第一次运行
	public boolean isFirstRun = true;
	/**
	 * Set only when submit finds areaid empty; without it, a code 104 reply just stores the area
	 * id and registers nothing.
	 */
	private boolean hasGetAgain = false;

	@BindView(id = R.id.edittext_phone)
	public EditText edittext_phone;

	@BindView(id = R.id.edittext_password)
	public EditText edittext_password;

	@BindView(id = R.id.edittext_invitephone)
	public EditText edittext_invitephone;

	@BindView(click = true, id = R.id.button_ok)
	public Button button_ok;

	@BindView(id = R.id.edittext_verifycode)
	public EditText edittext_verifycode;

	@BindView(click = true, id = R.id.verifycode_layout)
	public LinearLayout verifycode_layout;

	@BindView(id = R.id.veryfycode_tv1)
	public TextView veryfycode_tv1;

	@BindView(id = R.id.veryfycode_tv2)
	public TextView veryfycode_tv2;

	@BindView(click = true, id = R.id.title_left)
	private LinearLayout title_left;

	@BindView(id = R.id.title_name)
	public TextView title_name;

	@BindView(click = true, id = R.id.linearlayout_all)
	public LinearLayout linearlayout_all;

	@BindView(click = true, id = R.id.register_protocal_cb)
	public CheckBox register_protocal_cb;

	@BindView(click = true, id = R.id.register_protocal_tv)
	public TextView register_protocal_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(ActionBarMode.CUSTOMTITILE);
		setTitileResId(R.layout.view_title_base);
		setRootViewResId(R.layout.aty_regedit);

		setCheckAuthInfoFlag(false);// 不需要检测登录及认证信息
		setmBottomNavigation(BottomNavigation.ALL);
		// The inviter phone this yields is written into the inviter field by the
		// HTTP_KEY_GET_INVITER case of mCallBack.
		UserService.getInviter();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, so a logged-in user never stays on this screen.
		if (GlobalVarible.IS_LOGIN) {
			skipActivity(this, NRBMainAty.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true; // 停止验证码倒计时
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			@SuppressLint("NewApi")
			@Override
			public void onReciveMessage(int code) {
				switch (code) {
				case 104:// 获取根据经纬度查询区域返回结果
					// When the list is null or empty, areaid keeps its previous value and no
					// registration is attempted.
					if (GlobalVarible.currentProvinceList != null && GlobalVarible.currentProvinceList.size() > 0) {
						// 默认位置为第一个地址信息
						areaid = GlobalVarible.currentProvinceList.get(0).id;
						// Reached only after a submit found no area id; the phone, code, password
						// and inviter used here are the ones captured at that click.
						if (hasGetAgain) {
							if (!StringUtils.isEmpty(areaid)) {
								// 确定登录验证码信息
								GlobalVarible.VERIFY_CODE = tempVerifyCode;
								// 生成用户名
								String tempUserName = GlobalVarible.USERNICKNAME_PREFIX + loginId;
								// Saves the phone and password in preferences before registering,
								// as the direct path in widgetClick also does.
								SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PASSWORD", password);
								SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PHONE", loginId);
								UserService.userRegister(loginId, tempVerifyCode, password, tempUserName, areaid,
										invitephone, 0);
							} else {
								// The reply held no usable area id. The dialog's cancel callback
								// closes the screen, while the OK callback does nothing.
								CommonDialog dilog = new CommonDialog(RegisterAty.this, "提示信息",
										"请确定您的网络处于连接状态，允许获取定位，并重新开启应用！", null, "确定", false,
										new CommonDialog.CommonDialogClickListener() {

											@Override
											public void OnCommonDialogClickOk() {
											}

											@Override
											public void OnCommonDialogClickCancel() {
												RegisterAty.this.finish();
											}
										});
								dilog.showAtLocation(RegisterAty.this.getWindow().getDecorView(), Gravity.CENTER, 0,
										0);
							}
						}
					}

					break;

				case 2:// 获取验证码成功
					// Greys out and disables the request button so no second code can be requested
					// while the countdown runs.
					verifycode_layout.setEnabled(false);
					verifycode_layout.setBackgroundResource(R.drawable.gray_shape);
					new FinishRefreshV().execute();
					break;
				case StaticVarible.HTTP_KEY_GET_INVITER:// 获取推荐人手机号
					if (!StringUtils.isEmpty(GlobalVarible.inviterPhone)) {
						edittext_invitephone.setText(GlobalVarible.inviterPhone);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 布局点击事件
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.verifycode_layout:// 点击获取验证码按钮
			// Only emptiness is checked before requesting a code; the number's format is not
			// validated here.
			loginId = edittext_phone.getText().toString();
			if (StringUtils.isEmpty(loginId)) {
				toast("手机不能为空！");
				return;
			}
			UserService.verifycode(loginId, 0);
			break;

		case R.id.button_ok:// 注册按钮
			loginId = edittext_phone.getText().toString();
			password = edittext_password.getText().toString();
			tempVerifyCode = edittext_verifycode.getText().toString();
			username = GlobalVarible.USERNICKNAME_PREFIX + loginId;
			invitephone = edittext_invitephone.getText().toString();
			if (StringUtils.isEmpty(loginId)) {
				toast("请输入手机号！");
				return;
			}
			if (StringUtils.isEmpty(tempVerifyCode)) {
				toast("请填入验证码！");
				return;
			}
			if (StringUtils.isEmpty(password)) {
				toast("请输入密码！");
				return;
			}
			// Accepts 6 to 16 characters inclusive: a 5-character password is rejected, and a
			// 16-character one passes.
			if (password.length() < 6 || password.length() > 16) {
				toast("密码长度为6-16位！");
				return;
			}
			if (!register_protocal_cb.isChecked()) {
				toast("请阅读并同意注册协议！");
				return;
			}
			// With no area yet, registration is deferred to the code 104 handler. If there is no
			// location fix, only a toast is shown, but hasGetAgain remains set for any later area
			// reply.
			if (StringUtils.isEmpty(areaid)) {
				hasGetAgain = true;
				AMapLocation loction = GPSService.getInstance().getCurrentLoctionMsg();
				if (loction != null) {
					UserService.getAreaByLocation(loction.getLongitude(), loction.getLatitude());
				} else {
					toast("请确定您的网络处于连接状态，允许获取定位，并重新开启应用！");
				}
			} else {
				SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PASSWORD", password);
				SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PHONE", loginId);
				UserService.userRegister(loginId, tempVerifyCode, password, username, areaid, invitephone, 0);
			}
			break;

		case R.id.title_left:// 返回
			onBackPressed();
			break;

		case R.id.register_protocal_tv:
			intent = new Intent(this, WebviewAty.class);
			intent.putExtra("type", 0);
			intent.putExtra("url", "https://app.example/docs/register/agreement.html");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the verify-code countdown, sleeping on a worker thread and pushing each remaining
	 * second to the UI thread.
	 */
	private class FinishRefreshV extends AsyncTask<String, String, String> {

		// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
		@Override
		protected String doInBackground(String... params) {
			// Counts down from 60 while times exceeds 1, publishing 59 through 1. At times 2 it
			// sleeps, drops to 1, publishes "1" and then exits, so about 59 seconds pass. An
			// interruption or isFinish ends it sooner.
			int times = 60;
			while (times > 1) {
				if (isFinish) {
					break;
				} else {
					try {
						Thread.sleep(1000);
						times--;
						publishProgress(times + "");
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return null;
		}

		// 相当于Handler 处理UI的方法，在这里面可以使用在doInBackground 得到的结果处理操作UI。
		// 此方法在主线程执行，任务执行的结果作为此方法的参数返回
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		protected void onPostExecute(String result) {
			// Runs once the loop ends for any reason, re-enabling the button and restoring its
			// label and colour.
			verifycode_layout.setEnabled(true);
			verifycode_layout.setBackground(getResources().getDrawable(R.drawable.shape));
			veryfycode_tv1.setText(getResources().getString(R.string.button_verifycode));
			veryfycode_tv1.setTextColor(getResources().getColor(R.color.layout_color));
			veryfycode_tv2.setVisibility(View.GONE);

		}

		// 更新倒计时，在调用publishProgress()时触发
		@SuppressLint({ "ResourceAsColor", "NewApi" })
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Shows the remaining seconds with a suffix, for example "59s".
			veryfycode_tv1.setText(values[0] + "s");
			veryfycode_tv1.setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
			veryfycode_tv2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The area lookup runs on the first resume only; if no location fix exists then, areaid
		// stays empty until submit asks again.
		if (isFirstRun) {
			isFirstRun = false;

			AMapLocation loction = GPSService.getInstance().getCurrentLoctionMsg();
			if (loction != null) {
				UserService.getAreaByLocation(loction.getLongitude(), loction.getLatitude());
			}

		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("新用户注册");
		title_left.setVisibility(View.VISIBLE);
		// Checked by default, though submit still rejects the form if the user unticks it.
		register_protocal_cb.setChecked(true);
		register_protocal_tv.setText(Html.fromHtml("我已阅读并同意<u>注册协议</u>"));
		register_protocal_tv.setTextColor(getResources().getColor(R.color.bottom_text_default_color));
	}

}
