// Stand-in for the QQ SDK (com.tencent.tauth): nobody is signed in to QQ; shareToQQ keeps what it
// is handed in sharedBundles, where a check can read it, shares nothing and answers onCancel on
// the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	public static final List<Bundle> sharedBundles = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public String getOpenId() {
		return null;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		sharedBundles.add(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
