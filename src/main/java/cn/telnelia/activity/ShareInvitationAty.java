/*
 * Shows the user's invitation QR code and a bottom sheet for sending the invitation link. onCreate
 * creates the QQ, Weibo and WeChat clients from the app keys. initWidget draws the QR code and
 * builds the share popup once, and widgetClick shows that popup when the title's right button is
 * tapped. The popup's item listeners read mTencent and api only when tapped, and each action ends
 * by dismissing pop and clearing the entry animation on ll_popup. The invitation link is built
 * from GlobalVarible.USER_ID both for the QR code and for the copy action.
 */
package cn.telnelia.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.util.ImageUtil;
import cn.telnelia.util.ShareUtil;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * 分享邀请好友(我的二维码)
 */
public class ShareInvitationAty extends NRBBaseAty {
    /**
     * The three ids are handed to the SDK factories in onCreate, and WeChat is also registered
     * with APP_ID.
     */
    private final String APP_ID = "YOUR_WECHAT_APP_ID";//应用 appId
    private final String TENCENT_APP_ID="YOUR_QQ_APP_ID";//应用QQ appId
    private final String SINA_APP_KEY="YOUR_WEIBO_APP_KEY";//应用新浪微博appKey
    private Tencent mTencent;//qq
    private IWeiboShareAPI mWeiboShareAPI;//新浪微博
    private IWXAPI api;//微信
    /**
     * Built once in initShareSelect and reused each time the share button is tapped.
     */
    private PopupWindow pop = null;
    /**
     * The sheet inside pop; its entry animation is started on show and cleared on every dismiss
     * path.
     */
    private LinearLayout ll_popup;
    @BindView(id = R.id.title_name)
    public TextView title_name;
    @BindView(id = R.id.QRCode_iv, click = true)
    public ImageView QRCode_iv;
    @BindView(id = R.id.title_left, click = true)
    public LinearLayout title_left;//返回
    @BindView(id = R.id.title_right, click = true)
    public LinearLayout title_right;//分享的

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initInfo() {
        try {
            // Encodes the invite link for the current user with a size argument of 320. If
            // encoding throws, the stack trace is logged and the image view is left without the
            // code.
            Bitmap bmp = ImageUtil.Create2DCode("https://manage.service.example/AppService/mobile/system/qrlink?userid=" + GlobalVarible.USER_ID, 320);
            QRCode_iv.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_share_invitation);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setTitileResId(R.layout.view_title_share);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
        // The Tencent client takes the application context, while the Weibo and WeChat clients
        // take this activity.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // The WeChat client is registered here, before the popup's WeChat items use api to share.
        api.registerApp(APP_ID);

    }

    public void initShareSelect(Context mContext) {
        pop = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.shareselect_popup, null);
        pop.setContentView(view);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        // Filling the whole window lets the parent view catch taps outside the sheet, which close
        // the popup. Focusable and outside-touchable let the popup take those touches and the back
        // key.
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        RelativeLayout qqFriendItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_qq_friend);
        RelativeLayout qqZoneItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_qq_zone);
        RelativeLayout wxFriendItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_wx_friend);
        RelativeLayout wxZoneItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_wx_zone);
        RelativeLayout sinaItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_sina);
        RelativeLayout copyItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_copy);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqFriendItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // false sends to a QQ friend and true to QQ Zone, matching the two items.
                ShareUtil.qq(false, mTencent, ShareInvitationAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqZoneItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareUtil.qq(true, mTencent, ShareInvitationAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        wxFriendItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 0 is passed for the WeChat friend item and 1 for the wx_zone item.
                ShareUtil.share2weixin(0, api, ShareInvitationAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        wxZoneItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareUtil.share2weixin(1, api, ShareInvitationAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        sinaItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Weibo item only shows a toast before closing the popup.
                toast("该功能开发中");
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        copyItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same invite link that the QR code encodes.
                cm.setText("https://manage.service.example/AppService/mobile/system/qrlink?userid=" + GlobalVarible.USER_ID);
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("分享邀请");
        title_name.getPaint().setFakeBoldText(true);
        title_left.setVisibility(View.VISIBLE);
        initInfo();
        initShareSelect(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left://返回
                onBackPressed();
                break;
            case R.id.title_right://分享
                // The animation is started on ll_popup before the popup is shown, so the sheet
                // slides in as it appears.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
                pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Installs a handler that takes no action for any message code.
        mCallBack = new HanderCallBack() {
            public void onReciveMessage(int message) {
                switch (message) {
                    default:
                        break;
                }
            }
        };
    }

}
