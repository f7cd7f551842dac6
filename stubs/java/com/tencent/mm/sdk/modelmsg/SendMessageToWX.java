// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): the share request.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 a friend, 1 moments */
		public int scene;
	}
}
