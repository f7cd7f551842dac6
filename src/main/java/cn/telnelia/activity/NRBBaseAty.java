/*
 * Base activity for these screens, holding a shared wait dialog, a main Handler and the root
 * layout setup. showProgress opens mProgress and arms an 8000 ms timeout. cancelProgress closes
 * the dialog 400 ms later through delayedCancelRunnable, and realCancelProgress does the actual
 * close and drops the timeout. mHandler handles its own message codes first, then passes every
 * message to mCallBack and mMessageCallBack, which subclasses set to receive results. setRootView
 * places the ROOT_RES_ID layout in a scrolling or fixed body chosen by mBottomNavigation.
 */
package cn.telnelia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.telnelia.R;
import cn.telnelia.common.AppInit;
import cn.telnelia.util.ViewFactory;

import org.kjframe.SwipeBackActivity;

public class NRBBaseAty extends SwipeBackActivity {
    /**
     * CheckAuthInfoFlag:是否检查认证信息，默认为true
     * IS_WAITDIALOG: 是否显示等待对话框,默认为true
     * */
	public boolean CheckAuthInfoFlag=true;
    public boolean isCheckAuthInfoFlag() {
        return CheckAuthInfoFlag;
    }
    public void setCheckAuthInfoFlag(boolean checkAuthInfoFlag) {
        CheckAuthInfoFlag = checkAuthInfoFlag;
    }
    public boolean IS_WAITDIALOG=true;
	public ProgressDialog mProgress;

	/**
	 * 取消掉等待对话框
	 * */
	public void cancelProgress() {
        if (IS_WAITDIALOG) {
            mHandler.removeCallbacks(delayedCancelRunnable);
            mHandler.postDelayed(delayedCancelRunnable, 400);
        }
    }
    /**
	 * 取消等待对话框的具体实现
	 * */
	public void realCancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			try {
				mProgress.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHandler.removeCallbacks(timeoutCancelRunnable); // 移除掉取消对话框的任务
	}

	/**
	 * 显示等待对话框
	 * */
	public void showProgress() {
		if (!IS_WAITDIALOG) {
			return;
		}
		// A close still queued by cancelProgress is dropped so it cannot close this showing, even
		// while the dialog is still up. Otherwise nothing happens while the dialog is already
		// showing, so repeated calls do not restart the timeout.
		mHandler.removeCallbacks(delayedCancelRunnable);
		if (mProgress != null && !mProgress.isShowing()) {
			try {
				mProgress.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgress.setContentView(R.layout.genlib_dialog_wait);
			// timeoutCancelRunnable closes the dialog after 8000 ms if nothing cancels it first.
			mHandler.postDelayed(timeoutCancelRunnable, 8000);
		}
	}

	public static final int MESSAGE_CANCEL_WATING_DIALOG = 9999;
	// 初始化传输过来的消息，进行相应的数据处理和相应的交互操作。
    public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGE_CANCEL_WATING_DIALOG:
				cancelProgress();// 取消掉等待对话框
				break;
            case 100:  //弹出提示对话框
                ViewFactory.showDialogExist(NRBBaseAty.this);
                break;
            }
            if(mCallBack!=null){  //接收完消息之后的回调函数
                mCallBack.onReciveMessage(msg.what);
            }
            if(mMessageCallBack!=null){
                mMessageCallBack.onReciveMessage(msg);
            }
		}
	};
    public interface HanderCallBack{
        public void onReciveMessage(int message);
    }
    public HanderCallBack mCallBack;
    public interface HanderMessageCallBack{
        public void onReciveMessage(Message message);
    }
    public HanderMessageCallBack mMessageCallBack;
	/**
	 * 运行任务，取消掉等待对话框
	 * */
	Runnable timeoutCancelRunnable = new Runnable() {
		public void run() {
			realCancelProgress();
		}
	};
	Runnable delayedCancelRunnable = new Runnable() {
        public void run() {
            realCancelProgress();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until this runs mProgress is null, and showProgress does nothing. Because the dialog is
		// not cancelable, the back key cannot close it; only cancelProgress or the 8000 ms timeout
		// can.
		mProgress = new ProgressDialog(this);
		mProgress.setCancelable(false);
	}

	@Override
	protected void onStart() {
		super.onStart(); 
	}

	@Override
	protected void onResume() {
		// The check runs before super.onResume on every resume while the flag is true;
		// setCheckAuthInfoFlag(false) skips it.
		if (CheckAuthInfoFlag){
            AppInit.checkAuth();	// 检查用户认证信息
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    /**
     * 设置布局文件
     * */
    @Override
	public void setRootView() {
		setContentView(R.layout.genlib_view_root);
		mInflater = LayoutInflater.from(this);
		if (ROOT_RES_ID != 0) {
			ScrollView scrollBodyView = (ScrollView) findViewById(R.id.scrollview_body);
			LinearLayout linearBodyView = (LinearLayout) findViewById(R.id.linearlayout_body);
			// HOME and JUSTNOBOTTOM put the body in the scroll view, and NOBOTTOMSCROLL and
			// JUSTNOSCROLL put it in the fixed linear layout. Each pair differs only in whether
			// root_navigation is visible.
			switch (mBottomNavigation) {
			case HOME: 		// 首页，可滑动,含Activity底部导航栏
				scrollBodyView.setVisibility(View.VISIBLE);
				linearBodyView.setVisibility(View.GONE);
				contentView = mInflater.inflate(ROOT_RES_ID, scrollBodyView);
				findViewById(R.id.root_navigation).setVisibility(View.VISIBLE);
				break;
			case NOBOTTOMSCROLL:// 无底部栏，不可滑动
				scrollBodyView.setVisibility(View.GONE);
				linearBodyView.setVisibility(View.VISIBLE);
				contentView = mInflater.inflate(ROOT_RES_ID, linearBodyView);
				findViewById(R.id.root_navigation).setVisibility(View.GONE);
				break;
			case JUSTNOSCROLL:	// 无滑动，自定义底部栏
				scrollBodyView.setVisibility(View.GONE);
				linearBodyView.setVisibility(View.VISIBLE);
				contentView = mInflater.inflate(ROOT_RES_ID, linearBodyView);
				findViewById(R.id.root_navigation).setVisibility(View.VISIBLE);
				break;
			case JUSTNOBOTTOM:	// 自定义底部，可滑动
				scrollBodyView.setVisibility(View.VISIBLE);
				linearBodyView.setVisibility(View.GONE);
				contentView = mInflater.inflate(ROOT_RES_ID, scrollBodyView);
				findViewById(R.id.root_navigation).setVisibility(View.GONE);
				break;
			case ALL: // 不含系统带的底部栏，自定义ALL布局，自己实现scrollview
				// ALL replaces the whole root and leaves contentView untouched, so the
				// relativelayout_body1 lookup below must find that id in the subclass's own
				// layout.
				setContentView(ROOT_RES_ID);
				break;
			default:
				break;
			}
			if (TOP_RES_ID != 0) {
				RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_body1);
				mRelativeLayout.setVisibility(View.VISIBLE);
				mInflater.inflate(TOP_RES_ID, mRelativeLayout);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
