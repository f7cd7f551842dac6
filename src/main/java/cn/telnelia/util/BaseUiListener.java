/*
 * Turns each QQ share outcome (success, error or cancel) into a short toast on whichever activity
 * AppContext reports as current; response and error details are not shown.
 */
package cn.telnelia.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.kjframe.AppContext;

/**
 * QQ分享结果提示
 */
public class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		AppContext.getCurrentActivity().toast("分享成功");
	}

	@Override
	public void onError(UiError e) {
		AppContext.getCurrentActivity().toast("分享失败");
	}

	@Override
	public void onCancel() {
		AppContext.getCurrentActivity().toast("分享取消");
	}
}
