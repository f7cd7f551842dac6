/*
 * Builds share requests that point to a server link carrying the current USER_ID and hands them to
 * the QQ or WeChat SDK; the Weibo entry only shows a toast. Both share paths decode the logo
 * drawable and recolor it with ImageUtil.changeColor. QQ reads the recolored logo back from a
 * saved file, while WeChat embeds it as the thumbnail. Each method casts the given Context to
 * KJActivity for toasts, and QQ also casts it to Activity, so callers must pass such an activity.
 */
package cn.telnelia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.kjframe.KJActivity;

public class ShareUtil {

    /**
     * QQ或空间分享
     * @param toQzone
     * @param mTencent
     * @param activity
     */
    public static void qq(boolean toQzone, Tencent mTencent, Context activity){
        // The not-installed toast appears only when the session is valid yet has no open id; any
        // other state, including an invalid session, goes on to share.
        if(mTencent.isSessionValid()&&mTencent.getOpenId()==null){
            ((KJActivity)activity).toast("该应用未安装");
        }else {
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            // The saved image is referenced below by ImageUtil.file's path plus a fixed file name,
            // so this save must happen before the share is sent.
            ImageUtil.saveLogoBitmap(ImageUtil.changeColor(thumb));
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", "加入能人邦，一起来分享！");
            params.putString("summary", "发现一个不错的App，分享给真朋友的你！下载，注册，实名认证申请能人号，自由自在赚外快！");
            params.putString("imageLocalUrl", ImageUtil.file.getPath()+"Nrbanglogo.png");
            params.putString("appName", "能人邦");
            params.putString("targetUrl", "https://manage.service.example/AppService/mobile/system/qrlink?userid="+ GlobalVarible.USER_ID);
            if(toQzone){
                // The cflag entry is added only for the Qzone target; a plain QQ share leaves it
                // out.
                params.putInt("cflag", 1);
            }

            // The share outcome is reported to a new BaseUiListener for each call.
            mTencent.shareToQQ((Activity)activity, params, new BaseUiListener());
        }
    }

    public static void share2weixin(int scene,IWXAPI api,Context activity){
        if (!api.isWXAppInstalled()) {
            ((KJActivity)activity).toast("该应用未安装");
        } else {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://manage.service.example/AppService/mobile/system/qrlink?userid="+ GlobalVarible.USER_ID;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "加入能人邦，一起来分享！";
            msg.description = "发现一个不错的App，分享给真朋友的你！下载，注册，实名认证申请能人号，自由自在赚外快！";
            //这里替换一张自己工程里的图片资源
            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            msg.setThumbImage(ImageUtil.changeColor(thumb));

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so shares sent in
            // different milliseconds carry different ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The caller picks the target scene with one of the WeChat SDK scene values.
            req.scene =scene;
            api.sendReq(req);

        }
    }

    /**
     * Both arguments are used only for the toast cast; the Weibo API object is not called.
     */
    public static void weibo(IWeiboShareAPI mWeiboShareAPI,Context activity){
        ((KJActivity)activity).toast("该功能开发中！");
    }

}
