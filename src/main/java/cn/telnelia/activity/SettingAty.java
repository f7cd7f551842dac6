/*
 * Shows the settings screen and routes its taps: back, logout to the login screen, about, account
 * safety, a help web page, and a check for a newer app version. The version check is asynchronous.
 * UserService replies through mCallBack with an int code. When there is a new version, a confirm
 * dialog starts a download whose progress arrives in mMessageCallBack as Message.arg1.
 * mProgressDialog is the state shared between the dialog callback that creates it and the progress
 * handler that updates and closes it, so it is shown before the download is started.
 */
package cn.telnelia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyProgressDialog;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * 设置
 */
public class SettingAty extends NRBBaseAty {
    /**
     * Created fresh for every download in the dialog callback; the progress handler expects it to
     * exist by the time any progress message arrives.
     */
    private MyProgressDialog mProgressDialog;

    @BindView(id = R.id.title_name) public TextView title_name;
    @BindView(id = R.id.title_left,click = true) public LinearLayout title_left;
    @BindView(id = R.id.button_logout,click = true) public Button button_logout;
    @BindView(id = R.id.relativelayout_about,click = true) public RelativeLayout relativelayout_about;//关于
    @BindView(id = R.id.relativelayout_app_update,click = true) public RelativeLayout relativelayout_app_update;//版本更新
    @BindView(id = R.id.help_layout,click = true) public RelativeLayout help_layout;//帮助
    @BindView(id = R.id.relativelayout_account_safety,click = true) public RelativeLayout relativelayout_account_safety;//账户安全

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen options are set before super.onCreate so they are already in place when the
        // base activity's onCreate runs.
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_setting);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setTitileResId(R.layout.view_title_base);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("设置");
        title_name.getPaint().setFakeBoldText(true);
        title_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left://返回
                onBackPressed();
                break;
            case R.id.button_logout://登出
                // Logout clears the user info through AppInit, then moves to LoginAty by way of
                // whichever activity AppContext reports as current.
                AppInit.loginOutUserInfo();
                AppContext.getCurrentActivity().skipActivity(AppContext.getCurrentActivity(), LoginAty.class);
                break;
            case R.id.relativelayout_about://关于
                showActivity(this, AboutAty.class);
                break;
            case R.id.relativelayout_app_update:
                // Only starts the request; the answer comes back later through mCallBack as
                // HTTP_KEY_GET_APP_VERSION or HTTP_KEY_GET_APP_VERSION_NO.
                UserService.getNewestversion();
                break;
            case R.id.help_layout://帮助
                Intent intent=new Intent(this, WebviewAty.class);
                // WebviewAty is given a type of 1 and the help page address as extras.
                intent.putExtra("type",1);
                intent.putExtra("url","https://manage.service.example/docs/help/index.html");
                startActivity(intent);
                break;
            case R.id.relativelayout_account_safety://账户安全
            	showActivity(this, AccountSafetyAty.class);
            	break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Receives bare int codes from the version request; any code other than the two handled
        // here is ignored.
        mCallBack = new HanderCallBack() {
            public void onReciveMessage(int message) {
                switch (message) {
                    case StaticVarible.HTTP_KEY_GET_APP_VERSION://有新版本
                        // The download is started from the cancel-side callback below, while the
                        // ok-side callback has an empty body.
                        final CommonDialog dilog = new CommonDialog(SettingAty.this, "提示信息", "您的版本有更新，是否进行更新？", "取消", "确定", false,
                                new CommonDialog.CommonDialogClickListener() {

                                    @Override
                                    public void OnCommonDialogClickOk() {

                                    }

                                    @Override
                                    public void OnCommonDialogClickCancel() {
                                        // A new dialog is made for each download. Because it
                                        // cannot be cancelled by the user, it stays up until
                                        // mMessageCallBack cancels it when arg1 is 100 or -1.
                                        mProgressDialog = new MyProgressDialog(SettingAty.this);
                                        mProgressDialog.setMessage("文件下载中");
                                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();
                                        // Download progress comes back through mMessageCallBack, not
                                        // through this call.
                                        UserService.downloadApp(GlobalVarible.apkUrl);

                                    }
                                });
                        // Anchored to the decor view so the dialog sits centred over the whole
                        // window.
                        dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                    case StaticVarible.HTTP_KEY_GET_APP_VERSION_NO://版本不需要更新
                        AppContext.getCurrentActivity().toast("版本没有更新！");
                        break;
                    default:
                        break;
                }
            }
        };

        // mMessageCallBack gets the whole Message, so the progress value can travel in arg1.
        mMessageCallBack = new HanderMessageCallBack() {

            @Override
            public void onReciveMessage(Message msg) {
                switch (msg.what) {
                    case StaticVarible.HTTP_KEY_APP_DOWNLOADED://下载进度

                        // arg1 carries the download state: 100 means finished, -1 means failed,
                        // and any other value, such as 42, is set as the bar's progress.
                        if (msg.arg1 == 100) {
                            mProgressDialog.cancel();
                            // 如果下载完成启动安装
                            if (GlobalVarible.apkFile != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The package-archive MIME type lets the system installer handle
                                // this view intent for the downloaded file; if apkFile is null the
                                // dialog just closes and nothing is opened.
                                intent.setDataAndType(Uri.fromFile(GlobalVarible.apkFile),
                                        "application/vnd.android.package-archive");
                                startActivity(intent);
                            }
                        } else if (msg.arg1 == -1) {
                            mProgressDialog.cancel();
                            SettingAty.this.toast("下载失败");
                        } else {
                            mProgressDialog.setProgress(msg.arg1);
                        }
                        break;
                }

            }
        };
    }

}
