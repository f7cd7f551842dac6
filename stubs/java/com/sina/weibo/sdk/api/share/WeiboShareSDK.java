// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): hands out an IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
		};
	}
}
