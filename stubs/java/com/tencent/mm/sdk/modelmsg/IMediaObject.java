// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg): what a WXMediaMessage carries.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
