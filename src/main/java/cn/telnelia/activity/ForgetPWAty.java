/*
 * Runs the forgot-password screen: it reads phone, code and a new password typed twice, checks
 * them locally, then passes them to UserService.userForgetPasswork. Tapping the code area calls
 * UserService.verifycode, and when message code 2 reaches mCallBack the area is disabled. A
 * FinishRefreshV task then counts down on a background thread, updating the label each second and
 * restoring the area at the end. Two eye icons each flip one password field between masked and
 * plain text.
 */
package cn.telnelia.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.nrbservices.UserService;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * 忘记密码页
 * 
 */
public class ForgetPWAty extends NRBBaseAty {

	@BindView(click = true, id = R.id.title_left)
	private LinearLayout title_left;

	@BindView(id = R.id.title_name)
	public TextView title_name;

	@BindView(id = R.id.edittext_phone)
	public EditText edittext_phone;

	@BindView(id = R.id.edittext_verifycode)
	public EditText edittext_verifycode;

	@BindView(id = R.id.edittext_password)
	public EditText edittext_password;

	@BindView(id = R.id.edittext_password2)
	public EditText edittext_password2;

	@BindView(id = R.id.veryfycode_tv1)
	public TextView veryfycode_tv1;

	@BindView(id = R.id.veryfycode_tv2)
	public TextView veryfycode_tv2;

	@BindView(click = true, id = R.id.button_ok)
	public Button button_ok;

	@BindView(click = true, id = R.id.verifycode_layout)
	public LinearLayout verifycode_layout;

	// 是否显示密码
	@BindView(click = true, id = R.id.psd3_can_see_iv)
	public ImageView psd3_can_see_iv;
	// 用来记录显示与否的值
	private boolean isPsd3Mode = true;
	@BindView(click = true, id = R.id.psd4_can_see_iv)
	public ImageView psd4_can_see_iv;
	// 用来记录显示与否的值
	private boolean isPsd4Mode = true;

	/**
	 * Set in onDestroy and read at the top of each countdown pass, so the loop stops within about
	 * a second of the screen closing.
	 */
	public boolean isFinish;

	public String password = "";
	public String loginId = "";
	public String tempVerifyCode = "";
	public String tempPhoneNumber = "";
	public Boolean isVeryCode = false;
	public FinishRefreshV mFinishRefreshV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setTitileResId(R.layout.view_title_base);
		setRootViewResId(R.layout.aty_forget);
		setCheckAuthInfoFlag(false);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true; // 停止验证码倒计时
	};

	@Override
	public void initData() {
		super.initData();
		// Only message code 2 is handled, and it starts the resend cooldown; any other code is
		// ignored.
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int what) {
				switch (what) {
				case 2:
					verifycode_layout.setEnabled(false);
					verifycode_layout.setBackgroundResource(R.drawable.gray_shape);
					new FinishRefreshV().execute();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.button_ok:

			loginId = edittext_phone.getText().toString();
			password = edittext_password.getText().toString();
			String passwordAgain = edittext_password2.getText().toString();
			tempVerifyCode = edittext_verifycode.getText().toString();

			// The checks run in a fixed order: empty phone, empty code, empty password, empty
			// confirmation, length, then mismatch. The first failure shows its toast and returns,
			// so the user sees one message at a time.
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
			if (StringUtils.isEmpty(passwordAgain)) {
				toast("请再次密码！");
				return;
			}
			// Bounds are inclusive: a 6- or 16-character password passes, while 5 or 17 characters
			// is rejected. Length is checked before equality, so a short matching pair still fails
			// here.
			if (password.length() < 6 || password.length() > 16) {
				toast("密码长度为6-16位！");
				return;
			}
			if (!password.equals(passwordAgain)) {
				toast("两次密码输入的不一致！");
				return;
			}

			UserService.userForgetPasswork(loginId, tempVerifyCode, password);
			break;
		case R.id.verifycode_layout:
			loginId = edittext_phone.getText().toString();
			if (StringUtils.isEmpty(loginId)) {
				toast("手机不能为空！");
				return;
			}
			// Only the phone field is checked before requesting a code; the cooldown does not
			// start here but when message 2 arrives.
			UserService.verifycode(loginId, 2);
			break;

		// The flag is read before being flipped. Starting true, the first tap shows plain text
		// with the eyes_see icon and sets it false, and the next tap masks the field again.
		case R.id.psd3_can_see_iv:
			// 判断当前是哪种显示方式
			if (isPsd3Mode == false) {
				// 设置为密文显示
				psd3_can_see_iv.setImageResource(R.drawable.eyes_no_see);
				edittext_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				// 设置为明文显示
				psd3_can_see_iv.setImageResource(R.drawable.eyes_see);
				edittext_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// 保持着光标
			edittext_password.setSelection(edittext_password.getText().length());

			isPsd3Mode = !isPsd3Mode;
			break;
		case R.id.psd4_can_see_iv:
			// 判断当前是哪种显示方式
			if (isPsd4Mode == false) {
				// 设置为密文显示
				psd4_can_see_iv.setImageResource(R.drawable.eyes_no_see);
				edittext_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				// 设置为明文显示
				psd4_can_see_iv.setImageResource(R.drawable.eyes_see);
				edittext_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// 保持着光标
			edittext_password2.setSelection(edittext_password2.getText().length());

			isPsd4Mode = !isPsd4Mode;
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("忘记密码");
		title_left.setVisibility(View.VISIBLE);
	}


	/**
	 * 验证码重新获取倒计时
	 * 
	 */
	private class FinishRefreshV extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// Starts at 60 and publishes after each one-second sleep until the count reaches 1, so
			// the label shows 59s, 58s … 1s and the cooldown lasts about 59 seconds.
			int seconds = 60;
			while (seconds > 1)
			{
				if (isFinish)
				{
					break;
				}
				try
				{
					// An interrupted sleep or any other exception ends the loop early, and
					// onPostExecute still restores the button.
					Thread.sleep(1000);
					seconds--;
					publishProgress(seconds + "");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}
			}

			return null;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread whether the loop ran out, hit isFinish or failed, and puts
			// back the code area's enabled state, background, text and colour.
			verifycode_layout.setEnabled(true);
			verifycode_layout.setBackground(getResources().getDrawable(R.drawable.shape));
			veryfycode_tv1.setText(getResources().getString(R.string.button_verifycode));
			veryfycode_tv1.setTextColor(getResources().getColor(R.color.layout_color));
			veryfycode_tv2.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			super.onProgressUpdate(values);
			// values[0] is the remaining seconds as a string, so "42" is shown as "42s".
			veryfycode_tv1.setText(values[0] + "s");
			veryfycode_tv1.setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
			veryfycode_tv2.setVisibility(View.VISIBLE);
		}

	}

}
