/*
 * Shows the user's abilities in two list views: one for abilities that need certification and one
 * for those that don't, with a title-bar button that toggles between a display mode and an edit
 * mode. initData installs a message callback and asks AbilityService for the ability list. When
 * the list response arrives, each item is wrapped in a list bean and placed in one of two global
 * lists according to its requirecertification flag. A delete response removes the matching entry
 * from those lists. After either response, constructViewData rebinds both adapters to the global
 * lists.
 */
package cn.telnelia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.AbilityAdapter;
import cn.telnelia.bean.response.UARBAbilityItemBean;
import cn.telnelia.bean.view.MyAbilityListViewBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.AbilityService;

import java.util.ArrayList;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * 我的能力页面
 */
public class MyAbilityAty extends NRBBaseAty {
    /**
     * Lists abilities that need no certification, fed from GlobalVarible.SelfAbilitiesList through
     * mAdapterListNoVerify.
     */
    @BindView(id = R.id.listview_ability_no_verify)
    public ListView mListViewNoVerify;
    // 需要审核的能力
    @BindView(id = R.id.listview_ability_need_verify)
    public ListView mListViewNeedVerify;
    /**
     * Created lazily by constructViewData or editViewData, so it is null until one of them has
     * run.
     */
    public AbilityAdapter mAdapterListNoVerify;
    // 需要审核的能力
    public AbilityAdapter mAdapterListNeedVerify;
    public ArrayList<MyAbilityListViewBean> mInfoListNoVerify = new ArrayList<MyAbilityListViewBean>();
    public ArrayList<MyAbilityListViewBean> mInfoListNeedVerify = new ArrayList<MyAbilityListViewBean>();

    @BindView(id = R.id.add_ablity_btn, click = true)
    public Button add_ablity_btn;
    @BindView(id = R.id.textview_title_right)
    public TextView textview_title_right;
    @BindView(id = R.id.title_name)
    public TextView title_name;
    @BindView(id = R.id.title_left, click = true)
    public LinearLayout title_left;
    @BindView(id = R.id.title_right, click = true)
    public LinearLayout title_right;
    /**
     * Its queryUserAbilities results come back as HTTP_KEY_PERSONAL_ABILITIES messages to the
     * callback set in initData.
     */
    AbilityService service = new AbilityService();
    private boolean isEditing = false;

    /**
     * 执行初始化创建时的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_myability);
        setTitileResId(R.layout.view_title_myablity);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化界面控件
     */
    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("我的能力");
        title_name.getPaint().setFakeBoldText(true);
        initListView();
    }

    /**
     * 初始化Listview数据
     */
    public void initListView() {

        // Runs before setAdapter so that both adapters exist and are non-null when they are
        // attached.
        constructViewData();
        textview_title_right.setText("编辑");
        isEditing = false;
        mListViewNoVerify.setAdapter(mAdapterListNoVerify);
        mListViewNeedVerify.setAdapter(mAdapterListNeedVerify);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing in this class changes firstPoint from 0, so every resume queries again,
        // including the first one right after initData's own query.
        if (0 == firstPoint) {
            service.queryUserAbilities(GlobalVarible.USER_ID);
        }
    }

    public int firstPoint = 0;

    /**
     * 初始化组件点击事件
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                this.onBackPressed();
                break;
            case R.id.title_right: // 编辑
                // Display mode uses adapter types 1 and 2, while edit mode puts both adapters in
                // type 3; each press flips the mode and the button label.
                if (isEditing) {
                    constructViewData();
                    textview_title_right.setText("编辑");
                    isEditing = !isEditing;
                } else {
                    editViewData();
                    textview_title_right.setText("完成");
                    isEditing = !isEditing;
                }
                break;
            case R.id.add_ablity_btn: // 添加能力
                showActivity(this, AddAbilityAty.class);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // The callback is set before the query at the end of this method, so a handler already
        // exists when the response arrives.
        mMessageCallBack = new NRBBaseAty.HanderMessageCallBack() {

            @Override
            public void onReciveMessage(Message msg) {
                switch (msg.what) {
                    case StaticVarible.HTTP_KEY_PERSONAL_ABILITIES: // 能力列表返回
                        // msg.obj must be a non-null list, because the for-each below would throw
                        // NullPointerException on null.
                        ArrayList<UARBAbilityItemBean> abilities = (ArrayList<UARBAbilityItemBean>) msg.obj;
                        // Both global lists are cleared first, so each response replaces the
                        // earlier contents instead of adding to them.
                        GlobalVarible.SelfAbilitiesList.clear();
                        GlobalVarible.CertifyAbilitiesList.clear();
                        for (UARBAbilityItemBean bean : abilities) {
                            MyAbilityListViewBean newbean = new MyAbilityListViewBean();
                            newbean.data = bean;
                            newbean.title = bean.abilityname;
                            newbean.level = 1;
                            newbean.isExpand = false;
                            // Only a flag of exactly 1 counts as needing certification. For
                            // example, three items flagged 1, 0 and 2 give one certify entry and
                            // two self entries.
                            if (1 == bean.requirecertification) {
                                GlobalVarible.CertifyAbilitiesList.add(newbean);
                            } else {
                                GlobalVarible.SelfAbilitiesList.add(newbean);
                            }
                        }
                        // A fresh list always returns the page to display mode, even if the user
                        // was editing.
                        constructViewData();
                        textview_title_right.setText("编辑");
                        isEditing = false;
                        break;
                    case StaticVarible.HTTP_KEY_ABILITIES_DELETE: // 删除能力
                        boolean removed = false;
                        // GlobalVarible.currentDeleteBean and its data must be non-null here, and
                        // ability ids are compared case-insensitively.
                        for (MyAbilityListViewBean lvbean : GlobalVarible.CertifyAbilitiesList) {
                            if (lvbean.data.abilityid.equalsIgnoreCase(GlobalVarible.currentDeleteBean.data.abilityid)) {
                                // The loop breaks right after removing. Iterating a standard Java
                                // list further after a structural change throws
                                // ConcurrentModificationException.
                                GlobalVarible.CertifyAbilitiesList.remove(lvbean);
                                removed = true;
                                break;
                            }
                        }

                        // Both lists are searched, so the first match in each list is removed.
                        for (MyAbilityListViewBean lvbean : GlobalVarible.SelfAbilitiesList) {
                            if (lvbean.data.abilityid.equalsIgnoreCase(GlobalVarible.currentDeleteBean.data.abilityid)) {
                                GlobalVarible.SelfAbilitiesList.remove(lvbean);
                                removed = true;
                                break;
                            }
                        }

                        // If no id matched, the lists, the adapters and the edit mode are all left
                        // as they were.
                        if (removed) {
                            constructViewData();
                            textview_title_right.setText("编辑");
                            isEditing = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        service.queryUserAbilities(GlobalVarible.USER_ID);
    }

    /**
     * Binds the self list with type 1 and the certify list with type 2. Existing adapters receive
     * the lists again through setmInfoList instead of being recreated.
     */
    private void constructViewData() {
        if (null == mAdapterListNoVerify) {
            mAdapterListNoVerify = new AbilityAdapter(GlobalVarible.SelfAbilitiesList);
            mAdapterListNoVerify.type = 1;
        } else {
            mAdapterListNoVerify.setmInfoList(MyAbilityAty.this, GlobalVarible.SelfAbilitiesList);
            mAdapterListNoVerify.type = 1;
        }
        mAdapterListNoVerify.notifyDataSetChanged();


        if (null == mAdapterListNeedVerify) {
            mAdapterListNeedVerify = new AbilityAdapter(GlobalVarible.CertifyAbilitiesList);
            mAdapterListNeedVerify.type = 2;
        } else {
            mAdapterListNeedVerify.setmInfoList(MyAbilityAty.this, GlobalVarible.CertifyAbilitiesList);
            mAdapterListNeedVerify.type = 2;
        }
        mAdapterListNeedVerify.notifyDataSetChanged();
    }


    /**
     * Uses the same binding as constructViewData, but sets type 3 on both adapters.
     */
    private void editViewData() {

        if (null == mAdapterListNoVerify) {
            mAdapterListNoVerify = new AbilityAdapter(GlobalVarible.SelfAbilitiesList);
            mAdapterListNoVerify.type = 3;
        } else {
            mAdapterListNoVerify.setmInfoList(MyAbilityAty.this, GlobalVarible.SelfAbilitiesList);
            mAdapterListNoVerify.type = 3;
        }
        mAdapterListNoVerify.notifyDataSetChanged();

        if (null == mAdapterListNeedVerify) {
            mAdapterListNeedVerify = new AbilityAdapter(GlobalVarible.CertifyAbilitiesList);
            mAdapterListNeedVerify.type = 3;
        } else {
            mAdapterListNeedVerify.setmInfoList(MyAbilityAty.this, GlobalVarible.CertifyAbilitiesList);
            mAdapterListNeedVerify.type = 3;
        }
        mAdapterListNeedVerify.notifyDataSetChanged();
    }

    // 延时后重新请求能力列表
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Waits 100 ms on the background thread. An interrupt only ends the wait early, and
            // onPostExecute still sends the query on the UI thread.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 请求后台更新能力列表
            service.queryUserAbilities(GlobalVarible.USER_ID);
        }
    }
}
