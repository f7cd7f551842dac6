/*
 * Runs the home screen: a nine-slot grid of help scenes built from GlobalVarible.MainScenseList,
 * an ad carousel built from GlobalVarible.currentAdvertisings, and the title, bottom-menu and
 * edit-mode click handling. Server work goes through UserService, and each result arrives as a
 * code in the mCallBack installed by initData, which rebuilds the grid, chains location to area to
 * advertisings, and shows certification, login and error dialogs. onResume starts each refresh. On
 * the first resume only it also checks location and starts a chain of permission requests that
 * onRequestPermissionsResult continues. The methods share the data and editData lists, isEditing,
 * currentSceneId and several GlobalVarible and StaticVarible statics.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.androiddevelop.cycleviewpager.lib.CycleViewPager;
import cn.androiddevelop.cycleviewpager.lib.bean.ADInfo;
import cn.jpush.android.api.JPushInterface;
import cn.telnelia.R;
import cn.telnelia.adapter.MainHelpTypeAdapter;
import cn.telnelia.bean.MainHelpTypeGridBean;
import cn.telnelia.bean.ResponseScenseBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.BlackOkCommonDialog;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyProgressDialog;
import cn.telnelia.view.SetPsdDialog;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.StringUtils;

/**
 * Click events for the bound views are dispatched by view id in widgetClick. Asynchronous server
 * results are dispatched by code in the callbacks set up in initData.
 */
public class NRBMainAty extends NRBBaseAty {
	@BindView(id = R.id.tv_message, click = true)
	public ImageView tv_message;
	/**
	 * Unread-message badge: hidden when StaticVarible.unreadMsgNo is 0, otherwise showing that
	 * count.
	 */
	@BindView(id = R.id.tv_message_no)
	public TextView tv_message_no;

	/**
	 * Drawn as the selected tab by initBottomNavagation.
	 */
	@BindView(id = R.id.bottom_menu_forhelp)
	public LinearLayout bottom_menu_forhelp;
	@BindView(id = R.id.bottom_menu_forhelp_img)
	public ImageView bottom_menu_forhelp_img;
	@BindView(id = R.id.bottom_menu_forhelp_tv)
	public TextView bottom_menu_forhelp_tv;

	@BindView(id = R.id.bottom_menu_tohelp, click = true)
	public LinearLayout bottom_menu_tohelp;
	@BindView(id = R.id.bottom_menu_tasklist, click = true)
	public LinearLayout bottom_menu_tasklist;
	@BindView(id = R.id.bottom_menu_my, click = true)
	public LinearLayout bottom_menu_my;

	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_right, click = true)
	public LinearLayout title_right;

	@BindView(id = R.id.fast_releas_iv, click = true)
	public ImageView fast_releas_iv;

	public CycleViewPager cycleViewPager;
	/**
	 * Placeholder banner, hidden once real ads exist. Its measured width and height (0 until it
	 * has been measured) size every carousel image view.
	 */
	@BindView(id = R.id.default_ad_iv)
	public ImageView default_ad_iv;

	@BindView(id = R.id.helptypegridview)
	public GridView gridView;

	@BindView(id = R.id.edit_helptypegridview)
	public GridView edit_gridview;

	@BindView(id = R.id.edit_scense_iv, click = true)
	public ImageView edit_scense_iv;

	/**
	 * Its visibility decides whether a scene-list result (code 102) rebuilds editData or data.
	 */
	@BindView(id = R.id.edit_layout)
	public RelativeLayout edit_layout;

	@BindView(id = R.id.save_tv, click = true)
	public TextView save_tv;

	@BindView(id = R.id.cancel_iv, click = true)
	public ImageView cancel_iv;

	/**
	 * Each certification dialog is created on first need and reused, so repeated status results
	 * show one instance instead of stacking new ones.
	 */
	private CommonDialog certifyPendingDialog;
	private CommonDialog certifyRejectedDialog;
	private CommonDialog certifyMissingDialog;

	/**
	 * Request codes for the permission chain, which asks in this order: location, then camera,
	 * then storage.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
	private static final int MY_PERMISSIONS_REQUEST_CALL_STORAGE = 2;
	private static final int MY_PERMISSIONS_REQUEST_CALL_LOCATION = 3;

	/**
	 * True while the grid cells show edit mode. The long-click, the edit button and a tap on an
	 * edit-mode cell toggle it. updateScenseList reads it so rebuilt scene cells keep edit mode.
	 */
	private boolean isEditing = false;

	/**
	 * Created only when an update download starts; mMessageCallBack drives its progress and closes
	 * it.
	 */
	private MyProgressDialog mProgressDialog;
	/**
	 * Message 100 shows the set-password popup; onCreate posts it after a verification-code
	 * registration.
	 */
	@SuppressLint("HandlerLeak")
	private Handler setPsdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				// The popup is built once and reused, so a second message 100 only shows it again.
				if (setPsdDialog == null) {
					setPsdDialog = new SetPsdDialog(NRBMainAty.this, "设置密码",
							"确定删除该项能力?", "确定", null, false,
							new cn.telnelia.view.SetPsdDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk(String psd) {
									if (StringUtils.isEmpty(psd)) {
										toast("请设置密码");
										return;
									}
									// Accepts 6 to 16 characters inclusive: 5 characters is
									// rejected, 6 and 16 pass, 17 is rejected.
									if (psd.length() < 6 || psd.length() > 16) {
										toast("密码长度为6-16位！");
									} else {

										// Reloads the stored phone and password from shared
										// preferences into the globals, then sends them with the
										// new password. The 143 case in mCallBack closes this
										// popup and reports success.
										GlobalVarible.USER_PASSWORD = (String) SPUtils
												.get(AppContext.mApplication, "SP_KEY_USER_PASSWORD", "");
										GlobalVarible.USER_PHONE = (String) SPUtils.get(AppContext.mApplication,
												"SP_KEY_USER_PHONE", "");
										UserService.updatePsd(GlobalVarible.USER_PHONE, GlobalVarible.USER_PASSWORD,
												psd);
									}
								}

								@Override
								public void OnCommonDialogClickCancel() {
								}
							});
				}

				// Shown only when not already visible, so a repeated message does not show the
				// same popup twice.
				if (setPsdDialog != null && !setPsdDialog.isShowing()) {
					setPsdDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Layout, title mode, bottom navigation and swipe are configured before super.onCreate is
	 * called. verifycodeRegistered is a one-shot flag cleared here, so the password popup is
	 * scheduled once, 200 ms later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
		setRootViewResId(R.layout.aty_main);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		if (GlobalVarible.verifycodeRegistered) {
			GlobalVarible.verifycodeRegistered = false;
			setPsdHandler.sendEmptyMessageDelayed(100, 200);
		}
	}

	/**
	 * Location-required notice. Only its cancel callback acts: it ends the process with
	 * System.exit(0), while the OK callback does nothing.
	 */
	private void showDialogExist() {
		CommonDialog locationDialog = new CommonDialog(NRBMainAty.this, "提示信息", "请允许获取定位，并重新开启应用！", null,
				"确定", false, new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {
					@Override
					public void OnCommonDialogClickOk() {
					}

					@Override
					public void OnCommonDialogClickCancel() {
						System.exit(0);
					}
				});
		locationDialog.showAtLocation(NRBMainAty.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The carousel is a fragment from the layout, so it is looked up before initCycle uses it.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		/*** 设置广告的主题 ***/
		initCycle();
		/*** 初始化任务类型 ***/
		initHelpType();
	}

	/**
	 * Fills nine placeholder cells (type 2, add_photo icon, order 0 to 8) only when data is empty,
	 * so cells already built from the scene list survive a re-init.
	 */
	@SuppressLint("NewApi")
	private void initHelpType() {
		if (data.size() == 0) {
			for (int i = 0; i < 9; i++) {
				MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
				bean.type = 2;
				bean.order = i;
				bean.imageResource = R.drawable.add_photo;
				data.add(bean);
			}
		}

		mainHelpTypeAdapter = new MainHelpTypeAdapter(NRBMainAty.this, data);
		gridView.setAdapter(mainHelpTypeAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				MainHelpTypeGridBean bean = data.get(position);
				// A tap on a cell in edit mode leaves edit mode for every cell and flips
				// isEditing; it opens nothing.
				if (bean.isEditMode) {
					for (int i = 0; i < data.size(); i++) {
						data.get(i).isEditMode = false;
					}
					isEditing = !isEditing;
					mainHelpTypeAdapter.notifyDataSetChanged();
					return;
				}

				// Type 0 is a server scene. Its id is kept in currentSceneId and the description
				// is cleared before the detail request. The HTTP_KEY_SCENE_DETAIL case then opens
				// ForHelpAty with both values.
				if (bean.type == 0) {
					currentSceneId = bean.serverBean.sceneid;
					GlobalVarible.scenseDescription = "";
					UserService.getSenesDetail(bean.serverBean.sceneid);
				} else if (bean.type == 2) {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("order", "" + bean.order);
					intent.putExtras(mBundle);
					intent.setClass(NRBMainAty.this, ScenseListAty.class);
					startActivityForResult(intent, 10);

				}

			}
		});

		// A long press puts every cell into edit mode. Returning true consumes the event, so the
		// ordinary item click does not also fire.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < data.size(); i++) {
					data.get(i).isEditMode = true;
				}
				isEditing = true;
				mainHelpTypeAdapter.notifyDataSetChanged();
				return true;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			if (resultCode == 10) {
				UserService.getSenesList();
			}
			break;
		}
	}

	/*****
	 * 
	 * 初始化焦点图
	 * 
	 * 
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Kept parallel to views: views holds one extra leading blank ImageView, so views.size() is
	 * always infos.size() + 1.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();

	/**
	 * Both lists are cleared first, so calling this again (the HTTP_KEY_GET_ADVERTISINGS case)
	 * rebuilds the carousel instead of appending. Example: three ads a0, a1, a2 give infos a0, a1,
	 * a2, a0 and views blank, a0, a1, a2, a0.
	 */
	public void initCycle() {

		views.clear();
		infos.clear();
		
		for (int i = 0; i < GlobalVarible.currentAdvertisings.size(); i++) {
			ADInfo info = new ADInfo();
			info.setId(GlobalVarible.currentAdvertisings.get(i).aditemid);
			info.setUrl(GlobalVarible.currentAdvertisings.get(i).adimageurl);
			info.setContent(GlobalVarible.currentAdvertisings.get(i).adurl);
			infos.add(info);
		}
		
		// A copy of the first ad is appended after the last one.
		if (GlobalVarible.currentAdvertisings.size() > 0) {
			ADInfo info = new ADInfo();
			info.setId(GlobalVarible.currentAdvertisings.get(0).aditemid);
			info.setUrl(GlobalVarible.currentAdvertisings.get(0).adimageurl);
			info.setContent(GlobalVarible.currentAdvertisings.get(0).adurl);
			infos.add(info);
		}

		// With no ads, two placeholder entries without a URL are used, so each shows the local
		// banner drawable and default_ad_iv stays visible.
		if (infos.size() == 0) {
			for (int i = 0; i < 2; i++) {
				ADInfo info = new ADInfo();
				info.setContent("图片-->" + i);
				infos.add(info);
			}

		} else {
			default_ad_iv.setVisibility(View.GONE);
		}

		// Looks the fragment up again if the field is still null.
		if (cycleViewPager == null) {
			cycleViewPager = (CycleViewPager) getFragmentManager()
					.findFragmentById(R.id.fragment_cycle_viewpager_content);
		}

		ImageView im = new ImageView(this);
		views.add(im);
		for (int i = 0; i < infos.size(); i++) {
			ImageView adImageView = new ImageView(this);
			adImageView.setLayoutParams(new ViewGroup.LayoutParams(default_ad_iv.getMeasuredWidth(), default_ad_iv.getMeasuredHeight()));
			// An empty URL, as in the placeholders, falls back to the bundled banner image.
			if (!StringUtils.isEmpty(infos.get(i).getUrl())) {
				GlobalVarible.kjb.displayAd(adImageView, infos.get(i).getUrl());
			} else {
				adImageView.setImageResource(R.drawable.banner);
			}
			views.add(adImageView);
		}

		// 设置循环
		cycleViewPager.setCycle(true);

		// A failure in setData is reported to analytics and does not crash. The cycle, wheel,
		// interval and indicator settings still run afterwards.
		try {
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
		} catch (Exception e) {
			MobclickAgent.reportError(NRBMainAty.this, e.getMessage());
		}

		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(3000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/*****
	 * 
	 * 焦点图监听器
	 * 
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int postion, View imageView) {
			// The ad's content field holds the link to open. If startActivity fails, for example
			// when no app handles the URI, the error is reported instead of crashing.
			Uri uri = Uri.parse(info.getContent());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (Exception e) {
				MobclickAgent.reportError(NRBMainAty.this, e.getMessage());
			}
		}
	};

	/**
	 * Limits the location and permission checks in onResume to the first resume of this activity
	 * instance.
	 */
	public boolean isFirstRun = true;

	@Override
	protected void onResume() {
		super.onResume();
		// An empty cached list is fetched from the server. Otherwise the grid is rebuilt from the
		// cache with no request.
		if (GlobalVarible.MainScenseList.size() == 0) {
			UserService.getSenesList();
		} else {
			updateScenseList();
		}

		// Ads are requested only when none are cached. Both coordinates below 10 count as no
		// usable fix, and message 100 is posted to mHandler after 200 ms. Example: longitude 5,
		// latitude 3 retries, but longitude 5, latitude 45 goes on. A usable fix registers the
		// push registration id if there is one, then asks for the area. The 104 case in mCallBack
		// requests ads for the first province.
		if (GlobalVarible.currentAdvertisings.size() == 0) {
			AMapLocation location = GPSService.getInstance().getCurrentLoctionMsg();
			if (location != null) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				if (longitude < 10 && latitude < 10) {
					mHandler.sendEmptyMessageDelayed(100, 200);

				} else {
					String rid = JPushInterface.getRegistrationID(AppContext.mApplication);
					// 极光推送设备号注册
					if (!StringUtils.isEmpty(rid)) {
						UserService.registerDevice(rid);
					}
					UserService.getAreaByLocation(location.getLongitude(), location.getLatitude());
				}

			}
		}
		
		// The count is reset before the fresh request, and the HTTP_KEY_GET_UNREAD_MSG case draws
		// the badge from it.
		StaticVarible.unreadMsgNo = 0;
		UserService.getUnreadMsg();
		
		if (isFirstRun) {
			isFirstRun = false;
			// Below SDK 23 there is no runtime prompt, so location is judged by the fix itself. A
			// null fix, an exact (0.0, 0.0) fix or an exception all show the exit dialog.
			if (StaticVarible.sdkNo < 23) {
				try {
					AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
					if (aloc != null) {
						double longitude = aloc.getLongitude();
						double latitude = aloc.getLatitude();
						if (longitude == 0.0 && latitude == 0.0) {
							showDialogExist();
						}
					} else {
						showDialogExist();
					}
				} catch (Exception e) {
					showDialogExist();
				}
			} else {
				// Only one permission is requested per call: location first. If it is already
				// granted, camera, else storage. Later steps run in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
							MY_PERMISSIONS_REQUEST_CALL_LOCATION);
				} else {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
								MY_PERMISSIONS_REQUEST_CALL_CAMERA);
					} else if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								MY_PERMISSIONS_REQUEST_CALL_STORAGE);
					}
				}
			}
		}
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Continues the chain. Example with all three missing: location, then camera, then
		// storage, then stop. After the camera answer, storage is checked whether or not camera
		// was granted.
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						MY_PERMISSIONS_REQUEST_CALL_STORAGE);
			}
			break;
		case MY_PERMISSIONS_REQUEST_CALL_STORAGE:
			break;
		case MY_PERMISSIONS_REQUEST_CALL_LOCATION:
			// An empty grantResults array counts as denied. After the exit dialog is shown, the
			// chain still moves on to camera and storage.
			if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				showDialogExist();
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
						MY_PERMISSIONS_REQUEST_CALL_CAMERA);
			} else if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						MY_PERMISSIONS_REQUEST_CALL_STORAGE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Written when a scene cell is tapped and read when the scene-detail result arrives.
	 */
	private String currentSceneId;

	/**
	 * Marks the home tab as selected with its highlighted icon and text color.
	 */
	@Override
	public void initBottomNavagation() {
		bottom_menu_forhelp_img.setImageResource(R.drawable.fabuqiuzhu1);
		bottom_menu_forhelp_tv.setTextColor(getResources().getColor(R.color.bottom_text_selected_color));
	}

	@SuppressLint("NewApi")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {

		case R.id.fast_releas_iv:
			showActivity(this, FastReleaseAty.class);
			break;

		case R.id.title_left:
			// Requests the ID certification status. The CHECKIDSTATUS0 to 3 cases in mCallBack
			// show the pending, rejected or missing dialog, or open MyAbilityAty for status 1.
			UserService.checkIDCertify();
			break;
		case R.id.title_right:
			showActivity(this, NearByLifeAty.class);
			break;
		case R.id.edit_scense_iv:
			// Sets every cell to the opposite of the current mode, then flips the flag to match.
			if (isEditing) {
				for (int i = 0; i < data.size(); i++) {
					data.get(i).isEditMode = false;
				}
			} else {
				for (int i = 0; i < data.size(); i++) {
					data.get(i).isEditMode = true;
				}
			}
			isEditing = !isEditing;
			mainHelpTypeAdapter.notifyDataSetChanged();
			break;
		// Hides the edit overlay, clears edit mode on editData, and makes data refer to the
		// editData list. After that both fields point to one list, so clearing either one in a
		// rebuild empties both.
		case R.id.save_tv:
			edit_layout.setVisibility(View.GONE);
			for (int i = 0; i < editData.size(); i++) {
				editData.get(i).isEditMode = false;
			}
			data = editData;
			mainHelpTypeAdapter.notifyDataSetChanged();
			break;
		// Closes the overlay without changing data.
		case R.id.cancel_iv:
			edit_layout.setVisibility(View.GONE);
			break;

		case R.id.bottom_menu_forhelp:
			// The for-help tab opens this same activity class again.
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
	 * Grid cells for mainHelpTypeAdapter; index i holds the cell for slot order i, 0 to 8.
	 */
	private List<MainHelpTypeGridBean> data = new ArrayList<MainHelpTypeGridBean>();
	private List<MainHelpTypeGridBean> editData = new ArrayList<MainHelpTypeGridBean>();
	private MainHelpTypeAdapter mainHelpTypeAdapter;
	private MainHelpTypeAdapter editHelpTypeAdapter;

	/**
	 * Merges the scene list into nine slots. It walks the list in order and gives slot i the next
	 * scene only if its screenorder equals the string of i. Example: orders "1" and "4" fill slots
	 * 1 and 4 and leave the rest empty. The list must be sorted ascending with no duplicates: with
	 * "4" before "1", the "1" scene never matches a later slot and blocks every scene after it.
	 * Scenes past slot 8 are dropped.
	 */
	private void updateScenseList() {
		data.clear();
		ArrayList<ResponseScenseBean.ScenseInfo> list = GlobalVarible.MainScenseList;
		int currentorder = 0;
		for (int i = 0; i < 9; i++) {
			if (currentorder >= list.size()) {
				MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
				bean.type = 2;
				bean.order = i;
				bean.imageResource = R.drawable.add_photo;
				data.add(bean);
			} else {
				ResponseScenseBean.ScenseInfo scene = list.get(currentorder);
				if (!scene.screenorder.equals("" + i)) {
					MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
					bean.type = 2;
					bean.order = i;
					bean.imageResource = R.drawable.add_photo;
					data.add(bean);
				} else {
					MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
					bean.type = 0;
					bean.order = i;
					// Rebuilt scene cells keep edit mode while editing; empty slots are never put
					// in edit mode.
					if (isEditing) {
						bean.isEditMode = true;
					}
					bean.serverBean = scene;
					data.add(bean);
					currentorder++;
				}
			}
		}
		mainHelpTypeAdapter.notifyDataSetChanged();

	}

	/**
	 * Same slot merge as updateScenseList, but into editData, and every scene cell is put in edit
	 * mode regardless of isEditing.
	 */
	private void updateEditScenseList() {
		editData.clear();
		ArrayList<ResponseScenseBean.ScenseInfo> list = GlobalVarible.MainScenseList;
		int currentorder = 0;
		for (int i = 0; i < 9; i++) {
			if (currentorder >= list.size()) {
				MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
				bean.type = 2;
				bean.order = i;
				bean.imageResource = R.drawable.add_photo;
				editData.add(bean);
			} else {
				ResponseScenseBean.ScenseInfo scene = list.get(currentorder);
				if (!scene.screenorder.equals("" + i)) {
					MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
					bean.type = 2;
					bean.order = i;
					bean.imageResource = R.drawable.add_photo;
					editData.add(bean);
				} else {
					MainHelpTypeGridBean bean = new MainHelpTypeGridBean();
					bean.type = 0;
					bean.order = i;
					bean.isEditMode = true;
					bean.serverBean = scene;
					editData.add(bean);
					currentorder++;
				}
			}
		}
		editHelpTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * Created once and shown only if not already visible, so repeated network errors do not stack
	 * dialogs.
	 */
	private CommonDialog netErrorDilog;
	private SetPsdDialog setPsdDialog;

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int code) {
				switch (code) {
				case StaticVarible.HTTP_KEY_GET_APP_VERSION:
					// The dialog's cancel callback, not its OK callback, opens a horizontal,
					// non-cancelable progress dialog and starts downloading GlobalVarible.apkUrl.
					CommonDialog versionDilog = new CommonDialog(NRBMainAty.this, "提示信息", "您的版本有更新，是否进行更新？", "取消",
							"确定", false, new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {
								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
									mProgressDialog = new MyProgressDialog(NRBMainAty.this);
									mProgressDialog.setMessage("文件下载中");
									mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 进度条风格，风格为长形，有刻度的
									mProgressDialog.setCancelable(false);// 不能手动取消下载进度对话框
									mProgressDialog.show();
									UserService.downloadApp(GlobalVarible.apkUrl);
								}
							});
					versionDilog.showAtLocation(NRBMainAty.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;
				// The rebuild targets editData when the edit overlay is visible, otherwise data. A
				// user-info request follows.
				case 102:
					if (edit_layout.getVisibility() == View.VISIBLE) {
						updateEditScenseList();
					} else {
						updateScenseList();
					}
					UserService.getUserInfo();
					break;
				case 104:
					// A null or empty province list makes no ad request; otherwise the first
					// province's id is used.
					if (GlobalVarible.currentProvinceList != null && GlobalVarible.currentProvinceList.size() > 0) {
						String areaid = GlobalVarible.currentProvinceList.get(0).id;
						UserService.getAdvertisings(areaid);
					}
					break;

				case StaticVarible.HTTP_KEY_USERINFO:

					// Applies the same rule as onResume: both coordinates below 10 retry through
					// mHandler, otherwise push registration and the area lookup run.
					AMapLocation location = GPSService.getInstance().getCurrentLoctionMsg();
					if (location != null) {
						double longitude = location.getLongitude();
						double latitude = location.getLatitude();
						if (longitude < 10 && latitude < 10) {
							mHandler.sendEmptyMessageDelayed(100, 200);
						} else {
							String rid = JPushInterface.getRegistrationID(AppContext.mApplication);
							// 极光推送设备号注册
							if (!StringUtils.isEmpty(rid)) {
								UserService.registerDevice(rid);
							}
							UserService.getAreaByLocation(longitude, latitude);
						}

					}

					break;
				case StaticVarible.HTTP_KEY_SCENE_DETAIL:
					Intent intent = new Intent();
					intent.setClass(NRBMainAty.this, ForHelpAty.class);
					intent.putExtra("type", "0");
					intent.putExtra("sceneid", currentSceneId);
					intent.putExtra("sceneDescription", GlobalVarible.scenseDescription);
					NRBMainAty.this.startActivity(intent);
					break;
				// Password update succeeded: closes the set-password popup if it is open and shows
				// a confirmation.
				case 143:

					if (setPsdDialog != null && setPsdDialog.isShowing()) {
						setPsdDialog.dismiss();
					}

					BlackOkCommonDialog passwordSetDialog = new BlackOkCommonDialog(NRBMainAty.this, "提示信息", "设置密码成功！", null, "确定",
							false, new cn.telnelia.view.BlackOkCommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
								}
							});
					passwordSetDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;
				case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:
					if (StaticVarible.unreadMsgNo == 0) {
						tv_message_no.setVisibility(View.INVISIBLE);
					} else {
						tv_message_no.setVisibility(View.VISIBLE);
						tv_message_no.setText(StaticVarible.unreadMsgNo + "");
					}

					break;

				// Login expired. Its cancel callback clears the stored login and moves the current
				// foreground activity, not necessarily this one, to LoginAty.
				case 401:
					CommonDialog dilogout = new CommonDialog(NRBMainAty.this, "提示信息", "登陆失效，请重新登录！", null, "确定", false,
							new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
									AppInit.loginOutUserInfo();
									AppContext.getCurrentActivity().skipActivity(AppContext.getCurrentActivity(),
											LoginAty.class);
								}
							});
					dilogout.showAtLocation(NRBMainAty.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;

				case StaticVarible.HTTP_KEY_NETWORK_ERROR:
					if (netErrorDilog == null) {
						netErrorDilog = new CommonDialog(NRBMainAty.this, "提示信息", "请检查网络是否正常后，重新开启本应用!", null, "确定",
								false, new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {

									@Override
									public void OnCommonDialogClickOk() {
									}

									@Override
									public void OnCommonDialogClickCancel() {
										System.exit(0);
									}
								});
					}
					if (!netErrorDilog.isShowing()) {
						netErrorDilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				// New advertisings arrived, so the carousel is rebuilt from them.
				case StaticVarible.HTTP_KEY_GET_ADVERTISINGS:
					initCycle();
					break;
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS0:
					if (certifyPendingDialog == null) {
						certifyPendingDialog = new CommonDialog(NRBMainAty.this, "提示信息", "您实名认证审核中，不能添加能力。请耐心等待！", null, "确定",
								false, new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {
									@Override
									public void OnCommonDialogClickOk() {
									}

									@Override
									public void OnCommonDialogClickCancel() {
									}
								});
					}
					if (certifyPendingDialog != null && !certifyPendingDialog.isShowing()) {
						certifyPendingDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				// Status 1 is the only one that goes straight to MyAbilityAty; statuses 2 and 3 go
				// to AbleManAty only through their dialogs.
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS1:
					showActivity(NRBMainAty.this, MyAbilityAty.class);
					break;
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS2:
					if (certifyRejectedDialog == null) {
						certifyRejectedDialog = new CommonDialog(NRBMainAty.this, "提示信息", "您实名认证未通过，不能添加能力。是否重新提交申请？", "取消", "确定",
								false, new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {
									@Override
									public void OnCommonDialogClickOk() {
									}

									@Override
									public void OnCommonDialogClickCancel() {
										showActivity(NRBMainAty.this, AbleManAty.class);
									}
								});
					}
					if (certifyRejectedDialog != null && !certifyRejectedDialog.isShowing()) {
						certifyRejectedDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				case StaticVarible.HTTP_KEY_CHECKIDSTATUS3:
					if (certifyMissingDialog == null) {
						certifyMissingDialog = new CommonDialog(NRBMainAty.this, "提示信息", "您尚未实名认证，不能添加能力。是否进行实名认证？", "取消", "确定", false,
								new cn.telnelia.view.CommonDialog.CommonDialogClickListener() {
									@Override
									public void OnCommonDialogClickOk() {
									}

									@Override
									public void OnCommonDialogClickCancel() {
										showActivity(NRBMainAty.this, AbleManAty.class);
									}
								});
					}
					if (certifyMissingDialog != null && !certifyMissingDialog.isShowing()) {
						certifyMissingDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					}
					break;
				}
			}

		};

		mMessageCallBack = new HanderMessageCallBack() {
			@Override
			public void onReciveMessage(Message msg) {

				// arg1 carries the download state. 100 closes the progress dialog and, if
				// GlobalVarible.apkFile is set, opens the package installer for it. -1 closes it
				// and reports failure. Any other value, such as 42, is set as the progress.
				if (msg.what == StaticVarible.HTTP_KEY_APP_DOWNLOADED) {
					if (msg.arg1 == 100) {
						mProgressDialog.cancel();
						Intent intent;
						if (GlobalVarible.apkFile != null) {
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(GlobalVarible.apkFile),
									"application/vnd.android.package-archive");
							startActivity(intent);
						}
					} else if (msg.arg1 == -1) {
						mProgressDialog.cancel();
						toast("下载失败");
					} else {
						mProgressDialog.setProgress(msg.arg1);
					}
				}
			}
		};
	}
}
