/*
 * Shows the user's task history as two tabs, demand and supply, each a TaskDetailFragment inside
 * fl_container, switched by the top radio group through show and hide. The demand fragment is
 * found by tag after a restore or created at start. The supply one is created only when its tab is
 * first picked. Listeners registered through addListener receive handler messages with what 108.
 * Those added through addFreshListener run on every resume and after revoke, delete or evaluate
 * replies. The handler callback also drives the unread badge, opens the comment and detail
 * screens, and on what 401 prompts for a new login.
 */
package cn.telnelia.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.historytask.TaskDetailFragment;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;

public class TaskListAty extends NRBBaseAty {
    @BindView(id = R.id.fast_releas_iv, click = true)
    public ImageView fast_releas_iv;
    @BindView(id = R.id.bottom_menu_forhelp, click = true)
    public LinearLayout bottom_menu_forhelp;
    @BindView(id = R.id.bottom_menu_tohelp, click = true)
    public LinearLayout bottom_menu_tohelp;
    @BindView(id = R.id.bottom_menu_tasklist)
    public LinearLayout bottom_menu_tasklist;
    @BindView(id = R.id.bottom_menu_my, click = true)
    public LinearLayout bottom_menu_my;
    @BindView(id = R.id.bottom_menu_tasklist_img)
    public ImageView bottom_menu_tasklist_img;
    @BindView(id = R.id.bottom_menu_tasklist_tv)
    public TextView bottom_menu_tasklist_tv;
    @BindView(id = R.id.rg_top, click = true)
    public RadioGroup rg_top;
    @BindView(id = R.id.tv_message_no)
    public TextView tv_message_no;

    // 标示跳转到哪一页
    public static final String KEY_OPENCATEGORY = "OpenCategory";
    public static final String KEY_OPENPAGE = "OpenPage";

    /**
     * Listeners run in insertion order; nothing here removes them, and adding the same listener
     * twice makes it run twice.
     */
    private List<onReciveDataListener> listeners = new ArrayList<onReciveDataListener>();
    private List<onFreshListener> freshlisteners = new ArrayList<onFreshListener>();
    /**
     * frgTaskDemand is created (or taken up from the restored state) in initWidget. frgTaskSupply
     * stays null until the second tab is picked for the first time, unless it was restored.
     */
    private TaskDetailFragment frgTaskDemand;
    private TaskDetailFragment frgTaskSupply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_tasklist);
        setmBottomNavigation(BottomNavigation.ALL);
        setTitileResId(R.layout.view_title_tasklist);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
        IS_WAITDIALOG = false;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        rg_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_one) {
                    // By the time the user changes tabs, frgTaskDemand exists, because initWidget
                    // creates it when none was restored.
                    showFrament(frgTaskDemand);
                }else{
                    if(frgTaskSupply==null){
                        createFragmentByType(GlobalVarible.FRAGTYPE_SUPPLY);
                    }
                    showFrament(frgTaskSupply);
                }
            }
        });
        // Lists that the fragment manager restored, tagged with their type, are taken up.
        frgTaskDemand = (TaskDetailFragment) getFragmentManager().findFragmentByTag("0");
        // The tags "0" and "1" match only while FRAGTYPE_DEMAND and FRAGTYPE_SUPPLY are 0 and 1,
        // since createFragmentByType tags each fragment with String.valueOf(its type).
        frgTaskSupply = (TaskDetailFragment) getFragmentManager().findFragmentByTag("1");
        // Only the demand tab is built at start; the supply fragment waits until its tab is
        // chosen.
        if (frgTaskDemand == null) {
            createFragmentByType(GlobalVarible.FRAGTYPE_DEMAND);
        }
    }

    /**
     * Shows the given fragment and hides the other one only if it has been created. Any argument
     * other than frgTaskDemand is treated as the supply side.
     */
    private void showFrament(TaskDetailFragment show) {
        TaskDetailFragment toHide = null;
        if (show == frgTaskDemand)
            toHide = frgTaskSupply;
        else
            toHide = frgTaskDemand;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(show);
        if (toHide != null)
            transaction.hide(toHide);
        transaction.commit();
    }

    /**
     * ftype must be FRAGTYPE_DEMAND or FRAGTYPE_SUPPLY; any other value leaves frgt null. The new
     * fragment is stored in its field before the commit, so the caller can pass that field to
     * showFrament right away. The type is set before the fragment is added under its type as a
     * tag.
     */
    private void createFragmentByType(int ftype) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        TaskDetailFragment frgt = null;
        switch (ftype) {
            case GlobalVarible.FRAGTYPE_DEMAND:
                frgTaskDemand = new TaskDetailFragment();
                frgt = frgTaskDemand;
                break;
            case GlobalVarible.FRAGTYPE_SUPPLY:
                frgTaskSupply = new TaskDetailFragment();
                frgt = frgTaskSupply;
                break;
        }
        frgt.type = ftype;
        transaction.add(R.id.fl_container, frgt, String.valueOf(ftype));
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zeroed before the request. The HTTP_KEY_GET_UNREAD_MSG callback hides the badge while
        // the count is 0 and otherwise shows the number.
        StaticVarible.unreadMsgNo = 0;
        UserService.getUnreadMsg();
        // Every resume, including the first one, asks each registered list to reload.
        for (onFreshListener listener : this.freshlisteners) {
            listener.onFresh();
        }
    }

    @Override
    public void initBottomNavagation() {
        bottom_menu_tasklist_img.setImageResource(R.drawable.renwugenzong1);
        bottom_menu_tasklist_tv
                .setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.fast_releas_iv:
                showActivity(this, FastReleaseAty.class);
                break;
            case R.id.bottom_menu_forhelp:
                showActivity(this, NRBMainAty.class);
                break;
            case R.id.bottom_menu_tohelp:
                showActivity(this, ToHelpAty.class);
                break;

            case R.id.bottom_menu_tasklist:
                showActivity(this, TaskListAty.class);
                break;

            case R.id.bottom_menu_my:
                showActivity(this, MyAty.class);
                break;

        }
    }

    /**
     * Paging request for a list. The reply reaches the data listeners only if it arrives as what
     * 108.
     */
    public void getHistoryMyDemandsList(int currentPage, int pageSize, int taskType) {
        System.gc();
        UserService.getHistoryMyDemandsList(currentPage, pageSize, taskType);
    }

    public void getHistoryMySuppliesList(int currentPage, int pageSize, int taskType) {
        System.gc();
        UserService.getHistoryMySuppliesList(currentPage, pageSize, taskType);
    }

    @Override
    public void initData() {
        super.initData();
        // mMessageCallBack receives the whole Message because the data listeners need its payload. Only
        // what=108 is forwarded to them.
        mMessageCallBack = new HanderMessageCallBack() {

            @Override
            public void onReciveMessage(Message msg) {
                if (msg.what == 108) {
                    for (onReciveDataListener listener : TaskListAty.this.listeners) {
                        listener.onReciveData(msg);
                    }
                }
            }
        };
        mCallBack = new HanderCallBack() {

            @Override
            public void onReciveMessage(int what) {
                switch (what) {
                    // Revoke, delete and evaluate replies all end in the same full refresh of
                    // every registered list.
                    case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_REVOKE: {
                        for (onFreshListener listener : TaskListAty.this.freshlisteners) {
                            listener.onFresh();
                        }
                    }
                    break;
                    case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_DELETE:
                    {
                        for (onFreshListener listener : TaskListAty.this.freshlisteners) {
                            listener.onFresh();
                        }
                    }
                    break;
                    // INVISIBLE hides the badge but keeps its space in the layout, so the bottom
                    // bar does not shift when the count changes.
                    case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:// 未读消息数
                        if (StaticVarible.unreadMsgNo == 0) {
                            tv_message_no.setVisibility(View.INVISIBLE);
                        } else {
                            tv_message_no.setVisibility(View.VISIBLE);
                            tv_message_no.setText(StaticVarible.unreadMsgNo + "");
                        }
                        break;
                    case StaticVarible.HTTP_KEY_HISTORY_DEMAND_EVALUATE:
                    {
                        for (onFreshListener listener : TaskListAty.this.freshlisteners) {
                            listener.onFresh();
                        }
                    }
                    break;
                    // The three original-evaluation replies differ only in the evaltype extra (0,
                    // 1 or 2) handed to CommentAty.
                    case StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE: {
                        Intent intent = new Intent(TaskListAty.this, CommentAty.class);
                        intent.putExtra("evaltype", 0);
                        startActivity(intent);
                    }
                    break;
                    case StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE1: {
                        Intent intent = new Intent(TaskListAty.this, CommentAty.class);
                        intent.putExtra("evaltype", 1);
                        startActivity(intent);
                    }
                    break;
                    case StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE2: {
                        Intent intent = new Intent(TaskListAty.this, CommentAty.class);
                        intent.putExtra("evaltype", 2);
                        startActivity(intent);
                    }
                    break;
                    // GlobalVarible.toHelpDetailInfo must already be filled when what 106 arrives,
                    // because showDetailPop reads its fields directly.
                    case 106:
                        ResponseToHelpDetailBean.ToHelpDetailInfo info = GlobalVarible.toHelpDetailInfo;
                        showDetailPop(info);
                        break;
                    case 401:
                        // Builds a re-login prompt with null and "确定" as its button texts. The Ok
                        // callback is empty; logging out and moving to LoginAty happen in the
                        // Cancel callback.
                        final CommonDialog logoutDialog = new CommonDialog(TaskListAty.this,
                                "提示信息", "登陆失效，请重新登录！", null, "确定", false, new CommonDialog.CommonDialogClickListener() {

                            @Override
                            public void OnCommonDialogClickOk() {
                            }

                            @Override
                            public void OnCommonDialogClickCancel() {
                                // 清除用户信息并跳转到登录页面登录
                                AppInit.loginOutUserInfo();
                                // Navigation goes through the activity AppContext reports as
                                // current, not through TaskListAty.this.
                                AppContext.getCurrentActivity().skipActivity(
                                        AppContext.getCurrentActivity(), LoginAty.class);
                            }
                        });
                        logoutDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        break;
                }
            }
        };
    }

    /**
     * Copies the fields of the detail into extras for ToHelpDetailAty. The image is the logged-in
     * user's own imgUrl rather than a field of info, and isReview is passed as the string "true",
     * not as a boolean.
     */
    public void showDetailPop(ResponseToHelpDetailBean.ToHelpDetailInfo info) {
        Intent intent = new Intent(this, ToHelpDetailAty.class);
        intent.putExtra("taskid", info.taskid);
        intent.putExtra("reward", info.reward);
        intent.putExtra("distance", info.distance);
        intent.putExtra("deadline", info.deadline);
        intent.putExtra("content", info.content);
        intent.putExtra("beans", info.beans);
        intent.putExtra("longitude", info.longitude);
        intent.putExtra("latitude", info.latitude);
        intent.putExtra("pictures", info.pictures);
        intent.putExtra("useraddress", info.useraddress);
        intent.putExtra("phone",info.phone);
        intent.putExtra("image", GlobalVarible.UserInfo.imgUrl);
        intent.putExtra("isReview", "true");
        startActivity(intent);
    }

    public void addListener(onReciveDataListener listener) {
        this.listeners.add(listener);
    }

    public void addFreshListener(onFreshListener listener) {
        this.freshlisteners.add(listener);
    }

    /**
     * Takes the whole Message for what 108, so the payload travels with the notification.
     */
    public static interface onReciveDataListener {
        public void onReciveData(Message msg);
    }

    /**
     * Carries no data; it only tells the list to reload itself.
     */
    public static interface onFreshListener {
        public void onFresh();
    }

}
