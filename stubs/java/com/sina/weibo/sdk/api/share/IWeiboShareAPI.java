// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): the app holds this handle but calls
// none of its members (Weibo sharing only shows "in development").
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
