/*
 * Hosts two tabs in fl_detail_container, news (NewsFragment, tag "two") and messages (MsgFragment,
 * tag "three"), chosen with a RadioGroup. Each fragment is created the first time its tab is
 * needed and then shown or hidden, not replaced, so a tab keeps its state while the other one is
 * visible. The "type" extra picks the starting tab: "1" opens news and any other value opens
 * messages. News and message responses that arrive through mMessageCallBack are passed on to every
 * listener registered with addListener.
 */
package cn.telnelia.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.msg.MsgFragment;
import cn.telnelia.activity.msg.NewsFragment;
import cn.telnelia.common.StaticVarible;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * @Description: 消息管理界面
 */
public class MsgManagerAty extends NRBBaseAty {
    private Fragment newsFragment;
    private Fragment msgFragment;
    @BindView(id = R.id.btn_one)
    public RadioButton btn_one;
    @BindView(id = R.id.btn_two)
    public RadioButton btn_two;
    @BindView(id = R.id.title_left, click = true)
    public LinearLayout title_left;
    @BindView(id = R.id.title_name)
    public TextView title_name;
    @BindView(id = R.id.btn_one_line)
    public View btn_one_line;
    @BindView(id = R.id.btn_two_line)
    public View btn_two_line;

    /**
     * Filled through addListener; nothing is ever removed, and a listener added twice is called
     * twice for each response.
     */
    private List<onReciveDataListener> listeners = new ArrayList<onReciveDataListener>();

    public interface onReciveDataListener {
        void onReciveData(Message msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_msg);
        setTitileResId(R.layout.view_title_base);
        setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
        setIsSwip(false);
        IS_WAITDIALOG = false;
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, and passed to initView, which picks the starting tab from it.
        String type = getIntent().getStringExtra("type");
        initView(type);
    }

    public void initView(String type) {
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_detail);
        // The listener is attached before the default tab is checked below, so the call to
        // setChecked (when it changes the checked button) goes through this listener and shows the
        // tab.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //点击切换Fragment
                if (checkedId == R.id.btn_one) {
                    // Each fragment is made at most once; later tab switches reuse the same
                    // instance.
                    if (newsFragment == null) {
                        createNewsFragment();
                    }
                    showFrament(newsFragment);
                } else if (checkedId == R.id.btn_two) {
                    if (msgFragment == null) {
                        createMsgFragment();
                    }
                    showFrament(msgFragment);
                }
            }
        });
        // After a recreation the tabs added before come back with the activity: reuse them.
        newsFragment = getFragmentManager().findFragmentByTag("two");
        msgFragment = getFragmentManager().findFragmentByTag("three");
        // The starting fragment is created before setChecked, so the listener finds it ready and
        // just shows it.
        if ("1".equals(type)) {
            if (newsFragment == null) createNewsFragment();
            btn_one_line.setVisibility(View.VISIBLE);
            btn_two_line.setVisibility(View.INVISIBLE);
            btn_one.setChecked(true);
        } else {
            if (msgFragment == null) createMsgFragment();
            btn_one_line.setVisibility(View.INVISIBLE);
            btn_two_line.setVisibility(View.VISIBLE);
            btn_two.setChecked(true);
        }
    }

    /**
     * Hides whichever other tab fragment exists, sets the underlines, then shows the requested one
     * in one transaction; a null argument does nothing.
     */
    private void showFrament(Fragment showf) {

        if (showf != null) {

            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Example: showing msgFragment while newsFragment exists takes this branch, which
            // hides news and underlines the second tab; the next branch is skipped because showf
            // is msgFragment. If the other fragment was never created, the underlines are left as
            // initView set them.
            if (showf != newsFragment && newsFragment != null) {
                btn_one_line.setVisibility(View.INVISIBLE);
                btn_two_line.setVisibility(View.VISIBLE);
                transaction.hide(newsFragment);
            }

            if (showf != msgFragment && msgFragment != null) {
                btn_one_line.setVisibility(View.VISIBLE);
                btn_two_line.setVisibility(View.INVISIBLE);
                transaction.hide(msgFragment);
            }
            transaction.show(showf);
            transaction.commit();

        }
    }

    @Override
    public void onClick(View v) {
        // Click events are passed to widgetClick, where the title_left tap is handled.
        widgetClick(v);
    }

    /**
     * Adds the news fragment under tag "two" in its own transaction; a later showFrament call in
     * the same pass commits a second transaction, and the two run in the order they were
     * committed.
     */
    private void createNewsFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        newsFragment = new NewsFragment();
        transaction.add(R.id.fl_detail_container, newsFragment, "two");
        transaction.commit();
    }

    private void createMsgFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        msgFragment = new MsgFragment();
        transaction.add(R.id.fl_detail_container, msgFragment, "three");
        transaction.commit();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("消息");
        title_name.getPaint().setFakeBoldText(true);
        title_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initBottomNavagation() {
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        mMessageCallBack = new HanderMessageCallBack() {
            public void onReciveMessage(Message msg) {
                // Only news and message responses are passed on; any other message is ignored
                // here.
                if (msg.what == StaticVarible.HTTP_KEY_GET_NEWS || msg.what == StaticVarible.HTTP_KEY_GET_MSG) {
                    for (onReciveDataListener listener : listeners) {
                        listener.onReciveData(msg);
                    }
                }
            }
        };

        mCallBack = new HanderCallBack() {
            // All integer codes are ignored on this screen.
            public void onReciveMessage(int code) {

            }
        };

    }

    /**
     * Fragments call this to get news and message responses; the list is a plain ArrayList, so
     * calls are expected on the main thread.
     */
    public void addListener(onReciveDataListener listener) {
        listeners.add(listener);
    }

}
