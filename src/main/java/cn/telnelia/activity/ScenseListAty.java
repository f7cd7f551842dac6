/*
 * Shows scenes grouped by business in two linked lists, a business index and a scene list, sharing
 * one index per business. initDate builds the groups from GlobalVarible.CurrentScenseList and
 * marks each scene by whether it is already in MainScenseList. When that list is empty it calls
 * UserService.getSenseAll and rebuilds once HTTP_KEY_SCENESALL arrives. Tapping a business scrolls
 * the scene list to it, and scrolling highlights the business at the first visible row by moving
 * the type flag. An HTTP_KEY_SCENESADD message returns result 10 to the caller.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.BusinessAdapter;
import cn.telnelia.adapter.ScenceAdapter;
import cn.telnelia.adapter.ScenceListAdapter;
import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class ScenseListAty extends NRBBaseAty{
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.businesslist_lv)
	public ListView businesslist_lv;
	@BindView(id = R.id.scencelist_lv)
	public ListView scencelist_lv;
	/**
	 * Order value from the "order" extra, passed to ScenceListAdapter; stays "0" without extras.
	 */
	public String currentOrder="0";
	/**
	 * Index of the highlighted business; -1 until initListView selects the first one.
	 */
	public int currentBusinessIndex=-1;
	private BusinessAdapter businessAdapter;
	private ScenceAdapter scenceAdapter;
	/**
	 * One representative scene per distinct businessid, in first-seen order.
	 */
	private List<ResponseScenseListBean.ScenseInfo> businessList=new ArrayList<ResponseScenseListBean.ScenseInfo>();
	/**
	 * Maps each businessid to all of its scenes, kept in CurrentScenseList order.
	 */
	private Map<String,List<ResponseScenseListBean.ScenseInfo>> scenseMap =new HashMap<String,List<ResponseScenseListBean.ScenseInfo>>();
	public int firstPoint = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_scenselist);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_scenselist);
		setIsSwip(false);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("添加场景");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		Bundle bundle = getIntent().getExtras();//获取Bundle
		if (bundle != null) {
			currentOrder = bundle.getString("order");
		}
		initDate();
		initListView();
	}

	private void initDate() {
		// Groups are built only from an already loaded global list; otherwise the server is asked
		// and the reply path calls initDate again.
		if (GlobalVarible.CurrentScenseList.size() != 0) {
			// addType 1 marks scenes whose sceneid already appears in MainScenseList and 0 the
			// rest; sceneids A and B, with B in the main list, give A=0 and B=1.
			for (int i = 0; i < GlobalVarible.CurrentScenseList.size(); i++) {
				boolean hasInMain = false;
				for (int j = 0; j < GlobalVarible.MainScenseList.size(); j++) {
					if (GlobalVarible.MainScenseList.get(j).sceneid.equals(GlobalVarible.CurrentScenseList.get(i).sceneid)) {
						hasInMain = true;
						GlobalVarible.CurrentScenseList.get(i).addType = 1;
						break;
					}
				}
				if (!hasInMain) {
					GlobalVarible.CurrentScenseList.get(i).addType = 0;
				}
			}
			// The first scene always starts a group; later scenes start one only when no earlier
			// group shares their businessid, and those new representatives get type 0.
			for (int i = 0; i < GlobalVarible.CurrentScenseList.size(); i++) {
				boolean isInList = false;
				if (i == 0) {
					businessList.add(GlobalVarible.CurrentScenseList.get(i));
				} else {
					for (int j = 0; j < businessList.size(); j++) {
						if (GlobalVarible.CurrentScenseList.get(i).businessid.equals(businessList.get(j).businessid)) {
							isInList = true;
							break;
						}
					}
					if (!isInList) {
						GlobalVarible.CurrentScenseList.get(i).type = 0;
						businessList.add(GlobalVarible.CurrentScenseList.get(i));
					}
				}
			}
			// Each group collects every scene with its businessid; businessids X, Y, X give
			// businessList [s0, s1] and a map of X to [s0, s2] and Y to [s1].
			for (int i = 0; i < businessList.size(); i++) {
				List<ResponseScenseListBean.ScenseInfo> scenseList = new ArrayList<ResponseScenseListBean.ScenseInfo>();
				for (int j = 0; j < GlobalVarible.CurrentScenseList.size(); j++) {
					if (GlobalVarible.CurrentScenseList.get(j).businessid.equals(businessList.get(i).businessid)) {
						scenseList.add(GlobalVarible.CurrentScenseList.get(j));
					}
				}
				scenseMap.put(businessList.get(i).businessid, scenseList);
			}
		}else{
			UserService.getSenseAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left:
				// Result code 1 is returned on back, against 10 after a scene is added.
				setResult(1);
				onBackPressed();
				break;
		}
	}
	public void initListView() {
		if (businessList.size() > 0) {
			ScenceListAdapter adapter = new ScenceListAdapter(ScenseListAty.this, businessList, scenseMap, true, currentOrder);
			scencelist_lv.setAdapter(adapter);
			scencelist_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops, the first visible row picks the business to highlight;
					// only the previous and new entries change type.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						int position = scencelist_lv.getFirstVisiblePosition();
						businessList.get(currentBusinessIndex).type = 0;
						businessList.get(position).type = 1;
						currentBusinessIndex = position;
						businessAdapter.notifyDataSetChanged();
					}
				}
			});

			// The first business is highlighted at start and the scene list is positioned at its
			// top.
			currentBusinessIndex = 0;
			businessList.get(0).type = 1;
			businessAdapter = new BusinessAdapter(ScenseListAty.this, businessList);
			businesslist_lv.setAdapter(businessAdapter);
			freshGvData(0);
			businesslist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				                        int position, long id) {
					// Clearing the old highlight before setting the new one keeps exactly one
					// business with type 1.
					businessList.get(currentBusinessIndex).type = 0;
					businessList.get(position).type = 1;
					currentBusinessIndex = position;
					businessAdapter.notifyDataSetChanged();
					freshGvData(position);
				}
			});
		}
	}
	/**
	 * 将场景列表定位到指定位置
	 */
	private void freshGvData(int position) {

		scencelist_lv.setSelectionFromTop(position, 0);//直接定位到指定位置

	}

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int code) {
				switch (code) {
					case StaticVarible.HTTP_KEY_SCENESADD:
						setResult(10);
						onBackPressed();
						break;
					case StaticVarible.HTTP_KEY_SCENESALL://获取所有场景
						// Rebuilding appends to businessList and scenseMap without clearing them,
						// then creates fresh adapters.
						initDate();
						initListView();
						break;
					default:
						break;
				}

			}
		};

	}
}
