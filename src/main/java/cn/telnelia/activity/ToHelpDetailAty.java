/*
 * Shows one help request, whose data arrives entirely as Intent extras, and lets the user grab it
 * for a bean cost and then see and call the requester's phone. onCreate copies the extras into
 * fields before calling super.onCreate, and initView then fills the views from those fields.
 * widgetClick handles the bound buttons, and the grab confirmation calls UserService.toHelpOrder.
 * initData installs a message callback that reacts to result codes: 107 switches the screen to the
 * taken state, 1001 offers a bean recharge, and 1111 or 1112 offers to add an ability.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.ShowBigImgDialog;
import cn.telnelia.view.TwoLineDialog;

import java.util.ArrayList;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * @Description: 抢活详情
 */

public class ToHelpDetailAty extends NRBBaseAty {

    /**
     * Fields annotated with click = true have their clicks routed to widgetClick, which switches
     * on the view id.
     */
    @BindView(click = true, id = R.id.title_left)
    public LinearLayout title_left;

    @BindView(id = R.id.title_name)
    public TextView title_name;

    @BindView(id = R.id.title)
    public TextView title;

    @BindView(id = R.id.tv_distance)
    public TextView tv_distance;

    @BindView(id = R.id.tv_money)
    public TextView tv_money;

    @BindView(id = R.id.tv_position)
    public TextView tv_position;

    @BindView(id = R.id.tv_endtime)
    public TextView tv_endtime;

    @BindView(id = R.id.tv_taskinfo)
    public TextView tv_taskinfo;

    @BindView(id = R.id.notice_layout)
    public LinearLayout notice_layout;

    @BindView(id = R.id.title1)
    public TextView title1;

    @BindView(id = R.id.title2)
    public TextView title2;

    @BindView(id = R.id.iv_1)
    public ImageView iv_picture1;

    @BindView(id = R.id.iv_2)
    public ImageView iv_picture2;

    @BindView(id = R.id.iv_3)
    public ImageView iv_picture3;

    @BindView(click = true, id = R.id.bt_close)
    public Button bt_close;

    @BindView(id = R.id.layout_order_before)
    public LinearLayout layout_order_before;

    @BindView(click = true, id = R.id.bt_cancel)
    public Button bt_cancel;

    @BindView(click = true, id = R.id.bt_ok)
    public Button bt_ok;

    @BindView(click = true, id = R.id.task_phone_btn)
    public ImageView task_phone_btn;

    // 任务编号
    private String taskid = "";

    // 报酬
    private String reward = "";

    /**
     * Held in metres; initView divides by 1000 to show kilometres.
     */
    private Float distance = 0.0f;

    // 截止时间
    private String deadline = "";

    // 信豆数
    private String beans = "";

    // 联系电话
    private String phone = "";

    // 任务描述
    private String content = "";

    // 纬度
    private String latitude = "";

    // 经度
    private String longitude = "";

    // 接任务详情类型
    private String type = "";

    // 定位地址截图
    private String image = "";

    // 是否已接单，已接单才能查看电话
    private String isReview = "";

    // 图片
    private ArrayList<String> picture = new ArrayList<String>();

    // 地址
    private String useraddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置标题栏
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        // These setters run before super.onCreate, so the layout, title and navigation choices are
        // in place when the base class starts.
        setRootViewResId(R.layout.tohelp_detail_pop);
        setTitileResId(R.layout.view_title_base);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setIsSwip(false);

        // Every field is overwritten from the extras. A missing string extra becomes null, not the
        // empty default set at the declaration.
        Intent intent = getIntent();
        taskid = intent.getStringExtra("taskid");
        reward = intent.getStringExtra("reward");
        distance = intent.getFloatExtra("distance", 0.0f);
        deadline = intent.getStringExtra("deadline");
        beans = intent.getStringExtra("beans");
        phone = intent.getStringExtra("phone");
        content = intent.getStringExtra("content");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        picture = intent.getStringArrayListExtra("pictures");
        useraddress = intent.getStringExtra("useraddress");
        type = intent.getStringExtra("type");
        image = intent.getStringExtra("image");
        isReview = intent.getStringExtra("isReview");

        // Called only after the fields are filled, so they hold the passed values by the time the
        // base class runs.
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initWidget() {
        super.initWidget();

        initView();

    }

    private void initView() {

        title_name.setText("求助详情");
        title_left.setVisibility(View.VISIBLE);

        title.setText(beans);
        // reward must be a numeric string; the int cast drops the fraction, so "12.8" shows as
        // 12元.
        tv_money.setText(((int) Float.parseFloat(reward)) + "元");
        // Rounds to one decimal kilometre: 2345 m gives 2.345, then 23.45, which rounds to 23,
        // then 2.3公里.
        tv_distance.setText(Math.round((distance / 1000) * 10) / 10.0f + "公里");
        tv_position.setText(useraddress);

        // 在文字后面加图片
        ImageSpan imgSpan = new ImageSpan(ToHelpDetailAty.this,
                R.drawable.location);
        // Three spaces are appended so the last one can be replaced by the location icon, leaving
        // two spaces between address and icon. This text replaces the plain address set just
        // above.
        SpannableString spanString = new SpannableString(useraddress + "   ");
        spanString.setSpan(imgSpan, spanString.length() - 1,
                spanString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_position.setText(spanString);

        tv_position.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map screen opens only when both coordinates are non-empty; otherwise tapping
                // the address does nothing. Both coordinates must parse as doubles.
                if (!StringUtils.isEmpty(latitude)
                        && !StringUtils.isEmpty(longitude)) {
                    Intent intent = new Intent(ToHelpDetailAty.this,
                            ShowAddressMapAty.class);
                    intent.putExtra("latitude", Double.parseDouble(latitude));
                    // The map screen receives the coordinates as doubles under the keys "latitude"
                    // and "longtitude", plus the screenshot path under "image".
                    intent.putExtra("longtitude", Double.parseDouble(longitude));
                    intent.putExtra("image", image);
                    startActivity(intent);
                }
            }
        });

        // deadline is expected to be epoch milliseconds. Any parse failure, including a null
        // deadline, falls back to showing the raw string.
        try {
            tv_endtime
                    .setText(DateTimeUtil.getDateStrFromTimeMillion(Long
                            .valueOf(Long.parseLong(deadline))));
        } catch (Exception e) {
            tv_endtime.setText(deadline);
        }

        tv_taskinfo.setText(content);

        // Picture count picks the layout. With 0, all three views are GONE and free their space.
        // With 1 or 2, the unused slots are INVISIBLE and keep their space. With 3 or more, only
        // the first three are shown.
        if (picture.size() > 0) {
            if (picture.size() > 1) {
                if (picture.size() == 2) {
                    GlobalVarible.kjb.display(iv_picture1, picture.get(0));
                    GlobalVarible.kjb.display(iv_picture2, picture.get(1));
                    iv_picture3.setVisibility(View.INVISIBLE);
                } else {
                    GlobalVarible.kjb.display(iv_picture1, picture.get(0));
                    GlobalVarible.kjb.display(iv_picture2, picture.get(1));
                    GlobalVarible.kjb.display(iv_picture3, picture.get(2));

                }
            } else {
                GlobalVarible.kjb.display(iv_picture1, picture.get(0));
                iv_picture2.setVisibility(View.INVISIBLE);
                iv_picture3.setVisibility(View.INVISIBLE);
            }

            // Each thumbnail opens the full-size image for the same list index in a dialog centred
            // on the window.
            iv_picture1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowBigImgDialog dilog = new ShowBigImgDialog(
                            ToHelpDetailAty.this, picture.get(0));
                    dilog.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                }
            });

            // INVISIBLE views take no clicks, so this listener only fires when a second picture
            // exists; the same holds for iv_picture3 and the third picture.
            iv_picture2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    ShowBigImgDialog dilog = new ShowBigImgDialog(
                            ToHelpDetailAty.this, picture.get(1));
                    dilog.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);
                }
            });

            iv_picture3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowBigImgDialog dilog = new ShowBigImgDialog(
                            ToHelpDetailAty.this, picture.get(2));
                    dilog.showAtLocation(getWindow().getDecorView(),
                            Gravity.CENTER, 0, 0);

                }
            });
        } else {
            iv_picture1.setVisibility(View.GONE);
            iv_picture2.setVisibility(View.GONE);
            iv_picture3.setVisibility(View.GONE);
        }

        // The taken state applies when the screen was opened from the task list or the order is
        // already reviewed. It hides the grab buttons and notice, shows the phone in title1, and
        // clears title, which initView set to the bean count.
        if (GlobalVarible.TASKLIST_TYPE.equals(type) ||
                "true".equals(isReview)) {
            layout_order_before.setVisibility(View.GONE);
            title1.setText("电话   " + phone);
            title.setText("");
            title2.setText("");
            bt_close.setVisibility(View.VISIBLE);
            // The dial button appears only for the task-list type; a reviewed order opened from
            // elsewhere shows the number without it.
            if (GlobalVarible.TASKLIST_TYPE.equals(type)) {
                task_phone_btn.setVisibility(View.VISIBLE);
            } else {
                task_phone_btn.setVisibility(View.GONE);
            }

            notice_layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.title_left:
            // title_left and bt_close fall through to the same back action.
            case R.id.bt_close:
                onBackPressed();
                break;
            case R.id.bt_cancel:
                onBackPressed();
                break;
            // The call is made only from OnCommonDialogClickCancel, which the existing comment
            // marks as the confirm choice. OnCommonDialogClickOk does nothing.
            case R.id.task_phone_btn:
                TwoLineDialog callDialog = new TwoLineDialog(ToHelpDetailAty.this, "是否要拨打电话", "＋86  " + phone, "取消", "确定", false, new TwoLineDialog.CommonDialogClickListener() {

                    @Override
                    public void OnCommonDialogClickOk() {
                        // 取消
                    }

                    @Override
                    public void OnCommonDialogClickCancel() {
                        // 确定
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                });

                callDialog.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);

                break;
            case R.id.bt_ok:
                // The bean cost in the prompt comes from the extras. Confirming passes only taskid
                // to UserService.toHelpOrder.
                CommonDialog grabDialog = new CommonDialog(this, "", "抢活需要" + beans + "豆，您确定需要抢活吗？", "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {

                    @Override
                    public void OnCommonDialogClickOk() {
                        // 取消
                    }

                    @Override
                    public void OnCommonDialogClickCancel() {
                        // 确定
                        UserService.toHelpOrder(taskid);
                    }
                });

                grabDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

                break;

            default:
                break;

        }
    }

    @Override
    public void initData() {
        super.initData();
        // The callback is assigned to mMessageCallBack, the field inherited from the base
        // activity. Message codes other than 107, 1001, 1111 and 1112 are ignored.
        mMessageCallBack = new HanderMessageCallBack() {

            @Override
            public void onReciveMessage(Message msg) {
                switch (msg.what) {
                    case 107:
                        // On success, msg.obj must be a ResponseToHelpDetailBean. The local beans
                        // shadows the field, so the toast reports the cost from the response, not
                        // from the extras.
                        ResponseToHelpDetailBean bean = (ResponseToHelpDetailBean) msg.obj;
                        String beans = bean.data.beans;
                        toast("接单成功，消耗信豆" + beans + "个！");
                        layout_order_before.setVisibility(View.GONE);
                        notice_layout.setVisibility(View.GONE);
                        // The field phone is replaced with the number from the response, so a
                        // later tap on the dial button calls this number.
                        phone = bean.data.phone;
                        title1.setText("电话   " + phone);
                        title.setText("");
                        title2.setText("");
                        bt_close.setVisibility(View.VISIBLE);
                        // Unlike initView, the dial button is shown here whatever the type.
                        task_phone_btn.setVisibility(View.VISIBLE);
                        break;
                    // 1001 offers a bean top-up. Confirming opens BeansBuyOrGiveAty with type 0.
                    case 1001:
                        final CommonDialog rechargeDialog = new CommonDialog(ToHelpDetailAty.this, "提示信息", "您的信豆余额不足，无法接单。是否进行充值？",
                                "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {

                                    @Override
                                    public void OnCommonDialogClickOk() {
                                        // 取消
                                    }

                                    @Override
                                    public void OnCommonDialogClickCancel() {
                                        // 确定
                                        Intent i = new Intent(ToHelpDetailAty.this, BeansBuyOrGiveAty.class);
                                        i.putExtra("type", 0);
                                        startActivity(i);
                                    }
                                });
                        rechargeDialog.showAtLocation(getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                        break;
                    // 1111 and 1112 share one prompt that opens AddAbilityAty when confirmed.
                    case 1111:
                    case 1112:
                        final CommonDialog addAbilityDialog = new CommonDialog(ToHelpDetailAty.this, "提示信息", "您尚未添加此能力，不能抢活。是否进行添加能力？",
                                "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {

                            @Override
                            public void OnCommonDialogClickOk() {
                                // 取消
                            }

                            @Override
                            public void OnCommonDialogClickCancel() {
                                // 确定
                                showActivity(ToHelpDetailAty.this, AddAbilityAty.class);
                            }
                        });
                        addAbilityDialog.showAtLocation(getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                        break;
                }
            }
        };
    }
}
