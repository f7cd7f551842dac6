/*
 * Shows nearby help requests as markers on an AMap 2D map and lets the user page through them,
 * open their details and accept tasks. On resume it reads the current location from GPSService and
 * asks UserService for a page of requests. Replies come back as numeric codes to the handler
 * callback set in initData, which reads shared GlobalVarible and StaticVarible data to redraw
 * markers, open the detail screen or show dialogs. A marker click stores its bean in
 * currentHelpBean and starts an ID-certification check, and a certified reply or an info-window
 * click then requests the detail. The MapView has its lifecycle calls forwarded from the matching
 * activity overrides.
 */
package cn.telnelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseToHelp;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.com.generalfw.lib.CircleImageView;

import java.util.ArrayList;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class ToHelpAty extends NRBBaseAty implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener,
		AMap.InfoWindowAdapter {

	/**
	 * Request code that onRequestPermissionsResult matches to decide whether location permission
	 * was granted.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_LOCATION = 101;
	private static final int REQUEST_PERMISSION_SEETING = 102;

	@BindView(id = R.id.map)
	public MapView mapView;

	private AMap aMap;
	@BindView(id = R.id.bottom_menu_tohelp)
	public LinearLayout bottom_menu_tohelp;
	@BindView(id = R.id.bottom_menu_tohelp_img)
	public ImageView bottom_menu_tohelp_img;
	@BindView(id = R.id.bottom_menu_tohelp_tv)
	public TextView bottom_menu_tohelp_tv;

	private LinearLayout ll_popup;
	@BindView(id = R.id.tv_message_no)
	public TextView tv_message_no;
	@BindView(id = R.id.bottom_menu_forhelp, click = true)
	public LinearLayout bottom_menu_forhelp;
	@BindView(id = R.id.bottom_menu_tasklist, click = true)
	public LinearLayout bottom_menu_tasklist;
	@BindView(id = R.id.bottom_menu_my, click = true)
	public LinearLayout bottom_menu_my;
	@BindView(id = R.id.fast_releas_iv, click = true)
	public ImageView fast_releas_iv;
	@BindView(id = R.id.fast_location_iv, click = true)
	public ImageView fast_location_iv;
	@BindView(id = R.id.page_up_iv, click = true)
	public ImageView page_up_iv;
	@BindView(id = R.id.page_down_iv, click = true)
	public ImageView page_down_iv;
	@BindView(id = R.id.title_right, click = true)
	public RelativeLayout title_right;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.textview_title_right)
	public TextView textview_title_right;
	@BindView(id = R.id.imageview_list_map, click = true)
	public ImageView imageview_list_map;
	@BindView(id = R.id.area_tv)
	public TextView area_tv;

	// 接单确认窗口
	private PopupWindow pop = null;
	/**
	 * The request the user last tapped, set by onMarkerClick or onInfoWindowClick and null until
	 * then. startHelpDescription, the popup's OK button and showDetailPop all read its id or
	 * userimage, so they need it set first.
	 */
	public ResponseToHelp.ToHelpInfo currentHelpBean;
	// 当前页
	private int currentPage = 1;
	/**
	 * Makes onResume post the delayed refresh only on the first resume, not on every return to
	 * this screen.
	 */
	private boolean isFirst = true;
	// 延迟刷新求助列表
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Fetches the current page again. getHelpList sends nothing while no location is
			// known, so this later run gives the list a second attempt.
			getHelpList(currentPage);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_tohelp);
		setTitileResId(R.layout.view_title_tohelp);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);

		super.onCreate(savedInstanceState);
		// The map view is looked up here and handed the saved state before initMap calls getMap on
		// it.
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initMap();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_LOCATION: {
				// 如果请求被拒绝，那么通常grantResults数组为空
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 申请成功，进行相应操作
					initMap();
					// This can post mRunnable a second time next to the post from the first
					// onResume; each run only refetches the current page.
					mHandler.postDelayed(mRunnable, 3000);
				} else {
					// 申请失败，可以继续向用户解释。
					ToHelpAty.this.toast("请允许定位权限！");
					ToHelpAty.this.finish();
				}
				return;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getIntent();
	}

	/**
	 * Builds the accept-confirmation popup on the first call and reuses it afterwards, showing it
	 * at the bottom of the window each time. OK sends toHelpOrder for currentHelpBean.id, and the
	 * handler's code 107 reports a successful accept. Tapping the backdrop or Cancel only
	 * dismisses it.
	 */
	public void initTaskDetail() {
		if (pop == null) {
			pop = new PopupWindow(this);
			View view = getLayoutInflater().inflate(R.layout.tohelp_detail_pop,
					null);

			pop.setContentView(view);
			ll_popup = (LinearLayout) view
					.findViewById(R.id.tohelpdetail_ll_popup);
			// -1 is MATCH_PARENT, so the popup covers the whole window, and the parent backdrop
			// catches taps outside the content panel.
			pop.setWidth(-1);
			pop.setHeight(-1);
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			RelativeLayout parent = (RelativeLayout) view
					.findViewById(R.id.parent);
			Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
			Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

			parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
			bt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserService.toHelpOrder(currentHelpBean.id);
				}
			});
			bt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 隐藏窗口，所以调用dismiss方法。
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});

		}
		pop.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The guard keeps repeated calls, from onCreate and from a permission grant, from fetching
		// the map and attaching the listeners twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Starting zoom only; addMarkers and the locate button later move the camera to fit
		// bounds.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this); // 监听标记点击事件
		aMap.setOnInfoWindowClickListener(this);// 监听Info点击事件
		aMap.setInfoWindowAdapter(this);// 监听InfoWindow事件
		aMap.getUiSettings().setZoomPosition(-1);
	}

	@SuppressLint("NewApi")
	private View getView(ResponseToHelp.ToHelpInfo bean) {
		View view = getLayoutInflater().inflate((R.layout.map_info_window),
				null);
		CircleImageView userimg_iv = (CircleImageView) view
				.findViewById(R.id.userimg_iv);
		if (!StringUtils.isEmpty(bean.userimage))
			GlobalVarible.kjb.display(userimg_iv, bean.userimage);
		else
			userimg_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.user_map));

		String reward = bean.reward;
		TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
		if (reward != null)
			money_tv.setText((int) Float.parseFloat(reward) + "");
		else
			money_tv.setText("");
		return view;
	}

	/**
	 * 将View转化为BitmapDescriptor
	 */
	private BitmapDescriptor getBitmapDescriptor(View view) {
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromView(view);
		return bitmapDescriptor;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's onPause, onSaveInstanceState, onResume and onDestroy passed
		// on, and each override here does so right after calling super.
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("附近求助");
		title_name.getPaint().setFakeBoldText(true);
	}

	@Override
	public void initData() {
		super.initData();
		// The base activity calls this with numeric result codes. Each case reads the data that
		// the matching UserService call left in GlobalVarible or StaticVarible.
		mCallBack = new NRBBaseAty.HanderCallBack() {
			@Override
			public void onReciveMessage(int code) {
				switch (code) {
					// A page of requests has arrived in toHelpListInfos. A non-empty page is
					// drawn. An empty page beyond page 1 only steps currentPage back (for example
					// from 3 to 2), so the previous markers stay on the map. An empty first page
					// still goes to addMarkers, which clears the map down to the user's own
					// location.
					case 101:
						if (GlobalVarible.toHelpListInfos.size() > 0) {
							addMarkers(GlobalVarible.toHelpListInfos);
						} else if (currentPage > 1) {
							currentPage--;
						} else {
							addMarkers(GlobalVarible.toHelpListInfos);
						}

						break;
					case 106:
						// The detail for currentHelpBean has loaded, so the detail screen is
						// opened with it.
						ResponseToHelpDetailBean.ToHelpDetailInfo info = GlobalVarible.toHelpDetailInfo;
						showDetailPop(info);
						break;
					case 107:
						toast("接单成功!请到任务列表中查看!");
						// After a successful accept, TaskListAty opens with OpenPage and
						// OpenCategory both set to 1.
						Intent intent = new Intent(ToHelpAty.this,
								TaskListAty.class);
						intent.putExtra("OpenPage", 1);
						intent.putExtra("OpenCategory", 1);
						startActivity(intent);
						break;
					case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:
						// A count of 0 hides the badge with INVISIBLE, which keeps its space in
						// the layout.
						if (StaticVarible.unreadMsgNo == 0) {
							tv_message_no
									.setVisibility(View.INVISIBLE);
						} else {
							tv_message_no.setVisibility(View.VISIBLE);
							tv_message_no.setText(StaticVarible.unreadMsgNo
									+ "");
						}
						break;
					case 401: // 登录失效
						// The login has expired. Only the cancel callback acts: it clears the user
						// info and sends the current activity to LoginAty.
						CommonDialog.CommonDialogClickListener logoutListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {
							}

							@Override
							public void OnCommonDialogClickCancel() {
								AppInit.loginOutUserInfo();
								AppContext
										.getCurrentActivity()
										.skipActivity(
												AppContext.getCurrentActivity(),
												LoginAty.class);
							}
						};
						CommonDialog logoutDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "登陆失效，请重新登录！", null, "确定", false, logoutListener);
						logoutDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					case StaticVarible.HTTP_KEY_CHECKIDSTATUS2:
						// 跳转实名认证
						CommonDialog.CommonDialogClickListener notPassedListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {

							}

							@Override
							public void OnCommonDialogClickCancel() {
								showActivity(ToHelpAty.this, AbleManAty.class);
							}
						};
						CommonDialog notPassedDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "您实名认证未通过，不能添加能力。是否重新提交申请？", "取消",
								"确定", false, notPassedListener);
						notPassedDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					case StaticVarible.HTTP_KEY_CHECKIDSTATUS3:
						// 跳转实名认证
						CommonDialog.CommonDialogClickListener notCertifiedListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {

							}

							@Override
							public void OnCommonDialogClickCancel() {
								showActivity(ToHelpAty.this, AbleManAty.class);
							}
						};
						CommonDialog notCertifiedDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "您尚未实名认证，不能添加能力。是否进行实名认证？", "取消",
								"确定", false, notCertifiedListener);
						notCertifiedDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					case StaticVarible.HTTP_KEY_CHECKIDSTATUS1:
						// Status 1 lets the flow go on to the detail request, but only if a marker
						// has been tapped, since startHelpDescription reads currentHelpBean.id.
						if (currentHelpBean == null)
							break;
						startHelpDescription();
						break;
					case 1102:
						// 跳转添加能力
						CommonDialog.CommonDialogClickListener addAbilityListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {
							}

							@Override
							public void OnCommonDialogClickCancel() {
								showActivity(ToHelpAty.this, AddAbilityAty.class);
							}
						};
						CommonDialog addAbilityDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "您尚未添加此能力，不能抢活。是否进行添加能力？", "取消",
								"确定", false, addAbilityListener);
						addAbilityDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					case 1111:
					case 1112:
						// 跳转添加能力
						CommonDialog.CommonDialogClickListener abilityMissingListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {

							}

							@Override
							public void OnCommonDialogClickCancel() {
								showActivity(ToHelpAty.this, AddAbilityAty.class);
							}
						};
						CommonDialog abilityMissingDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "您尚未添加此能力，不能抢活。是否进行添加能力？", "取消",
								"确定", false, abilityMissingListener);
						abilityMissingDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					case StaticVarible.HTTP_KEY_CHECKIDSTATUS0:
						// 实名认证审核中，仅提示
						CommonDialog.CommonDialogClickListener checkingListener = new CommonDialog.CommonDialogClickListener() {
							@Override
							public void OnCommonDialogClickOk() {

							}

							@Override
							public void OnCommonDialogClickCancel() {

							}
						};
						CommonDialog checkingDialog = new CommonDialog(ToHelpAty.this,
								"提示信息", "您实名认证审核中，不能添加能力。请耐心等待！", null, "确定", false, checkingListener);
						checkingDialog.showAtLocation(getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.fast_releas_iv:
				showActivity(this, FastReleaseAty.class);
				break;
			case R.id.title_right:
				showActivity(this, ToHelpListAty.class);
				break;
			case R.id.fast_location_iv:

				// The bounds hold only the user's location, which GPSService adds, so the camera
				// centres on the user with 30 px of padding.
				LatLngBounds.Builder bounds = new LatLngBounds.Builder();
				GPSService.getInstance().addLoctionToBuild(bounds);
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
						bounds.build(), 30));
				break;
			case R.id.page_up_iv:
				// Page up stops at 1: on the first page it stays at 1 and refetches that page.
				if (currentPage > 1)
					currentPage--;
				else
					currentPage = 1;
				getHelpList(currentPage);
				break;
			case R.id.page_down_iv:
				// Page down moves on only when the last reply filled a whole page (size equal to
				// PAGE_SIZE). A shorter page means there is nothing further, so the same page is
				// fetched again.
				if (GlobalVarible.toHelpListInfos.size() == GlobalVarible.PAGE_SIZE)
					currentPage++;
				getHelpList(currentPage);
				break;

			case R.id.bottom_menu_forhelp:// 求助
				showActivity(this, NRBMainAty.class);
				break;
			case R.id.bottom_menu_tohelp:// 抢活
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches the current page on every resume, while the delayed retry is posted only on
		// the first one.
		getHelpList(currentPage);
		if (isFirst) {
			mHandler.postDelayed(mRunnable, 3000);
			isFirst = false;
		}

		mapView.onResume();
		// The count is reset before getUnreadMsg, so the badge shows 0 until the reply arrives
		// under HTTP_KEY_GET_UNREAD_MSG.
		StaticVarible.unreadMsgNo = 0;
		UserService.getUnreadMsg();
		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			double longitude = aloc.getLongitude();
			double latitude = aloc.getLatitude();
			// A location of (0, 0) is treated as no fix yet: message 100 is posted to mHandler
			// after 200 ms, and the district label is left unchanged.
			if (longitude == 0 && latitude == 0) {
				mHandler.sendEmptyMessageDelayed(100, 200);
			} else {
				area_tv.setText(aloc.getDistrict());
			}
		} else
			area_tv.setText("");

	}

	/**
	 * The parameter shadows the field of the same name. Nothing is sent when GPSService has no
	 * location or reports (0, 0); in the zero case message 100 is posted instead. Otherwise the
	 * coordinates are narrowed to float and one page of PAGE_SIZE requests is asked for, which the
	 * handler's code 101 then draws.
	 */
	private void getHelpList(int currentPage) {
		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			double longitude = aloc.getLongitude();
			double latitude = aloc.getLatitude();
			if (longitude == 0 && latitude == 0) {
				mHandler.sendEmptyMessageDelayed(100, 200);
			} else {
				UserService.toHelpListInfo((float) longitude, (float) latitude,
						"", currentPage, GlobalVarible.PAGE_SIZE);
			}
		}
	}

	@Override
	public void initBottomNavagation() {
		// Highlights this screen's tab in the shared bottom navigation.
		bottom_menu_tohelp_img.setImageResource(R.drawable.woyaozhuren1);
		bottom_menu_tohelp_tv.setTextColor(getResources().getColor(
				R.color.bottom_text_selected_color));
	}

	/**
	 * 在地图添加marker
	 */
	private void addMarker(ResponseToHelp.ToHelpInfo bean) {
		// LatLng takes latitude first, then longitude.
		LatLng latLng = new LatLng(
				bean.latitude,
				bean.longitude);
		BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(getView(bean));
		Marker marker = null;
		// The 0.5/0.5 anchor centres the icon on the point. setObject attaches the bean that the
		// click handlers and render read back.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latLng).icon(bitmapDescriptor).draggable(false));
		marker.setObject(bean);
	}

	/**
	 * Holds the info-window view most recently inflated by getInfoWindow.
	 */
	View infoWindows;

	@Override
	public View getInfoWindow(Marker marker) {
		// A fresh view is inflated on every call and filled from the marker's bean by render.
		infoWindows = getLayoutInflater().inflate(R.layout.map_info_window,
				null);
		render(marker, infoWindows);
		infoWindows.isShown();
		return infoWindows;
	}

	/**
	 * [自定义infowindow工具包]
	 */
	@SuppressLint("NewApi")
	public void render(Marker marker, View view) {
		ResponseToHelp.ToHelpInfo bean = (ResponseToHelp.ToHelpInfo) marker.getObject();

		CircleImageView userimg_iv = (CircleImageView) view
				.findViewById(R.id.userimg_iv);
		if (!StringUtils.isEmpty(bean.userimage))
			GlobalVarible.kjb.display(userimg_iv, bean.userimage);
		else
			userimg_iv.setImageDrawable(getResources().getDrawable(
					R.drawable.user_map));

		String reward = bean.reward;
		TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
		if (reward != null)
			money_tv.setText((int) Float.parseFloat(bean.reward)
					+ "元");
		else
			money_tv.setText("");
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContents = getLayoutInflater().inflate(
				R.layout.map_info_contents, null);
		render(marker, infoContents);
		infoContents.isShown();
		return infoContents;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// An info-window tap requests the detail directly, without the certification check that
		// onMarkerClick starts.
		currentHelpBean = (ResponseToHelp.ToHelpInfo) marker.getObject();
		if (currentHelpBean != null)
			startHelpDescription();
	}

	@Override
	public void onMapLoaded() {
	}

	private void addMarkers(ArrayList<ResponseToHelp.ToHelpInfo> toHelpList) {
		if (aMap != null) {
			// clear() removes every marker, including the user's own location, so that location is
			// added back before the request markers.
			aMap.clear();
			GPSService.getInstance().addLoctionToMap(aMap);
			for (int i = 0; i < toHelpList.size(); i++) {
				addMarker(toHelpList.get(i));
			}
			// The bounds cover every request plus the user's location, and the camera fits them
			// with 30 px of padding. With an empty list, only the user's location is included.
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (int i = 0; i < toHelpList.size(); i++) {
				bounds.include(new LatLng(toHelpList.get(i).latitude,
						toHelpList.get(i).longitude));
			}
			GPSService.getInstance().addLoctionToBuild(bounds);

			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
					bounds.build(), 30));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The certification reply is handled later through mCallBack, whose status-1 case reads
		// the currentHelpBean stored on the next line.
		UserService.checkIDCertify();
		currentHelpBean = (ResponseToHelp.ToHelpInfo) marker.getObject();
		// 返回false，表示点击marker要做的事件还没完成，要相应之前的动作，
		// 也就是需要弹出信息窗口（infowindow）
		// 如果返回true，表示该事件已经相应完毕
		return false;
	}

	/**
	 * 跳转到详情
	 */
	private void startHelpDescription() {
		// The "false" string matches the isReview extra that showDetailPop passes to the detail
		// screen.
		UserService.toHelpDetail(currentHelpBean.id, "false");
	}

	public void showDetailPop(ResponseToHelpDetailBean.ToHelpDetailInfo info) {
		// Copies the loaded detail fields into extras for ToHelpDetailAty. The avatar comes from
		// currentHelpBean, not from the detail reply, so a marker must have been tapped first.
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
		intent.putExtra("image", currentHelpBean.userimage);
		intent.putExtra("isReview", "false");
		startActivity(intent);
	}

}
