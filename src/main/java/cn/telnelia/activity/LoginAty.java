/*
 * Login screen that sends a phone number, password and optional verification code to
 * UserService.userLogin and reacts to results that arrive later through two callbacks installed in
 * initData. mCallBack gets integer codes: 324 reveals the verification code row, 2 greys out the
 * code button and starts the FinishRefreshV countdown, and the app version code offers an update
 * download. mMessageCallBack gets download progress messages for that update and opens the package
 * installer when it finishes. initWidget prefills the phone from the "loginId" extra and shifts
 * the whole form up while the soft keyboard is open. onDestroy sets isFinish, which stops any
 * running countdown thread.
 */
package cn.telnelia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyProgressDialog;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.ScreenUtils;
import org.kjframe.utils.StringUtils;

/**
 * 登录
 */

public class LoginAty extends NRBBaseAty {

    // 手机号
    @BindView(id = R.id.edittext_phone)
    public EditText edittext_phone;
    // 密码
    @BindView(id = R.id.edittext_password)
    public EditText edittext_password;
    // 确定
    @BindView(id = R.id.button_ok, click = true)
    public Button button_ok;
    // 弹出栈
    @BindView(id = R.id.imageview_title_left, click = true)
    public TextView imageview_title_left;
    // 验证码
    @BindView(id = R.id.verifycode_layout, click = true)
    public LinearLayout verifycode_layout;
    // 验证码提示
    @BindView(id = R.id.veryfycode_tv1)
    public TextView veryfycode_tv1;
    // 验证码提示
    @BindView(id = R.id.veryfycode_tv2)
    public TextView veryfycode_tv2;
    /**
     * Title bar, shown only when the screen was opened with a non-empty "loginId" extra (see
     * initWidget).
     */
    @BindView(id = R.id.title_layout)
    public RelativeLayout title_layout;
    // 该布局主要用于应用程序内部输入框变化，为了更好的显示顶部标题
    @BindView(id = R.id.linearlayout_all)
    public LinearLayout linearlayout_all;
    // 忘记密码
    @BindView(id = R.id.textview_forget, click = true)
    public TextView textview_forget;
    // 注册账号
    @BindView(id = R.id.textview_regedit, click = true)
    public TextView textview_regedit;
    @BindView(id = R.id.edittext_verifycode)
    public EditText edittext_verifycode;
    /**
     * Verification code input row; it stays as laid out until code 324 arrives in mCallBack and
     * makes it visible.
     */
    @BindView(id = R.id.LinearLayout_verifycode)
    public LinearLayout LinearLayout_verifycode;

    /**
     * Read by the countdown's background thread on every loop pass and set to true in onDestroy,
     * so the loop ends when the screen goes away.
     */
    public boolean isFinish;
    // 用户登录密码
    public String password = "";
    // 手机号码
    public String loginId = "";
    /**
     * Last keyboard height gap seen by the global layout listener, so the margin is changed only
     * when the gap changes.
     */
    public int lastHeight = 0;

    /**
     * Created only in the update dialog callback, right before the download starts; the download
     * messages in mMessageCallBack use it and so assume it already exists.
     */
    private MyProgressDialog mProgressDialog;

    // 验证码
    public String tempVerifyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
        setRootViewResId(R.layout.aty_login);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setCheckAuthInfoFlag(false);
        setIsSwip(false);
        // The phone number passed in by the caller, later used by initWidget to prefill the phone
        // field.
        loginId = getIntent().getStringExtra("loginId");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = true; // 停止验证码倒计时
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.textview_forget:
                showActivity(this, ForgetPWAty.class);
                break;
            case R.id.verifycode_layout:
                // The number is read from the field at click time, so a number typed after the
                // screen opened is the one used; the button is greyed out only once code 2 comes
                // back, not here.
                loginId = edittext_phone.getText().toString();
                if (StringUtils.isEmpty(loginId)) {
                    toast("手机不能为空！");
                    return;
                }
                UserService.verifycode(loginId, 1);
                break;
            case R.id.button_ok:// 登录
                GlobalVarible.IS_AUTO_LOGIN = false;
                loginId = edittext_phone.getText().toString();
                password = edittext_password.getText().toString();
                // The verification code is not checked for emptiness, so an empty string is sent
                // when the code row is hidden or left blank.
                tempVerifyCode = edittext_verifycode.getText().toString();
                if (StringUtils.isEmpty(loginId)) {
                    toast("请输入手机号！");
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    toast("请输入密码！");
                    return;
                }
                showProgress();
                // Phone and password are saved before the login result is known, so a failed
                // attempt still overwrites the saved values.
                SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PASSWORD", password);
                SPUtils.put(AppContext.mApplication, "SP_KEY_USER_PHONE", loginId);
                UserService.userLogin(loginId, password, tempVerifyCode);
                break;
            case R.id.imageview_title_left:// 验证码登录
                // Switches to code-based login and closes this screen, so Back does not return
                // here.
                showActivity(this, VerifyCodeLoginAty.class);
                finish();
                break;
            case R.id.textview_regedit:
                showActivity(this, RegisterAty.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Codes are delivered one at a time; any code not listed below is ignored.
        mCallBack = new HanderCallBack() {
            @SuppressLint("NewApi")
            public void onReciveMessage(int code) {
                switch (code) {
                    case 324:// 开启验证码
                        LinearLayout_verifycode.setVisibility(View.VISIBLE);
                        break;
                    case 2:// 验证码
                        verifycode_layout.setEnabled(false);
                        verifycode_layout.setBackgroundResource(R.drawable.gray_shape);// 设置为灰色
                        // Starts a new countdown task each time code 2 arrives, with the button
                        // disabled so it can't be tapped again until onPostExecute re-enables it.
                        new FinishRefreshV().execute();
                        break;
                    case StaticVarible.HTTP_KEY_GET_APP_VERSION:// 更新
                        final CommonDialog dilog = new CommonDialog(LoginAty.this, "提示信息", "您的版本有更新，是否进行更新？", "取消", "确定", false,
                                new CommonDialog.CommonDialogClickListener() {
                            @Override
                            public void OnCommonDialogClickOk() {
                            }

                            @Override
                            public void OnCommonDialogClickCancel() {
                                // The download is started from the dialog's cancel callback; the
                                // OK callback has an empty body.
                                mProgressDialog = new MyProgressDialog(LoginAty.this);
                                mProgressDialog.setMessage("文件下载中");
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show();
                                UserService.downloadApp(GlobalVarible.apkUrl);
                            }
                        });
                        dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    default:
                        break;
                }
            }
        };
        mMessageCallBack = new HanderMessageCallBack() {
            public void onReciveMessage(Message msg) {
                // msg.arg1 carries the download state: 100 means done, -1 means failure, and any
                // other value is used as the progress bar position, for example 42 sets the bar to
                // 42.
                if (msg.what == StaticVarible.HTTP_KEY_APP_DOWNLOADED) {
                    if (msg.arg1 == 100) {
                        mProgressDialog.cancel();
                        // 跳出安装界面
                        if (GlobalVarible.apkFile != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(GlobalVarible.apkFile), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    } else if (msg.arg1 == -1) {
                        mProgressDialog.cancel();
                        toast("下载失败");
                    } else {
                        mProgressDialog.setProgress(msg.arg1);
                    }
                }
            }
        };
    }

    @Override
    public void initWidget() {
        // With a phone number supplied, the focus goes straight to the password field; without one
        // the title bar stays invisible but still takes up its space.
        if (!StringUtils.isEmpty(loginId)) {
            title_layout.setVisibility(View.VISIBLE);
            edittext_phone.setText(loginId);
            edittext_password.requestFocus();
        } else {
            title_layout.setVisibility(View.INVISIBLE);
        }
        // 添加键盘弹起的情况
        linearlayout_all.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The difference between the root view height and this layout's height is treated
                // as the keyboard height.
                int heightDiff = linearlayout_all.getRootView().getHeight() - linearlayout_all.getHeight();// 键盘弹起高度
                // 计算button_ok(登录按钮)的位置
                int[] viewLocation = new int[2];
                button_ok.getLocationOnScreen(viewLocation);
                // 键盘输入时动态改变布局高度
                if (heightDiff != lastHeight) {
                    lastHeight = heightDiff;
                    // 键盘输入时动态改变布局高度
                    int loginHeight = (int) getResources().getDimension(R.dimen.login_height);
                    // The threshold is scaled with integer division: a 1920 px screen gives 1920 /
                    // 720 = 2, so a gap over 200 px counts as an open keyboard; a 1280 px screen
                    // gives 100 px, and any screen under 720 px gives 0, so any positive gap
                    // counts.
                    if (heightDiff > (ScreenUtils.getScreenHeight(LoginAty.this) / 720) * 100) { // 键盘弹起
                        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearlayout_all.getLayoutParams();
                        // A negative top margin of login_height pulls the whole form up so the
                        // fields stay visible above the keyboard.
                        mLayoutParams.setMargins(0, -loginHeight, 0, 0);
                        linearlayout_all.setLayoutParams(mLayoutParams);// 重新设置界面布局
                    } else {// 键盘收起
                        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) linearlayout_all.getLayoutParams();
                        mLayoutParams.setMargins(0, 0, 0, 0);
                        linearlayout_all.setLayoutParams(mLayoutParams);// 重新设置界面布局
                    }
                }
            }
        });
        super.initWidget();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A user who is already logged in is sent on to the main screen as soon as this one
        // starts.
        if (GlobalVarible.IS_LOGIN) {
            skipActivity(this, NRBMainAty.class);
        }
    }

    // 自动登录
    public void autoLogin(final String phone, final String password) {
        // The Handler posts to the looper of the thread that calls this method; the login is sent
        // 1000 ms later with an empty verification code.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UserService.userLogin(phone, password, "");
            }
        }, 1000);
    }

    // 验证码倒计时
    private class FinishRefreshV extends AsyncTask<String, String, String> {
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the loop ends, whether the countdown finished, the
            // screen was destroyed or the sleep threw.
            verifycode_layout.setEnabled(true);
            verifycode_layout.setBackground(getResources().getDrawable(R.drawable.shape));
            veryfycode_tv1.setText(getResources().getString(R.string.button_verifycode));
            veryfycode_tv1.setTextColor(getResources().getColor(R.color.layout_color));// 设置字体颜色
            veryfycode_tv2.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            int second = 60;
            // Starting at 60, each pass sleeps one second and then publishes the new value, so the
            // label shows 59 down to 1 over about 59 seconds; the loop stops early when isFinish
            // turns true or the sleep throws.
            while (second > 1 && !isFinish) {
                try {
                    Thread.sleep(1000);
                    second--;
                    publishProgress(second + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The first published value is the count, so the label reads like "59s".
            veryfycode_tv1.setText(values[0] + "s");
            veryfycode_tv1.setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
            veryfycode_tv2.setVisibility(View.VISIBLE);
        }
    }

}
