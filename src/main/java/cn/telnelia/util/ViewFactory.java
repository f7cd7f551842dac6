/*
 * Shows a centred notice asking the user to allow location and restart the app.
 */
package cn.telnelia.util;

import android.app.Activity;
import android.view.Gravity;

import cn.telnelia.view.CommonDialog;

public class ViewFactory {

	/**
	 * 无法获取定位时的提示对话框，确定后退出应用
	 */
	public static void showDialogExist(Activity activity) {
		CommonDialog dialog = new CommonDialog(activity, "提示信息", "请允许获取定位，并重新开启应用！", null, "确定", false,
				new CommonDialog.CommonDialogClickListener() {
					@Override
					public void OnCommonDialogClickOk() {
					}

					@Override
					public void OnCommonDialogClickCancel() {
						// Ends the whole process; the OK callback above does nothing.
						System.exit(0);
					}
				});
		dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
