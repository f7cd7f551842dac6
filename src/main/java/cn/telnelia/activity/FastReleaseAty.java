/*
 * Shows business categories beside their scenes in two linked lists, with a text search over
 * scenes. It builds the categories from the cached GlobalVarible.CurrentScenseList with a made-up
 * first category "-100", whose scenes come from MainScenseList. If that cache is empty, it
 * requests all scenes and builds the lists when the HTTP_KEY_SCENESALL reply arrives. Picking a
 * search result, pressing the universal-scene button or receiving the config reply all request a
 * scene's detail. The HTTP_KEY_SCENE_DETAIL reply resets the search and opens ForHelpAty with that
 * scene.
 */
package cn.telnelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.BusinessAdapter;
import cn.telnelia.adapter.ScenceAdapter;
import cn.telnelia.adapter.ScenceListAdapter;
import cn.telnelia.adapter.SearchScenceAdapter;
import cn.telnelia.bean.ResponseScenseListBean.ScenseInfo;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class FastReleaseAty extends NRBBaseAty {
	@BindView(click = true, id = R.id.wanneng_scence_iv)
	public ImageView wanneng_scence_iv;
	@BindView(click = true, id = R.id.search_iv)
	public ImageView search_iv;
	@BindView(id = R.id.businesslist_lv)
	public ListView businesslist_lv;
	@BindView(id = R.id.scencelist_lv)
	public ListView scencelist_lv;
	@BindView(id = R.id.business_name_tv)
	public TextView business_name_tv;
	@BindView(id = R.id.search_result_lv)
	public ListView search_result_lv;
	@BindView(id = R.id.search_text_et)
	public EditText search_text_et;
	@BindView(id = R.id.search_result_layout)
	public LinearLayout search_result_layout;

	// 底部菜单按钮定义
	@BindView(click = true, id = R.id.bottom_menu_forhelp)
	public LinearLayout bottom_menu_forhelp;
	@BindView(click = true, id = R.id.bottom_menu_tohelp)
	public LinearLayout bottom_menu_tohelp;
	@BindView(click = true, id = R.id.bottom_menu_tasklist)
	public LinearLayout bottom_menu_tasklist;
	@BindView(click = true, id = R.id.bottom_menu_my)
	public LinearLayout bottom_menu_my;
	@BindView(id = R.id.tv_message_no)
	public TextView tv_message_no;

	/**
	 * pop and ll_popup are set only by initSearchResult.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;

	// 当前业务点
	public int currentBusinessIndex = -1;

	/**
	 * True while search results are on screen; it decides what search_iv does on its next click.
	 */
	private boolean isSearching = false;

	private BusinessAdapter businessAdapter;
	private ScenceAdapter scenceAdapter;
	private SearchScenceAdapter searchScenceAdapter;
	/**
	 * One entry per businessid, with the made-up "-100" entry first; type 1 marks the selected
	 * entry and type 0 the others.
	 */
	private List<ScenseInfo> businessList = new ArrayList<ScenseInfo>();
	/**
	 * Maps each businessid in businessList to the scenes shown under that category.
	 */
	private Map<String, List<ScenseInfo>> scenseMap = new HashMap<String, List<ScenseInfo>>();
	private List<ScenseInfo> searchResult = new ArrayList<ScenseInfo>();

	public int firstPoint = 0;

	/**
	 * Every text change runs the search again, so the results follow the typing and an emptied
	 * field hides them.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			getSearchResult();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
		setRootViewResId(R.layout.aty_fast_release);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Example: cached scenes with businessids A, B, A give businessList [-100, first A scene, B
	 * scene]. scenseMap then maps -100 to copies of MainScenseList, A to both A scenes and B to
	 * its one scene. The category entries are the scene objects themselves, with type reset to 0.
	 */
	private void initDate() {
		if (GlobalVarible.CurrentScenseList.size() != 0) {
			ScenseInfo senseInfo = new ScenseInfo();
			senseInfo.businessid = "-100";
			senseInfo.businessname = "常用分类";
			senseInfo.type = 0;
			businessList.add(senseInfo);
			for (int i = 0; i < GlobalVarible.CurrentScenseList.size(); i++) {
				ScenseInfo temp = GlobalVarible.CurrentScenseList.get(i);
				temp.type = 0;
				temp.addType = 1;
				// Linear scan: a businessid already in the list is skipped, so each id appears
				// once. The first scene is added without a check.
				if (i != 0) {
					boolean isInList = false;
					for (int j = 0; j < businessList.size(); j++) {
						if (temp.businessid
								.equals(businessList.get(j).businessid)) {
							isInList = true;
							break;
						}
					}
					if (!isInList) {
						businessList.add(temp);
					}
				} else {
					businessList.add(temp);
				}
			}

			// init scenceMap
			for (int i = 0; i < businessList.size(); i++) {
				// Index 0 is the made-up category. Its scenes are new objects that carry its id
				// and name, so the MainScenseList entries are left unchanged.
				if (i == 0) {
					List<ScenseInfo> scenseList = new ArrayList<ScenseInfo>();
					for (int j = 0; j < GlobalVarible.MainScenseList.size(); j++) {
						ScenseInfo temp = new ScenseInfo();
						temp.businessid = businessList.get(i).businessid;
						temp.businessname = businessList.get(i).businessname;
						temp.sceneid = GlobalVarible.MainScenseList.get(j).sceneid;
						temp.scenename = GlobalVarible.MainScenseList.get(j).scenename;
						temp.sceneicon = GlobalVarible.MainScenseList.get(j).sceneicon;
						temp.addType = 1;
						temp.type = 0;
						scenseList.add(temp);
					}
					scenseMap.put(businessList.get(i).businessid, scenseList);
				} else {
					// Other categories get the cached scene objects themselves, filtered by
					// businessid and kept in cache order.
					List<ScenseInfo> scenseList = new ArrayList<ScenseInfo>();
					for (int k = 0; k < GlobalVarible.CurrentScenseList.size(); k++) {
						if (GlobalVarible.CurrentScenseList.get(k).businessid
								.equals(businessList.get(i).businessid)) {
							scenseList.add(GlobalVarible.CurrentScenseList
									.get(k));
						}
					}
					scenseMap.put(businessList.get(i).businessid, scenseList);
				}
			}
		} else {
			// The reply is handled in initData's callback, which runs initDate and initListView
			// again.
			UserService.getSenseAll();
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// initDate must fill businessList before initListView reads it; search results start
		// hidden.
		initDate();
		initListView();
		search_result_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is zeroed before the request, so the badge stays hidden unless the
		// HTTP_KEY_GET_UNREAD_MSG reply sets a new value.
		StaticVarible.unreadMsgNo = 0;
		UserService.getUnreadMsg();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one that
		// first started the activity.
		setIntent(intent);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.wanneng_scence_iv:
			// Without a universal scene id, the config for "universalScene" is requested; the
			// HTTP_KEY_GETCONFIG reply then takes the same steps as the else branch.
			if (StringUtils.isEmpty(GlobalVarible.wannengScenceId)) {
				UserService.getConfigInfo("universalScene");
			} else {
				GlobalVarible.currentSceneId = GlobalVarible.wannengScenceId;
				GlobalVarible.scenseDescription = "";
				UserService.getSenesDetail(GlobalVarible.currentSceneId);
			}
			break;
		case R.id.search_iv:
			if (isSearching) {
				// Clearing the text also fires textWatcher, which runs getSearchResult with an
				// empty key.
				search_text_et.setText("");
				search_result_layout.setVisibility(View.GONE);
				search_iv.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.fast_search));
			} else {
				getSearchResult();
				search_iv.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.fast_delete));
			}
			// A search stands while the field holds text; the cleared field ends it.
			isSearching = !StringUtils.isEmpty(search_text_et.getText().toString());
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
		default:
			break;
		}
	}

	/**
	 * The category and scene lists are set up only when there is at least one category; the search
	 * watcher is attached in either case.
	 */
	public void initListView() {
		wanneng_scence_iv.requestFocus();
		if (businessList.size() > 0) {
			// init scence listview
			ScenceListAdapter adapter = new ScenceListAdapter(this,
					businessList, scenseMap, false, "");
			scencelist_lv.setAdapter(adapter);
			scencelist_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// When scrolling stops, the first visible row's position is used directly as
					// an index into businessList. For example, resting with row 2 at the top
					// clears the old highlight, marks businessList[2] and redraws the category
					// list.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						int position = scencelist_lv.getFirstVisiblePosition();
						businessList.get(currentBusinessIndex).type = 0;
						businessList.get(position).type = 1;
						currentBusinessIndex = position;
						businessAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			// init business listview
			currentBusinessIndex = 0;
			businessList.get(0).type = 1;
			businessAdapter = new BusinessAdapter(this, businessList);
			businesslist_lv.setAdapter(businessAdapter);
			freshGvData(0);
			businesslist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A click moves the type flag from the old category to the clicked one,
					// redraws the list and scrolls the scene list to the matching row.
					businessList.get(currentBusinessIndex).type = 0;
					businessList.get(position).type = 1;
					currentBusinessIndex = position;
					businessAdapter.notifyDataSetChanged();
					freshGvData(position);
				}
			});
		}
		search_text_et.addTextChangedListener(textWatcher);
	}

	/**
	 * A non-empty key shows the results layout, queries AppInit.helper.querylike and builds a new
	 * adapter each time; an empty key hides the results and restores the search icon.
	 */
	private void getSearchResult() {
		String key = search_text_et.getText().toString();
		if (!StringUtils.isEmpty(key)) {
			isSearching = true;
			search_iv.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.fast_delete));
			search_result_layout.setVisibility(View.VISIBLE);
			searchResult = AppInit.helper.querylike(key);
			search_text_et.requestFocus();
			searchScenceAdapter = new SearchScenceAdapter(this, searchResult);
			search_result_lv.setAdapter(searchScenceAdapter);
			search_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// searchResult is read when the click happens, so the position indexes the
					// latest query's results.
					GlobalVarible.currentSceneId = searchResult.get(position).sceneid;
					GlobalVarible.scenseDescription = "";
					UserService.getSenesDetail(GlobalVarible.currentSceneId);
				}
			});
		} else {
			isSearching = false;
			search_iv.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.fast_search));
			search_result_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a popup and points search_result_lv at the popup's list, replacing the bound view; a
	 * touch on the popup's parent layout dismisses it.
	 */
	public void initSearchResult(Context mContext) {
		pop = new PopupWindow(mContext);
		View view = getLayoutInflater().inflate(
				R.layout.search_result_popup, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setContentView(view);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		search_result_lv = (ListView) view.findViewById(R.id.search_result_lv);

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	private void freshGvData(int position) {
		// Puts the scene row at position at the top of the list, with no offset.
		scencelist_lv.setSelectionFromTop(position, 0);
	}

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int code) {
				switch (code) {
				case StaticVarible.HTTP_KEY_SCENESALL:
					initDate();
					initListView();
					break;
				case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:
					if (StaticVarible.unreadMsgNo == 0) {
						tv_message_no.setVisibility(TextView.INVISIBLE);
					} else {
						tv_message_no.setVisibility(TextView.VISIBLE);
						tv_message_no
								.setText(String.valueOf(StaticVarible.unreadMsgNo));
					}
					break;
				case StaticVarible.HTTP_KEY_GETCONFIG:
					// The universal scene becomes the current scene and its detail is requested,
					// as on the button path.
					GlobalVarible.currentSceneId = GlobalVarible.wannengScenceId;
					GlobalVarible.scenseDescription = "";
					UserService.getSenesDetail(GlobalVarible.currentSceneId);
					break;
				case StaticVarible.HTTP_KEY_SCENE_DETAIL:
					// The search is reset before ForHelpAty opens, so the lists show when the user
					// comes back; the detail reply supplies the scene id and description.
					isSearching = false;
					search_text_et.setText("");
					search_iv.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.fast_search));
					search_result_layout.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(FastReleaseAty.this, ForHelpAty.class);
					intent.putExtra("type", "0");
					intent.putExtra("sceneid", GlobalVarible.currentSceneId);
					intent.putExtra("sceneDescription",
							GlobalVarible.scenseDescription);
					startActivity(intent);
					break;
				}
			}
		};
	}
}
