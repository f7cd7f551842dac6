package cn.telnelia.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.util.ShareUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.SignInSuccessDialog;

import com.com.generalfw.lib.CircleImageView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * The "my" tab screen. It shows the user's profile, bean and credit totals, sign-in state and
 * unread badge, and opens the share popup. Server results come back as numeric codes to mCallBack,
 * set up in initData.
 */
public class MyAty extends NRBBaseAty {

    /**
     * 头像
     */
    @BindView(id = R.id.imageview_userhead, click = true)
    public CircleImageView imageview_userhead;
    /**
     * 姓名
     */
    @BindView(id = R.id.textview_name, click = true)
    public TextView textview_name;
    /**
     * id
     */
    @BindView(id = R.id.textview_id, click = true)
    public TextView textview_id;
    /**
     * 能力
     */
    @BindView(id = R.id.linearlayout_ability, click = true)
    public RelativeLayout linearlayout_ability;
    /**
     * 消息
     */
    @BindView(id = R.id.linearlayout_msg, click = true)
    public RelativeLayout linearlayout_msg;
    /**
     * 分享
     */
    @BindView(id = R.id.share_layout, click = true)
    public RelativeLayout share_layout;
    /**
     * 邀请
     */
    @BindView(id = R.id.share_invitation_layout, click = true)
    public RelativeLayout share_invitation_layout;
    /**
     * 建议
     */
    @BindView(id = R.id.linearlayout_suggestions, click = true)
    public RelativeLayout linearlayout_suggestions;
    /**
     * 设置
     */
    @BindView(id = R.id.linearlayout_setting, click = true)
    public RelativeLayout linearlayout_setting;

    @BindView(id = R.id.bottom_menu_my)
    public LinearLayout bottom_menu_my;
    @BindView(id = R.id.bottom_menu_my_img)
    public ImageView bottom_menu_my_img;
    @BindView(id = R.id.bottom_menu_my_tv)
    public TextView bottom_menu_my_tv;
    @BindView(id = R.id.tv_message_no)
    public TextView tv_message_no;
    @BindView(id = R.id.bottom_menu_forhelp, click = true)
    public LinearLayout bottom_menu_forhelp;

    @BindView(id = R.id.bottom_menu_tohelp, click = true)
    public LinearLayout bottom_menu_tohelp;

    /**
     * 任务单
     */
    @BindView(id = R.id.bottom_menu_tasklist, click = true)
    public LinearLayout bottom_menu_tasklist;
    @BindView(id = R.id.button_ableman, click = true)
    public Button button_ableman;

    private SignInSuccessDialog signInDialog;
    private CommonDialog reviewingDialog;
    private CommonDialog rejectedDialog;
    private CommonDialog uncertifiedDialog;
    @BindView(id = R.id.fast_releas_iv, click = true)
    public ImageView fast_releas_iv;


    @BindView(id = R.id.sign_layout, click = true)
    public LinearLayout sign_layout;
    @BindView(id = R.id.sign_iv)
    public ImageView sign_iv;

    @BindView(id = R.id.sign_tv)
    public TextView sign_tv;


    @BindView(id = R.id.user_credit)
    public TextView user_credit;


    @BindView(id = R.id.user_creditbean)
    public TextView user_creditbean;


    @BindView(id = R.id.ll_beans, click = true)
    public LinearLayout linearlayout_beans;


    @BindView(id = R.id.ll_credit, click = true)
    public LinearLayout linearlayout_credit;

    private IWeiboShareAPI mWeiboShareAPI;

    private Tencent mTencent;
    private IWXAPI api;
    private final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信
    private final String TENCENT_APP_ID = "YOUR_QQ_APP_ID";// qq
    private final String SINA_APP_KEY = "YOUR_WEIBO_APP_KEY";// 微博

    /**
     * Copies GlobalVarible.UserInfo into the views. Code 113 calls this again, so it must work
     * when run more than once.
     */
    public void initUserInfo() {
        textview_name.setText(GlobalVarible.UserInfo.nickname);
        textview_id.setText("用户ID:" + GlobalVarible.UserInfo.id);
        user_creditbean.setText(GlobalVarible.UserInfo.bean);
        user_credit.setText(GlobalVarible.UserInfo.credit);

        // The signed-in look needs all three: checkinTime is non-empty, it contains today's date
        // string, and checkinStatus is 1. Otherwise (e.g. on a new day) the sign-in is offered again.
        if (!StringUtils.isEmpty(GlobalVarible.UserInfo.checkinTime) && GlobalVarible.UserInfo.checkinTime.contains(DateTimeUtil.getCurrDateStr()) && GlobalVarible.UserInfo.checkinStatus == 1) {
            sign_tv.setText("已签到");
            sign_iv.setVisibility(View.VISIBLE);
            sign_layout.setEnabled(false);
        } else {
            sign_tv.setText("签到");
            sign_iv.setVisibility(View.GONE);
            sign_layout.setEnabled(true);
        }

        if (!StringUtils.isEmpty(GlobalVarible.UserInfo.imgUrl)) {
            GlobalVarible.kjb.display(imageview_userhead, GlobalVarible.UserInfo.imgUrl);
        }
        // When the status is empty, the button keeps whatever visibility it had before.
        if (!StringUtils.isEmpty(GlobalVarible.UserInfo.idCertifyStatus)) {
            // Integer.valueOf throws NumberFormatException on a non-numeric status. Only 2 or 3
            // show the button. Other values use INVISIBLE, so the button still takes up its space
            // in the layout.
            int certifyStatus = Integer.valueOf(GlobalVarible.UserInfo.idCertifyStatus);
            if (certifyStatus == 2 || certifyStatus == 3) {
                button_ableman.setVisibility(View.VISIBLE);
            } else {
                button_ableman.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These four are set before super.onCreate so the base activity already has them when it
        // runs.
        setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
        setRootViewResId(R.layout.aty_my);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
        // The QQ, Weibo and WeChat handles are created here, but the share popup only reads them
        // inside click handlers, after onCreate has finished.
        mTencent = Tencent.createInstance(TENCENT_APP_ID, getApplicationContext());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, SINA_APP_KEY);

        // registerApp uses the same APP_ID that the IWXAPI was created with.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);

    }

    @Override
    public void initWidget() {
        super.initWidget();
        initUserInfo();
        initShareSelect(this);
    }

    /**
     * This runs on every return to the screen, so profile data and the unread count are fetched
     * again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserService.getUserCenterInfo();
        // The count is zeroed before the request. Code 153 hides the badge while it is still 0.
        StaticVarible.unreadMsgNo = 0;
        UserService.getUnreadMsg();
    }

    @Override
    public void initBottomNavagation() {
        bottom_menu_my_img.setImageResource(R.drawable.my1);
        bottom_menu_my_tv.setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.textview_name:
            case R.id.imageview_userhead:
            case R.id.textview_id:
                showActivity(MyAty.this, UserInfoAty.class);
                break;
            case R.id.fast_releas_iv:
                showActivity(MyAty.this, FastReleaseAty.class);
                break;
            case R.id.sign_layout:
                UserService.getDaylyBean();
                break;
            case R.id.ll_credit:

                showActivity(MyAty.this, CreditManagerAty.class);
                break;
            case R.id.ll_beans:

                showActivity(MyAty.this, BeansManagerAty.class);
                break;
            case R.id.linearlayout_msg:
                Intent intent = new Intent(this, MsgManagerAty.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.linearlayout_ability:
                UserService.checkIDCertify();
                break;
            case R.id.share_layout:
                // pop and ll_popup are created in initShareSelect, which initWidget calls. This
                // branch relies on that having run.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(MyAty.this, R.anim.activity_translate_in));
                pop.showAtLocation(MyAty.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.share_invitation_layout:
                showActivity(MyAty.this, ShareInvitationAty.class);
                break;
            case R.id.linearlayout_suggestions:
                showActivity(MyAty.this, SuggestionsAty.class);
                break;
            case R.id.linearlayout_setting:
                showActivity(MyAty.this, SettingAty.class);
                break;
            case R.id.button_ableman:
                showActivity(MyAty.this, AbleManAty.class);
                break;
            case R.id.bottom_menu_forhelp:
                showActivity(MyAty.this, NRBMainAty.class);
                break;
            case R.id.bottom_menu_tohelp:
                showActivity(MyAty.this, ToHelpAty.class);
                break;
            case R.id.bottom_menu_tasklist:
                showActivity(MyAty.this, TaskListAty.class);
                break;
            case R.id.bottom_menu_my:
                showActivity(MyAty.this, MyAty.class);
                break;
        }
    }

    private LinearLayout ll_popup;
    private PopupWindow pop = null;

    /**
     * Builds the share popup once. It fills the screen, is focusable and closes on outside
     * touches. Cancel, the backdrop ("parent") and every item all dismiss it and clear the
     * slide-in animation that share_layout started.
     */
    public void initShareSelect(Context mContext) {
        pop = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.shareselect_popup, null);

        pop.setContentView(view);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.FILL_PARENT);
        pop.setHeight(LayoutParams.FILL_PARENT);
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
        cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        parent.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqFriendItem.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The false flag is the QQ-friend item. qqZoneItem passes true.
                ShareUtil.qq(false, mTencent, MyAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        qqZoneItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ShareUtil.qq(true, mTencent, MyAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        wxFriendItem.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // wxFriendItem passes 0 and wxZoneItem passes 1 to share2weixin.
                ShareUtil.share2weixin(0, api, MyAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        wxZoneItem.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                ShareUtil.share2weixin(1, api, MyAty.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        sinaItem.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // 分享到新浪
                toast("该功能开发中");
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        copyItem.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // 复制链接
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // USER_ID is joined in as text. If it is null, the copied link ends in "null".
                cm.setText("https://app.example/service/mobile/system/qrlink?userid=" + GlobalVarible.USER_ID);
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });

    }

    @Override
    public void initData() {
        super.initData();
        // Handles result codes for this screen. Codes not listed are ignored.
        mCallBack = new HanderCallBack() {
            @Override
            public void onReciveMessage(int code) {
                switch (code) {
                    // Reloads the fields from UserInfo after a refresh.
                    case StaticVarible.HTTP_KEY_USERCENTERINFO:
                        initUserInfo();
                        break;
                    // A successful sign-in updates the view and the stored total on the spot,
                    // without fetching again.
                    case StaticVarible.HTTP_KEY_GET_DAYLY_BEAN:
                        sign_tv.setText("已签到");
                        sign_iv.setVisibility(View.VISIBLE);
                        sign_layout.setEnabled(false);
                        // 签到奖励5豆
                        GlobalVarible.UserInfo.bean = (Integer.parseInt(GlobalVarible.UserInfo.bean) + 5) + "";
                        user_creditbean.setText(GlobalVarible.UserInfo.bean);
                        // The dialog is built once and reused. The isShowing check stops the same
                        // popup from being shown twice.
                        if (signInDialog == null) {
                            signInDialog = new SignInSuccessDialog(MyAty.this, new SignInSuccessDialog.CommonDialogClickListener() {
                                @Override
                                public void OnCommonDialogClickOk() {
                                }

                                @Override
                                public void OnCommonDialogClickCancel() {
                                }
                            });
                        }
                        if (signInDialog != null && !signInDialog.isShowing()) {
                            signInDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    // A count of 0 hides the badge. Otherwise the number is shown as text.
                    case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:
                        if (StaticVarible.unreadMsgNo == 0) {
                            tv_message_no.setVisibility(View.INVISIBLE);
                        } else {
                            tv_message_no.setVisibility(View.VISIBLE);
                            tv_message_no.setText(StaticVarible.unreadMsgNo + "");
                        }
                        break;
                    // The four codes from 11020 to 11023 are the outcomes of checkIDCertify, fired
                    // from the ability row. Only 11021 opens the ability screen.
                    case StaticVarible.HTTP_KEY_CHECKIDSTATUS0:
                        // Like the sign-in dialog, each certify dialog is built once and kept in
                        // its own field.
                        if (reviewingDialog == null) {
                            reviewingDialog = new CommonDialog(MyAty.this, "提示信息", "您实名认证审核中，不能添加能力。请耐心等待！", null, "确定", false, new CommonDialog.CommonDialogClickListener() {
                                @Override
                                public void OnCommonDialogClickOk() {
                                }

                                @Override
                                public void OnCommonDialogClickCancel() {
                                }
                            });
                        }
                        if (reviewingDialog != null && !reviewingDialog.isShowing()) {
                            reviewingDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    case StaticVarible.HTTP_KEY_CHECKIDSTATUS1:
                        showActivity(MyAty.this, MyAbilityAty.class);
                        break;
                    case StaticVarible.HTTP_KEY_CHECKIDSTATUS2:
                        if (rejectedDialog == null) {
                            rejectedDialog = new CommonDialog(MyAty.this, "提示信息", "您实名认证未通过，不能添加能力。是否重新提交申请？", "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {
                                @Override
                                public void OnCommonDialogClickOk() {
                                }

                                // In this dialog and in uncertifiedDialog, OnCommonDialogClickCancel is the
                                // callback that opens AbleManAty. OnCommonDialogClickOk does
                                // nothing.
                                @Override
                                public void OnCommonDialogClickCancel() {
                                    showActivity(MyAty.this, AbleManAty.class);
                                }
                            });
                        }
                        if (rejectedDialog != null && !rejectedDialog.isShowing()) {
                            rejectedDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    case StaticVarible.HTTP_KEY_CHECKIDSTATUS3:
                        if (uncertifiedDialog == null) {
                            uncertifiedDialog = new CommonDialog(MyAty.this, "提示信息", "您尚未实名认证，不能添加能力。是否进行实名认证？", "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {
                                @Override
                                public void OnCommonDialogClickOk() {
                                }

                                @Override
                                public void OnCommonDialogClickCancel() {
                                    showActivity(MyAty.this, AbleManAty.class);
                                }
                            });
                        }
                        if (uncertifiedDialog != null && !uncertifiedDialog.isShowing()) {
                            uncertifiedDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                        break;
                    // A new dialog is built on every 401, unlike the cached ones above.
                    case 401:
                        CommonDialog logoutDialog = new CommonDialog(MyAty.this, "提示信息", "登陆失效，请重新登录！", null, "确定", false, new CommonDialog.CommonDialogClickListener() {
                            @Override
                            public void OnCommonDialogClickOk() {
                            }

                            @Override
                            public void OnCommonDialogClickCancel() {
                                // Session data is cleared first. Then LoginAty is started from
                                // whatever activity is current at the time of the click, which may
                                // not be this one.
                                AppInit.loginOutUserInfo();
                                AppContext.getCurrentActivity().skipActivity(AppContext.getCurrentActivity(), LoginAty.class);
                            }
                        });
                        logoutDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                }

            }
        };
    }
}
