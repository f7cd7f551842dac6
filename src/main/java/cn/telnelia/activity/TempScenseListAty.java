/*
 * Lists scenes for quick publishing in an expandable list, with one group per distinct businessid
 * in GlobalVarible.CurrentScenseList and every scene of that business under it. When the global
 * list is empty, the scenes are requested, and the grouping and list are rebuilt when
 * HTTP_KEY_SCENESALL arrives. Tapping a scene records its sceneid, clears
 * GlobalVarible.scenseDescription and requests that scene's detail. The HTTP_KEY_SCENE_DETAIL
 * reply then opens ForHelpAty with the id and description.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.TempScenseAdapter;
import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kjframe.ui.BindView;

public class TempScenseListAty extends NRBBaseAty {
    @BindView(id = R.id.listview_scenselist)
    private ExpandableListView listview_scenselist;

    public TempScenseAdapter mTempScenseAdapter;

    @BindView(id = R.id.title_name)
    public TextView title_name;

    @BindView(id = R.id.title_left, click = true)
    public LinearLayout title_left;
    public String currentOrder = "0";

    /**
     * Holds one representative scene per businessid, in first-seen order; these supply the group
     * rows.
     */
    private List<ResponseScenseListBean.ScenseInfo> businessList = new ArrayList<ResponseScenseListBean.ScenseInfo>();
    /**
     * Maps each businessid to all scenes with that id, in global-list order; a group's children
     * are read from here.
     */
    private Map<String, List<ResponseScenseListBean.ScenseInfo>> scenseMap = new HashMap<>();
    private String currentSceneId;

    public int firstPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(ActionBarMode.CUSTOMTITILE);
        setRootViewResId(R.layout.aty_temp_scenselist);
        setmBottomNavigation(BottomNavigation.ALL);
        setTitileResId(R.layout.view_title_base);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Example: scenes with businessids A, B, A, C give businessList [s0, s1, s3] and scenseMap
     * A→[s0, s2], B→[s1], C→[s3]. Nothing is cleared first. With an empty global list this run
     * adds nothing, and the HTTP_KEY_SCENESALL callback fills the lists later.
     */
    private void initDate() {
        if (GlobalVarible.CurrentScenseList.size() == 0) {
            // The request goes out, but the grouping below still runs at once over the empty list.
            UserService.getSenseAll();
        }

        for (int i = 0; i < GlobalVarible.CurrentScenseList.size(); i++) {
            // The first scene is added directly. Each later one is added only if no earlier
            // representative shares its businessid, found by a linear scan per scene.
            if (i != 0) {
                boolean isInList = false;
                for (int j = 0; j < businessList.size(); j++) {
                    if (GlobalVarible.CurrentScenseList.get(i).businessid
                            .equals(businessList.get(j).businessid)) {
                        isInList = true;
                        break;
                    }
                }
                if (!isInList)
                    businessList.add(GlobalVarible.CurrentScenseList.get(i));
            } else
                businessList.add(GlobalVarible.CurrentScenseList.get(i));
        }

        for (int i = 0; i < businessList.size(); i++) {
            List<ResponseScenseListBean.ScenseInfo> scenseList = new ArrayList<>();
            for (int j = 0; j < GlobalVarible.CurrentScenseList.size(); j++) {
                if (GlobalVarible.CurrentScenseList.get(j).businessid
                        .equals(businessList.get(i).businessid)) {
                    scenseList.add(GlobalVarible.CurrentScenseList.get(j));

                }
            }
            // put replaces any list stored earlier under the same businessid.
            scenseMap.put(businessList.get(i).businessid, scenseList);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_name.setText("快速发布");
        title_name.getPaint().setFakeBoldText(true);
        title_left.setVisibility(View.VISIBLE);
        initDate();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when "order" is absent, so currentOrder can become
            // null even when extras exist.
            currentOrder = extras.getString("order");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so the next onResume reads the newest "order" extra instead
        // of the one the activity was started with.
        setIntent(intent);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                // Result code 1 is set before going back, so the calling screen receives it.
                setResult(1);
                onBackPressed();
                break;

        }
    }

    /**
     * Each call builds a new adapter over the shared businessList and scenseMap, replacing the one
     * previously set on the list view.
     */
    public void initListView() {
        // 设置适配器
        mTempScenseAdapter = new TempScenseAdapter(this, businessList, scenseMap);

        listview_scenselist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // groupPosition indexes businessList, and childPosition indexes the scene list
                // stored under that business in scenseMap.
                currentSceneId = scenseMap.get(businessList.get(groupPosition).businessid)
                        .get(childPosition).sceneid;
                // Cleared before the request, so an earlier scene's description is not carried
                // into the next ForHelpAty launch.
                GlobalVarible.scenseDescription = "";
                UserService.getSenesDetail(currentSceneId);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        listview_scenselist.setAdapter(mTempScenseAdapter);
        // Removes the default expand and collapse arrow.
        listview_scenselist.setGroupIndicator(null);
    }

    @Override
    public void initData() {
        super.initData();
        mCallBack = new HanderCallBack() {

            @Override
            public void onReciveMessage(int what) {
                switch (what) {

                    case StaticVarible.HTTP_KEY_SCENESALL:
                        initDate();
                        initListView();
                        break;
                    case StaticVarible.HTTP_KEY_SCENE_DETAIL:
                        Intent intent = new Intent();
                        intent.setClass(TempScenseListAty.this, ForHelpAty.class);
                        // Passes type "0", the sceneid chosen by the last child click, and the
                        // description held in GlobalVarible.scenseDescription.
                        intent.putExtra("type", "0");
                        intent.putExtra("sceneid", currentSceneId);
                        intent.putExtra("sceneDescription", GlobalVarible.scenseDescription);
                        startActivity(intent);
                        break;
                }
            }
        };
    }
}
