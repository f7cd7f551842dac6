/*
 * Shows the startup screen without a title bar and runs AppInit.Init() on every resume. It reacts
 * to a network-error message by showing a centered CommonDialog whose cancel callback ends the
 * process.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.view.Gravity;

import cn.telnelia.R;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.view.CommonDialog;

import org.kjframe.ui.FrameActivity;

/**
 * 启动初始化页
 * 
 * 
 */
public class InitAty extends NRBBaseAty
{

	protected void onCreate(Bundle savedInstanceState)
	{
		setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
		setRootViewResId(R.layout.aty_init);
		setCheckAuthInfoFlag(false);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs again each time the screen returns to the foreground, not only on first launch.
		AppInit.Init();
	}

	/**
	 * 初始化
	 */
	@Override
	public void initData()
	{
		super.initData();
		mCallBack = new HanderCallBack()
		{
			@Override
			public void onReciveMessage(int what)
			{
				switch (what)
				{
				case StaticVarible.HTTP_KEY_NETWORK_ERROR:
					// The dialog is built once and reused, and it is shown only when not already
					// visible, so repeated errors never stack dialogs.
					if (netErrorDilog == null)
					{
						netErrorDilog = new CommonDialog(InitAty.this, "提示信息", "请检查网络是否正常后，重新开启本应用!", null, "确定", false, new CommonDialog.CommonDialogClickListener()
						{
							@Override
							public void OnCommonDialogClickOk()
							{
								
							}

							@Override
							public void OnCommonDialogClickCancel()
							{
								// 取消按钮
								System.exit(0);
							}
						});
					}
					if (!netErrorDilog.isShowing())
					{
						netErrorDilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				}
			}
		};
	}

	private CommonDialog netErrorDilog;
}
