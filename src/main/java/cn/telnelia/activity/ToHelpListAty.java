/*
 * Shows a paged, pull-to-refresh list of nearby help requests fetched for the device's location,
 * and takes a tapped entry through an identity check to its detail screen. Requests go out through
 * UserService, and results return to mCallBack as message ids, with the payloads read from
 * GlobalVarible. showData is the one list that the adapter, the pull listeners and newDataRec all
 * work on. currentPage and hasNext are set before each fetch and tell newDataRec whether to
 * replace, append or overwrite a page. A Timer posts id 111 every second to redraw the rows and is
 * cancelled in onDestroy.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.ToHelpListAdapter;
import cn.telnelia.bean.ResponseToHelp;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class ToHelpListAty extends NRBBaseAty {

	@BindView(id=R.id.title_left,click=true)
	public LinearLayout title_left;
	@BindView(id=R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.tohelp_lv,click=true)
	public PullToRefreshListView tohelp_lv;
	@BindView(id = R.id.title_right, click = true)
	public RelativeLayout title_right;
	@BindView(id=R.id.area_tv)
	public TextView area_tv;
	@BindView(id=R.id.no_money_tv)
	public TextView no_money_tv;

	/**
	 * The page number is 1-based, and each request asks for GlobalVarible.PAGE_SIZE items.
	 * newDataRec steps it back after an empty page but never below 1.
	 */
	private int currentPage = 1;
	private ToHelpListAdapter adapter;
	/**
	 * The list is changed in place, and each change is followed by adapter.notifyDataSetChanged so
	 * the rows match it.
	 */
	private List<ResponseToHelp.ToHelpInfo> showData = new ArrayList<ResponseToHelp.ToHelpInfo>();
	/**
	 * True only between a pull-up that advanced currentPage and the next newDataRec, which then
	 * appends instead of trimming.
	 */
	private boolean hasNext = false;
	private Timer timer;

	/**
	 * Recorded on an item tap and read when identity status 1 arrives, to fetch that item's
	 * details.
	 */
	public ResponseToHelp.ToHelpInfo currentHelpBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_tohelp_list);
		setTitileResId(R.layout.view_title_tohelplist);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);

		// 每秒刷新一次列表显示
		timer = new Timer();
		// The first tick comes after one second, then every second after that. Each tick only
		// posts a message, so the redraw runs on the handler rather than the timer thread.
		timer.schedule(new RefreshTimerTask(), 1000, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntent();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		title_name.setText("附近求助");
		TextPaint tp = title_name.getPaint();
		tp.setFakeBoldText(true);

		// showData is still empty on first creation, so the empty label starts visible until
		// newDataRec fills the list.
		if (showData != null && showData.size() > 0) {
			no_money_tv.setVisibility(View.INVISIBLE);
		} else {
			no_money_tv.setVisibility(View.VISIBLE);
		}

		adapter = new ToHelpListAdapter(this, showData);
		tohelp_lv.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page or
		// reloads the current one.
		tohelp_lv.setMode(PullToRefreshBase.Mode.BOTH);
		tohelp_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				refreshData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 当前页已满时才加载下一页，否则重新加载当前页
				if (showData.size() == currentPage * GlobalVarible.PAGE_SIZE) {
					// For example, if PAGE_SIZE were 10 with currentPage 2 and 20 items shown,
					// page 3 is requested with hasNext true. With 17 items shown, page 2 is
					// requested again with hasNext false.
					currentPage++;
					hasNext = true;
				} else {
					hasNext = false;
				}
				refreshData();
			}
		});
		tohelp_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, indexes showData, and the size check skips taps
				// that fall outside the list.
				if (showData.size() > id && showData.get((int) id) != null) {
					// The outcome comes back later as an HTTP_KEY_CHECKIDSTATUS message, and only
					// status 1 goes on to use currentHelpBean.
					UserService.checkIDCertify();
					currentHelpBean = showData.get((int) id);
				}
			}
		});

		currentPage = 1;
		refreshData();
	}


	private void refreshData() {
		System.gc();
		getHelpList(currentPage);
	}

	private void newDataRec(List<ResponseToHelp.ToHelpInfo> data) {
		// Ends the pull animation whether or not the page brought data.
		tohelp_lv.onRefreshComplete();

		if (currentPage == 1) {
			showData.clear();
		} else if (!hasNext) {
			// Removes every item from the reloaded page's first index to the end, so the fresh
			// copy replaces it. With PAGE_SIZE 10, page 2 and 17 items, indexes 16 down to 10 go.
			for (int i = showData.size() - 1; i >= (currentPage - 1) * GlobalVarible.PAGE_SIZE; i--) {
				showData.remove(i);
			}
		}
		// A new page is appended once; a later reload of it replaces it.
		hasNext = false;

		// After an empty page, currentPage steps back so the next pull-up asks for the same number
		// again. An empty page 1 leaves the list cleared and the label visible.
		if (data.size() == 0) {
			adapter.notifyDataSetChanged();
			currentPage--;
			if (currentPage < 1) {
				currentPage = 1;
			}

		} else {
			showData.addAll(data);
			adapter.notifyDataSetChanged();
		}

		if (showData != null && showData.size() > 0) {
			no_money_tv.setVisibility(View.INVISIBLE);
		} else {
			no_money_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		super.initData();

		mCallBack = new NRBBaseAty.HanderCallBack() {

			@Override
			public void onReciveMessage(int msgId) {
				switch (msgId) {
				case 101:
					// The list is read straight from GlobalVarible.toHelpListInfos, and newDataRec
					// calls size on it, so it must be non-null here.
					newDataRec(GlobalVarible.toHelpListInfos);
					break;

				case 106:
					ResponseToHelpDetailBean.ToHelpDetailInfo detailData = GlobalVarible.toHelpDetailInfo;
					showDetailPop(detailData);
					break;

				case 107:
					toast("接单成功!请到任务列表中查看!");

					Intent intent = new Intent(ToHelpListAty.this,
							TaskListAty.class);
					// Opens the task list with both extras set to 1.
					intent.putExtra("OpenPage", 1);
					intent.putExtra("OpenCategory", 1);
					startActivity(intent);
					break;

				case StaticVarible.HTTP_KEY_CHECKIDSTATUS0:
					// 待验证
					CommonDialog checkingDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息",
							"您实名认证审核中，不能添加能力。请耐心等待！", null, "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {

								}
							});
					checkingDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS2:
					// 验证未通过
					CommonDialog notPassedDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息", "您实名认证未通过，不能添加能力。是否重新提交申请？",
							"取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								// Navigation to AbleManAty is wired to the cancel callback; the ok
								// callback does nothing.
								@Override
								public void OnCommonDialogClickCancel() {
									showActivity(ToHelpListAty.this,
											AbleManAty.class);

								}
							});
					notPassedDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS3:
					// 未进行验证
					CommonDialog notCertifiedDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息", "您尚未实名认证，不能添加能力。是否进行实名认证？",
							"取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									showActivity(ToHelpListAty.this,
											AbleManAty.class);

								}
							});
					notCertifiedDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				case 1102:
					// 未添加能力
					CommonDialog addAbilityDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息", "您尚未添加此能力，不能抢活。是否进行添加能力？",
							"取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									showActivity(ToHelpListAty.this,
											AddAbilityAty.class);

								}
							});
					addAbilityDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;

				// Both ids show the same dialog as 1102, leading to AddAbilityAty.
				case 1111:
				case 1112:
					// 未添加
					CommonDialog abilityMissingDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息", "您尚未添加此能力，不能抢活。是否进行添加能力？",
							"取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									showActivity(ToHelpListAty.this,
											AddAbilityAty.class);

								}
							});
					abilityMissingDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;

				case StaticVarible.HTTP_KEY_CHECKIDSTATUS1:
					// 已验证
					if (currentHelpBean != null) {
						startHelpDescription();
					}
					break;

				case 401:// 登录失效，需要重新登录
					CommonDialog logoutDialog = new CommonDialog(ToHelpListAty.this,
							"提示信息", "登陆失效，请重新登录！", null, "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
									// Clears the stored user before switching the current activity
									// to LoginAty.
									AppInit.loginOutUserInfo();
									AppContext.getCurrentActivity()
											.skipActivity(
													AppContext
															.getCurrentActivity(),
													LoginAty.class);
								}
							});
					logoutDialog.showAtLocation(
							ToHelpListAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				// 111 comes from RefreshTimerTask every second and falls through to default, which
				// only breaks.
				case 111:
					// adapter is null until initWidget runs, so this guard keeps an early timer
					// tick harmless.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				default:
					break;
				}
			}

		};
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// title_right acts as back, and the bottom menu ids switch between the main screens.
		switch (v.getId()) {
		case R.id.title_right:
			onBackPressed();
			break;

		case R.id.bottom_menu_forhelp:
			showActivity(this, NRBMainAty.class);
			break;

		case R.id.bottom_menu_tohelp:
			showActivity(this, ToHelpListAty.class);
			break;
		case R.id.bottom_menu_tasklist:
			showActivity(this, TaskListAty.class);
			break;
		case R.id.bottom_menu_my:
			showActivity(this, MyAty.class);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the per-second 111 messages once the activity is gone.
		timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// hasNext is not set here, so newDataRec either replaces page 1 or trims and replaces the
		// current page.
		getHelpList(currentPage);

		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			double longitude = aloc.getLongitude();
			double latitude = aloc.getLatitude();
			// A position of exactly 0,0 counts as having no fix yet, and message 100 is posted
			// after 200 ms instead.
			if (longitude == 0 && latitude == 0) {
				mHandler.sendEmptyMessageDelayed(100, 200);
			} else {
				area_tv.setText(aloc.getDistrict());
			}
		} else {
			// With no location at all, the district label is cleared.
			area_tv.setText("");
		}
	}

	private void getHelpList(int currentPage) {
		// Without a location, or with 0,0, no request is sent, so newDataRec is not reached for
		// this call.
		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			double longitude = aloc.getLongitude();
			double latitude = aloc.getLatitude();
			if (longitude == 0 && latitude == 0) {
				mHandler.sendEmptyMessageDelayed(100, 200);
			} else {
				// The coordinates are narrowed to float, and the third argument is passed empty.
				UserService.toHelpListInfo((float) longitude, (float) latitude,
						"", currentPage, GlobalVarible.PAGE_SIZE);
			}
		}
	}

	private void startHelpDescription() {
		// The detail result arrives as message 106, which showDetailPop turns into a
		// ToHelpDetailAty launch.
		UserService.toHelpDetail(currentHelpBean.id, "false");
	}

	public void showDetailPop(ResponseToHelpDetailBean.ToHelpDetailInfo info) {
		// Each detail field is passed as a separate extra under its lowercase field name.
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
		intent.putExtra("phone", info.phone);
		startActivity(intent);
	}

	/**
	 * Runs on the Timer's background thread and only sends 111, so the adapter refresh runs on the
	 * handler.
	 */
	public class RefreshTimerTask extends TimerTask {
		public void run() {
			mHandler.sendEmptyMessage(111);
		}
	}

}
