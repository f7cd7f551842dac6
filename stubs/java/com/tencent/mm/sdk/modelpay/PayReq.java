// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay): a pay request. WeChat pay never pays
// here: the request is only kept (see WXAPIFactory.sentRequests).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
