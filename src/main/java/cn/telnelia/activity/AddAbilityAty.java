/*
 * Lets the user browse and search abilities grouped by profession and add them. Two lists share
 * the global profession list. The left one shows professions and marks the selected one with type
 * 1. The right one shows each profession's abilities, and scrolling or tapping keeps the two in
 * step. initDate marks which abilities the user already has by matching names against the global
 * self and certified lists, and initView rebuilds both adapters; both run on creation, on every
 * resume and after server replies.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.telnelia.R;
import cn.telnelia.adapter.NewAbilityAdapter;
import cn.telnelia.adapter.ProfessionAdapter;
import cn.telnelia.adapter.SearchAbilityAdapter;
import cn.telnelia.bean.response.QueryProfessionsBean;
import cn.telnelia.bean.view.MyAbilityListViewBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * @description 添加能力类
 */
public class AddAbilityAty extends NRBBaseAty {

	/**
	 * Position of the profession currently marked with type 1. It stays -1 until initView finds a
	 * non-empty list.
	 */
	private int currentBusinessIndex = -1;
	private boolean isSearching = false;

	@BindView(id=R.id.title_left,click=true)
	public LinearLayout title_left;
	@BindView(id=R.id.abilitylist_lv)
	public ListView abilitylist_lv;
	@BindView(id=R.id.professionlist_lv)
	public ListView professionlist_lv;
	@BindView(id=R.id.search_text_et)
	public EditText search_text_et;
	@BindView(id=R.id.search_iv,click=true)
	public ImageView search_iv;
	@BindView(id=R.id.search_result_layout)
	public LinearLayout search_result_layout;
	@BindView(id=R.id.search_result_lv)
	public ListView search_result_lv;

	public ArrayList<QueryProfessionsBean.ProfessionItem> mylist;
	AbilityService service = new AbilityService();

	/**
	 * Every text change reruns the search, including the clearing done by the search button and by
	 * picking a result. Empty text hides the results.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			getSearchResult();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_addability);
		setTitileResId(R.layout.view_title_addability);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		initDate();
		initView();
		search_result_layout.setVisibility(View.GONE);
	}

	/**
	 * Recomputes flags in place on the shared global list. Every profession gets type 0, and each
	 * ability gets hasAdded from a name match.
	 */
	private void initDate() {
		if (GlobalVarible.currentAbilityList.size() == 0) {
			// While the global list is empty, a query is sent and the loops below see nothing. The
			// HTTP_KEY_ABILITIES_QUERYPROFESSION case in initData reruns initDate and initView to
			// fill the screen.
			AbilityService service = new AbilityService();
			service.queryAllAvailableAbilities(GlobalVarible.USER_ID);
		}

		for (int i = 0; i < GlobalVarible.currentAbilityList.size(); i++) {
			QueryProfessionsBean.ProfessionItem professionItem = GlobalVarible.currentAbilityList.get(i);
			// Because type is cleared on every profession here, initView has to set the selection
			// again, and it marks index 0.
			professionItem.type = 0;
			for (int j = 0; j < professionItem.abilityList.size(); j++) {
				QueryProfessionsBean.AbilityItem item = GlobalVarible.currentAbilityList.get(i).abilityList.get(j);
				boolean hasIn;
				// requirecertification 0 or 2 is checked against SelfAbilitiesList, and any other
				// value against CertifyAbilitiesList, comparing title to name with equals.
				// Example: an ability named "A" with requirecertification 1 and a certified entry
				// titled "A" gets hasAdded 1 and that entry's status. With no match it gets
				// hasAdded 0 and keeps its old status.
				if (item.requirecertification==0||item.requirecertification==2) {
					hasIn = false;
					for (int k = 0; k <GlobalVarible.SelfAbilitiesList.size() ; k++) {
						if (GlobalVarible.SelfAbilitiesList.get(k).title.equals(item.name)) {
							hasIn = true;
							break;
						}
					}
					if (hasIn) {
						item.hasAdded = 1;
					} else {
						item.hasAdded = 0;
					}
				} else {
					hasIn = false;
					for (int k = 0; k <GlobalVarible.CertifyAbilitiesList.size(); k++) {
						if (GlobalVarible.CertifyAbilitiesList.get(k).title.equals(item.name)) {
							item.status = GlobalVarible.CertifyAbilitiesList.get(k).data.status;
							hasIn = true;
							break;
						}
					}
					if (hasIn) {
						GlobalVarible.currentAbilityList.get(i).abilityList.get(j).hasAdded = 1;
					} else {
						GlobalVarible.currentAbilityList.get(i).abilityList.get(j).hasAdded = 0;
					}
				}
			}
		}
	}

	private ProfessionAdapter professionAdapter;
	private NewAbilityAdapter newAbilityAdapter;

	/**
	 * Only a non-empty list gets adapters and list listeners. The search watcher is attached in
	 * either case.
	 */
	public void initView() {
		if (GlobalVarible.currentAbilityList.size() > 0) {
            // Selection restarts at the first profession on each call, matching the type reset
            // done by initDate.
            currentBusinessIndex = 0;
			GlobalVarible.currentAbilityList.get(currentBusinessIndex).type = 1;
			// Both adapters get the same list, so row i of the ability list belongs to profession
			// i. The scroll and click handlers rely on this to map one list onto the other.
			professionAdapter = new ProfessionAdapter(this, GlobalVarible.currentAbilityList);
			professionlist_lv.setAdapter(professionAdapter);
			newAbilityAdapter = new NewAbilityAdapter(this, GlobalVarible.currentAbilityList);
			abilitylist_lv.setAdapter(newAbilityAdapter);

			abilitylist_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					switch (scrollState) {
						// 当不滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// When scrolling stops, the profession of the first visible ability
							// row becomes the selection. Example: stopping with row 2 at the top
							// clears type on the old index, sets it on 2, and refreshes both
							// lists.
							int position = abilitylist_lv.getFirstVisiblePosition();
                            GlobalVarible.currentAbilityList.get(currentBusinessIndex).type = 0;
							GlobalVarible.currentAbilityList.get(position).type = 1;
							currentBusinessIndex = position;
							newAbilityAdapter.notifyDataSetChanged();
							professionAdapter.notifyDataSetChanged();
							break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

			// Starts the ability list at its first row.
			freshGvData(0);
			professionlist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Example: tapping profession 3 moves the type 1 mark from
					// currentBusinessIndex to 3, then scrolls the ability list so row 3 sits at
					// the top.
					GlobalVarible.currentAbilityList.get(currentBusinessIndex).type = 0;
					GlobalVarible.currentAbilityList.get(position).type = 1;
					currentBusinessIndex = position;
					professionAdapter.notifyDataSetChanged();
					newAbilityAdapter.notifyDataSetChanged();
					freshGvData(position);
				}
			});
		}
		search_text_et.addTextChangedListener(textWatcher);
	}

	private void freshGvData(int position) {
		// An offset of 0 puts the given row flush with the top of the visible area.
		abilitylist_lv.setSelectionFromTop(position, 0);
	}

	private List<onReciveDataListener> listeners = new ArrayList<onReciveDataListener>();

	public interface onReciveDataListener {
		public void onReciveData(Message msg);
	}

	public void addListener(onReciveDataListener listener) {
		listeners.add(listener);
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// Recomputing on each resume lets hasAdded reflect abilities put into the global lists
		// while another screen was in front.
		initDate();
		initView();

	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			case R.id.search_iv:
				// While results are showing, the button clears the text and closes them. Otherwise
				// it runs the search on the current text.
				if (isSearching) {
					search_text_et.setText("");
					search_result_layout.setVisibility(View.GONE);
					search_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fast_search));
				} else {
					getSearchResult();
					search_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fast_delete));
				}
				// The flag follows whether results show, as getSearchResult left them.
				isSearching = search_result_layout.getVisibility() == View.VISIBLE;
				break;
			default:
				break;
		}
	}

	public int firstPoint = 0;
	private List<QueryProfessionsBean.AbilityItem> searchResult;
	public SearchAbilityAdapter searchAbilityAdapter;

	/**
	 * Queries AppInit.helper.queryabilitylike on each call and replaces the adapter and the item
	 * listener. An empty keyword only hides the results and restores the search icon.
	 */
	private void getSearchResult() {
		final String keyword = search_text_et.getText().toString();
		if (!StringUtils.isEmpty(keyword)) {
			isSearching = true;
			search_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fast_delete));
			search_result_layout.setVisibility(View.VISIBLE);
			searchResult = AppInit.helper.queryabilitylike(keyword);
			search_text_et.requestFocus();
			searchAbilityAdapter = new SearchAbilityAdapter(AddAbilityAty.this, searchResult);
			search_result_lv.setAdapter(searchAbilityAdapter);
			search_result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
														// 声明该事件用来处理ListView某一子项被选中后的操作
														public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

															// Picking a result first clears the search, which
															// also fires the watcher with empty text. It then
															// shows a dialog with the ability's description.
															search_text_et.setText("");
															search_result_layout.setVisibility(View.GONE);
															search_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fast_search));
															CommonDialog dilog;
															// requirecertification 1 leads to
															// UploadIdentificationAty with the ability id, and
															// any other value calls addSimpleAbility directly.
															// In both cases the action sits in
															// OnCommonDialogClickCancel and runs only when
															// hasAdded is 0; otherwise a toast says the ability
															// is already added.
															if (1 == searchResult.get(position).requirecertification) {
																dilog = new CommonDialog(AddAbilityAty.this, "能力信息",
																		searchResult.get(position).description, "取消", "确定", true,
																		new CommonDialog.CommonDialogClickListener() {
																			@Override
																			public void OnCommonDialogClickOk() {
																			}

																			@Override
																			public void OnCommonDialogClickCancel() {
																				if (searchResult.get(position).hasAdded == 0) {
																					// currentAddBean records the chosen ability, so the
																					// add reply case knows its name and certification
																					// type.
																					GlobalVarible.currentAddBean = searchResult.get(position);
																					Intent intent = new Intent(AddAbilityAty.this, UploadIdentificationAty.class);
																					intent.putExtra("abilityid", searchResult.get(position).id);
																					startActivity(intent);
																				} else {
																					AppContext.getCurrentActivity().toast("此能力已添加！");
																				}
																			}
																		});
																// 需要点中按钮进入认证页面添加能力
															} else {
																dilog = new CommonDialog(AddAbilityAty.this, "能力信息",
																		searchResult.get(position).description, "取消", "确定", false,
																		new CommonDialog.CommonDialogClickListener() {
																			@Override
																			public void OnCommonDialogClickOk() {
																			}

																			@Override
																			public void OnCommonDialogClickCancel() {
																				if (searchResult.get(position).hasAdded == 0) {
																					GlobalVarible.currentAddBean = searchResult.get(position);
																					AbilityService service = new AbilityService();
																					service.addSimpleAbility(GlobalVarible.USER_ID, searchResult.get(position).id);
																				} else {
																					AppContext.getCurrentActivity().toast("此能力已添加！");
																				}
																			}
																		});

															}
															dilog.showAtLocation(view, Gravity.CENTER, 0, 0);
														}
													}
			);
		} else {
			isSearching = false;
			search_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fast_search));
			search_result_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void initData() {
		super.initData();
		mMessageCallBack = new HanderMessageCallBack() {

			@Override
			public void onReciveMessage(Message msg) {
				switch (msg.what) {

					/**
					 * 更新能力列表
					 */
					case StaticVarible.HTTP_KEY_ABILITIES_QUERYPROFESSION:

						initDate();
						initView();

						break;
					case StaticVarible.HTTP_KEY_ABILITIES_ADD:
						// The reply object is read as a String, and only the exact text "OK"
						// counts as success.
						String answer = (String) msg.obj;

						if ("OK".equals(answer)) {

							toast("成功添加能力。");
							// The new entry goes into the list initDate searches, using the same
							// 0-or-2 rule, so the rerun below marks the ability as added. Example:
							// adding an ability with requirecertification 2 puts its name into
							// SelfAbilitiesList.
							MyAbilityListViewBean newbean = new MyAbilityListViewBean();
							newbean.title = GlobalVarible.currentAddBean.name;
							if (GlobalVarible.currentAddBean.requirecertification!=0&&GlobalVarible.currentAddBean.requirecertification!=2) {

								GlobalVarible.CertifyAbilitiesList.add(newbean);
							} else {
								GlobalVarible.SelfAbilitiesList.add(newbean);
							}

							initDate();
							initView();
							break;
						}
						if (msg.what == StaticVarible.HTTP_KEY_ABILITIES_ADD) {
							// Any other answer text becomes the message of a dialog whose
							// callbacks are both empty.
							CommonDialog dilog = new CommonDialog(AddAbilityAty.this, "提示信息",
									answer, null, "确定", false,
									new CommonDialog.CommonDialogClickListener() {
										@Override
										public void OnCommonDialogClickOk() {
										}

										@Override
										public void OnCommonDialogClickCancel() {
										}
									});
							dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						} else {
							toast(answer);
						}
						break;
					default:
						break;
				}
			}


		};
	}
}
