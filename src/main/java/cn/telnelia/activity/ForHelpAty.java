/*
 * Lets the user post a new help request or edit an existing one, chosen by the "type" extra.
 * initData reads the intent extras and installs the result callback; initWidget fills the form
 * from the user profile, the current GPS fix or the edited task; widgetClick drives the pay and
 * time wheels, the map picker and submission. Submission checks the form, turns the wheel indices
 * into a deadline timestamp and sends the request through UserService, either directly or together
 * with photos. Photos live in the static thisSelectBitmap list, which the grid adapter shows and
 * which camera results, grid clicks and onDestroy change. Server replies arrive as codes in
 * mCallBack.
 */
package cn.telnelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.photoselect.Bimp;
import cn.telnelia.activity.photoselect.GridAdapter;
import cn.telnelia.activity.photoselect.ImageItem;
import cn.telnelia.activity.photoselect.PhotoAlbumAty;
import cn.telnelia.bean.RequestForHelpRelease;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.CommonDialog.CommonDialogClickListener;
import cn.telnelia.view.WheelView;
import cn.telnelia.view.WheelView.OnWheelViewListener;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/*
 * 发布或修改求助
 */
public class ForHelpAty extends NRBBaseAty {

	private String type = "";  // 0为发布求助；1为修改求助

	/**
	 * Scene id passed by the caller in both modes and copied into the submitted request.
	 */
	private String sceneid = "";
	/**
	 * Scene description from the intent, used only as the task field's hint in publish mode.
	 */
	private String description = "";
	/**
	 * Id of the task being edited, passed to updateHelpRelease and forHelpUploadImg.
	 */
	private String updateId = "";
	private String updateLontitude = "";
	private String updateLatitude = "";
	private String updateUserName = "";
	private String updateAddress = "";
	private String updateReward = "";
	private String updateDeadline = "";
	private String updateRemark = "";
	private String updatePicIds = "";
	private String updatePicUrls = "";
	
	/**
	 * Parallel arrays split from the comma-separated picIds and picUrls extras. Position j of the
	 * URL array pairs with position j of the id array, which is how submission maps a kept remote
	 * picture back to its id.
	 */
	private String[] updatePicIdArray;
	private String[] updatePicUrlArray;

	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.et_phone)
	public EditText et_phone;
	@BindView(id = R.id.et_name)
	public EditText et_name;
	@BindView(id = R.id.et_address)
	public TextView et_address;
	@BindView(id = R.id.et_taskdetail)
	public EditText et_taskdetail;

	@BindView(id = R.id.et_pay, click = true)
	public TextView et_pay;
	@BindView(id = R.id.et_time, click = true)
	public EditText et_time;
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;

	@BindView(id = R.id.wv_pay_select, click = true)
	public WheelView wv_pay_select;
	@BindView(id = R.id.wv_date_select, click = true)
	public WheelView wv_date_select;
	@BindView(id = R.id.wv_hour_select, click = true)
	public WheelView wv_hour_select;
	@BindView(id = R.id.wv_minute_select, click = true)
	public WheelView wv_minute_select;

	@BindView(id = R.id.tv_ok, click = true)
	public TextView tv_ok;
	@BindView(id = R.id.tv_cancel, click = true)
	public TextView tv_cancel;
	@BindView(id = R.id.tv_time_ok, click = true)
	public TextView tv_time_ok;
	@BindView(id = R.id.tv_time_cancel, click = true)
	public TextView tv_time_cancel;
	@BindView(id = R.id.title_linerlayout, click = true)
	public LinearLayout title_linerlayout;
	@BindView(id = R.id.rl_address, click = true)
	public RelativeLayout rl_address;
	@BindView(id = R.id.ll_pay_select, click = true)
	public RelativeLayout ll_pay_select;
	@BindView(id = R.id.ll_time_select, click = true)
	public RelativeLayout ll_time_select;

	@BindView(id = R.id.submit_btn, click = true)
	private Button submit_btn;

	/*
	 * 地址或位置相关
	 */
	public double longitude;
	public double latitude;

	/*
	 * 拍照相关
	 */
	public final int TAKE_PICTURE = 1;
	public String address = "";
	@BindView(id = R.id.noScrollgridview)
	private GridView noScrollgridview;
	/**
	 * Static, so the selection is shared by every instance of this activity until onDestroy clears
	 * it; the grid adapter displays this same list.
	 */
	public static ArrayList<ImageItem> thisSelectBitmap = new ArrayList<ImageItem>();
	private GridAdapter adapter; // 适配器
	private LinearLayout ll_popup; // 拍照那个选择条

	private UserService service = null;

	private List<String> payList = new ArrayList<String>(); // 酬金表
	/**
	 * Pay value currently under the pay wheel, written to et_pay on confirmation.
	 */
	private String currentPoiItem = "0";

	// 时间选择相关
	private List<String> dateList = new ArrayList<String>(); // 日期表
	private List<String> hourList = new ArrayList<String>(); // 小时表
	private List<String> minuteList = new ArrayList<String>(); // 分钟表
	/**
	 * Display strings of the time wheels, used only for the et_time text; the submitted deadline
	 * is built from the index fields below.
	 */
	private String currentDate = "0";
	private String currentHour = "0";
	private String currentMinute = "0";
	/**
	 * Positions within dateList, hourList and minuteList; for example, date index 1 means tomorrow
	 * and minute index 3 means 30 minutes.
	 */
	private int currentDateIndex = 0;
	private int currentHourIndex = 0;
	private int currentMinuteIndex = 0;
	/**
	 * Filled by selectDate from DateTimeUtil.getHourAndMinute; element 0 is used as the hour and
	 * element 1 as the minute.
	 */
	private int hourArray[];
	private StringBuffer timeBuffer;
	/**
	 * Set once the time wheels are opened; in edit mode it decides whether the original deadline
	 * is resubmitted unchanged.
	 */
	private boolean hasOpenTimeDialog = false;
	/**
	 * Formatted once when the activity is constructed and used as the starting day of the date
	 * list.
	 */
	private String today = DateTimeUtil.getFormatDate(DateTimeUtil
			.getCurrDate());
	private PopupWindow pop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base-class layout, title and navigation options are set before super.onCreate runs.
		this.setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		this.setRootViewResId(R.layout.aty_forhelp);
		this.setTitileResId(R.layout.view_title_forhelp);
		this.setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		this.setIsSwip(false);
		super.onCreate(savedInstanceState);
		// Created after super.onCreate; submission stores the request on this instance and uses it
		// for the photo upload.
		service = new UserService();

	}

	@Override
	public void initWidget() {
		// Relies on type and the update fields, which initData fills from the intent.
		super.initWidget();
		/*
		 * 初始化用户资料
		 */
		et_name.setText(GlobalVarible.UserInfo.nickname);
		et_phone.setText(GlobalVarible.UserInfo.regphone);
		/*
		 * 初始化其他资料
		 */
		if ("0".equals(type)) {
			if (!StringUtils.isEmpty(description)) {
				et_taskdetail.setHint(description);
			}
			// In publish mode the location starts at the last GPS fix. If there is none, the
			// coordinates stay 0 and the address stays empty until the user picks a point on the
			// map.
			AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
			if (aloc != null) {
				longitude = aloc.getLongitude();
				latitude = aloc.getLatitude();
				et_address.setText(aloc.getAddress());
			}
			title_name.setText("发布求助");
		} else {
			et_taskdetail.setText(updateRemark);
			Editable ea = et_taskdetail.getText();
			et_taskdetail.setSelection(ea.length());
			// Edit mode parses the intent strings directly, so the longitude, latitude and reward
			// extras must be numeric. The reward is truncated for display, e.g. "12.5" shows as
			// 12.
			longitude = Double.parseDouble(updateLontitude);
			latitude = Double.parseDouble(updateLatitude);
			et_address.setText(updateAddress);
			et_pay.setText(((int)(Float.parseFloat(updateReward)))+"");
			et_time.setText(updateDeadline);
			title_name.setText("修改求助");
			// Each existing remote picture becomes an ImageItem holding only its URL, which is how
			// submission later tells kept remote pictures from new bitmaps.
			if( !"".equals(updatePicUrls)){
				String[] pics = updatePicUrls.split(",");
				for( int i = 0; i < pics.length; i++ ){
					ImageItem takePhoto = new ImageItem();
					takePhoto.isFinish = true;
					takePhoto.setImageUrl(pics[i]);
					thisSelectBitmap.add(takePhoto);
				}
			}
		}
		// Each list builder appends to its list, so these calls run once per activity.
		initPhotoSelect(this);
		initList();
		initDateList();
		initHourList();
		initMinuteList();
		initWheelView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid on every return to the activity, for example after the photo album
		// screen.
		adapter.notifyDataSetChanged();
	}

	// 初始化酬金表
	private void initList() {
		// Fifty entries from 10 to 500 in steps of 10.
		for (int i = 1; i <= 50; i++) {
			payList.add(i * 10 + "");
		}
	}

	// 初始化日期表
	private void initDateList() {
		String date = "";
		// Builds four entries: labels for today, tomorrow and the day after, then the formatted
		// date three days ahead. The date advances one day per step from today, so entry i is i
		// days after today.
		for (int i = 1; i <= 4; i++) {
			if (i == 1) {
				date = today;
				dateList.add("今天");
			} else if (i == 2) {
				date = DateTimeUtil.getDateAfterDay(date);
				dateList.add("明天");
			} else if (i == 3) {
				date = DateTimeUtil.getDateAfterDay(date);
				dateList.add("后天");
			} else {
				date = DateTimeUtil.getDateAfterDay(date);
				dateList.add(DateTimeUtil.changeDateFormat(date));
			}
		}
	}

	// 初始化小时表
	private void initHourList() {
		// 24 entries whose index equals the hour, so an hour index can be used directly as the
		// hour value.
		for (int i = 0; i <= 23; i++) {
			hourList.add(i + "点");
		}
	}

	// 初始化分钟表
	private void initMinuteList() {
		// Seven entries from 0 to 60 in steps of 10, so entry i means i*10 minutes.
		for (int i = 0; i <= 6; i++) {
			minuteList.add(i * 10 + "分");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rl_address:
			enterMap();
			break;
		case R.id.et_pay:
			selectPay(payList);
			break;
		case R.id.et_time:
			// Recorded so edit mode knows the user may have changed the deadline.
			hasOpenTimeDialog = true;
			selectDate(dateList, hourList, minuteList);
			break;
		case R.id.submit_btn:

			String taskdetail = et_taskdetail.getText().toString();
			String name = et_name.getText().toString();
			String phone = et_phone.getText().toString();
			String address = et_address.getText().toString();
			String time = et_time.getText().toString();
			String pay = et_pay.getText().toString();
			// Checks run in this order and stop at the first failure with a toast. The task text
			// must be 10 to 500 characters inclusive.
			if (StringUtils.isEmpty(name)) {
				toast("请填入姓名!");
				return;
			}
			if (StringUtils.isEmpty(phone)) {
				toast("请填入电话!");
				return;
			}
			if (StringUtils.isEmpty(address)) {
				toast("请填入地址!");
				return;
			}
			if (StringUtils.isEmpty(taskdetail)) {
				toast("请填入任务描述!");
				return;
			}
			if (taskdetail.length() < 10 || taskdetail.length() > 500) {
				toast("求助内容长度为10~500!");
				return;
			}
			if (StringUtils.isEmpty(pay)) {
				toast("请填入酬金!");
				return;
			}
			if (StringUtils.isEmpty(time)) {
				toast("请选择时间!");
				return;
			}

			String deadlineTime;
			// 如果不打开日期选择Dialog，时间将会与以前所记录的一样
			if( hasOpenTimeDialog == false &&  "1".equals(type) ){
				deadlineTime = updateDeadline;
			} else {
				// Builds "date HH:mm:00" from the wheel indices. For date index 1, hour index 9
				// and minute index 3, this gives tomorrow's date followed by 09:30:00.
				String currentDate = DateTimeUtil
						.getDateAfterDay(currentDateIndex);
				String currentHour = "";
				if (currentHourIndex < 10) {
					currentHour = "0" + currentHourIndex;
				} else {
					currentHour = currentHourIndex + "";
				}
				String currentMinute = "";
				if (currentMinuteIndex == 0) {
					currentMinute = "00";
				} else {
					currentMinute = 10 * currentMinuteIndex + "";
				}
				deadlineTime = currentDate
						+ " " + currentHour + ":" + currentMinute
						+ ":00";
			}
			long deadline = 0;
			// A deadline string that fails to parse is reported to analytics, and submission stops
			// without a toast.
			try {
				deadline = DateTimeUtil.getFormatDateTime(deadlineTime)
						.getTime();
			} catch (Exception e) {
				MobclickAgent.reportError(this, e.getMessage());
				return;
			}
			// Rejects deadlines earlier than now; a deadline equal to the current millisecond
			// passes.
			if( (System.currentTimeMillis() - deadline) > 0 ){
				toast("选择时间小于当前时间！");
				return;
			}

			/*
			 * 提交求助
			 */
			showProgress();

			// Coordinates are narrowed to float for the request. The progress shown above is
			// cancelled by mCallBack when a success or balance reply arrives.
			RequestForHelpRelease mRequestForHelpRelease = new RequestForHelpRelease();
			mRequestForHelpRelease.longitude = (float) longitude;
			mRequestForHelpRelease.latitude = (float) latitude;
			mRequestForHelpRelease.username = name;
			mRequestForHelpRelease.userphone = phone;
			mRequestForHelpRelease.useraddress = address;
			mRequestForHelpRelease.reward = Float.parseFloat(pay);
			mRequestForHelpRelease.deadline = deadline;
			mRequestForHelpRelease.sceneid = sceneid;
			mRequestForHelpRelease.remark = taskdetail;
			// The request is stored on the service instance before either send path; the upload
			// call below passes only the task id, picture ids and bitmaps.
			service.setRequestForHelpRelease(mRequestForHelpRelease);

			// 如果没有添加图片
			if (thisSelectBitmap.size() == 0) {
				if ("0".equals(type)){
					UserService.forHelpRelease(mRequestForHelpRelease);
				} else {
					UserService.updateHelpRelease(updateId, mRequestForHelpRelease);
				}
				return;
			}

			// 添加了图片
			List<Bitmap> bitmapList = new ArrayList<Bitmap>();
			List<String> idList = new ArrayList<String>();
			// Items carrying a URL are existing remote pictures and contribute their id, found by
			// matching the URL in updatePicUrlArray. Items without a URL are new bitmaps to
			// upload. For example, keeping the second of two old pictures and adding one photo
			// gives one id and one bitmap.
			for (int i = 0; i < thisSelectBitmap.size(); i++) {
				if( !StringUtils.isEmpty(thisSelectBitmap.get(i).getImageUrl()) ){
					for( int j = 0; j < updatePicUrlArray.length; j ++ ){
						if( thisSelectBitmap.get(i).getImageUrl().equals(updatePicUrlArray[j]) ){
							idList.add(updatePicIdArray[j]);
							break;
						}
					}
				} else {
					bitmapList.add(thisSelectBitmap.get(i).getBitmap());
				}
			}
			// The lists are copied into arrays because forHelpUploadImg takes arrays.
			Bitmap[] bitmaps = new Bitmap[bitmapList.size()];
			String[] ids = new String[idList.size()];
			for( int i = 0; i <bitmapList.size(); i++ ){
				bitmaps[i] = bitmapList.get(i);
			}
			for( int i = 0; i < idList.size(); i++ ){
				ids[i] = idList.get(i);
			}
			service.forHelpUploadImg(updateId, ids, bitmaps);

			break;
		case R.id.tv_cancel:
			ll_pay_select.setVisibility(View.GONE);
			break;
		case R.id.tv_ok:
			// Shows whatever the pay wheel last reported, or 10 if it was not scrolled since
			// selectPay.
			et_pay.setText(currentPoiItem);
			ll_pay_select.setVisibility(View.GONE);
			break;
		case R.id.tv_time_cancel:
			ll_time_select.setVisibility(View.GONE);
			break;
		case R.id.tv_time_ok:
			// The field shows the wheel labels joined, e.g. a date label, a space, then the hour
			// and minute labels. Submission rebuilds the real deadline from the indices instead.
			et_time.setText(currentDate + " " + currentHour + currentMinute);
			ll_time_select.setVisibility(View.GONE);
			break;
		case R.id.title_left:
			// Clears the album's temporary selection before leaving; thisSelectBitmap is cleared
			// later in onDestroy.
			Bimp.tempSelectBitmap.clear();
			this.onBackPressed();
			break;
		}
	}

	// 进入地图
	private void enterMap() {
		Intent intent = new Intent();
		intent.setClass(this, LocationMapAty.class);
		// Request code 2 is matched in onActivityResult, which accepts the map result only with
		// result code 9.
		startActivityForResult(intent, 2);
	}

	@Override
	public void initData() {
		super.initData();

		Intent in = getIntent();
		// Type "0" publishes; any other value takes the edit branch, reads every task field from
		// the intent and splits picIds and picUrls on commas.
		type = in.getStringExtra("type");
		if ("0".equals(type)) {
			sceneid = in.getStringExtra("sceneid");
			description = in.getStringExtra("sceneDescription");
		} else {
			sceneid = in.getStringExtra("sceneid");
			updateId = in.getStringExtra("id");
			updateLontitude = in.getStringExtra("longitude");
			updateLatitude = in.getStringExtra("latitude");
			updateUserName = in.getStringExtra("username");
			updateAddress = in.getStringExtra("useraddress");
			updateReward = in.getStringExtra("reward");
			updateDeadline = in.getStringExtra("deadline");
			updateRemark = in.getStringExtra("remark");
			updatePicIds = in.getStringExtra("picIds");
			updatePicIdArray = updatePicIds.split(",");
			updatePicUrls = in.getStringExtra("picUrls");
			updatePicUrlArray = updatePicUrls.split(",");
		}

		// Replies from UserService arrive here as codes. Both success codes hide the progress,
		// show a toast and close the screen one second later.
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int code) {
				switch (code) {
				case 105: // 求助发布成功
					cancelProgress();
					toast("任务发布成功，请在任务跟踪中查看!");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
						}
					}, 1000);
					break;
				case StaticVarible.HTTP_KEY_UPDATEHELPRELEASE: // 求助任务修改成功
					cancelProgress();
					toast("任务修改成功，请在任务跟踪中查看!");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
						}
					}, 1000);
					break;
				case 322: //  余额不足
					cancelProgress();
					// The cancel callback opens BeansBuyOrGiveAty with type 0, while the ok
					// callback does nothing.
					CommonDialog dilog = new CommonDialog(ForHelpAty.this, "提示信息",
							"您的信豆余额不足，无法发单。是否进行充值？", "取消", "确定", false,
							new CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
									Intent i = new Intent(ForHelpAty.this,
											BeansBuyOrGiveAty.class);
									i.putExtra("type", 0);
									startActivity(i);
								}
							});
					dilog.showAtLocation(ForHelpAty.this.getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				}
			}
		};

	}

	public void commit() {
	}

	// 酬金表项
	private void selectPay(List<String> payList) {
		// Resets the remembered pay to the first entry, so confirming without scrolling sets 10.
		currentPoiItem = payList.get(0);
		if (!ll_pay_select.isShown()) {
			ll_pay_select.setVisibility(View.VISIBLE);
		}
		wv_pay_select.setOffset(1);
		wv_pay_select.setItems(payList);
	}

	// 时间项
	private void selectDate(List<String> dateList, List<String> hourList,
			List<String> minuteList) {

		// The time wheels start at today and the current hour, with minutes rounded up to the next
		// ten. At 14:37 the minute index is 37/10+1 = 4, i.e. 40 minutes.
		hourArray = DateTimeUtil.getHourAndMinute();

		currentDate = dateList.get(0);
		currentDateIndex = 0;
		currentHour = hourList.get(hourArray[0]);
		currentHourIndex = hourArray[0];
		currentMinute = minuteList.get(hourArray[1] / 10 + 1);
		currentMinuteIndex = hourArray[1] / 10 + 1;

		if (!ll_time_select.isShown()) {
			ll_time_select.setVisibility(View.VISIBLE);
		}
		// The time wheels use offset 2, matching the 2 their listeners subtract from selectedIndex
		// to get a list position.
		wv_date_select.setOffset(2);
		wv_date_select.setItems(dateList);
		wv_date_select.setSeletion(0);

		wv_hour_select.setOffset(2);
		wv_hour_select.setItems(hourList);
		wv_hour_select.setSeletion(hourArray[0]);

		wv_minute_select.setOffset(2);
		wv_minute_select.setItems(minuteList);
		wv_minute_select.setSeletion(hourArray[1] / 10 + 1);
	}

	/*
	 * 滚轮初始化
	 */
	private void initWheelView() {
		wv_pay_select.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Only the item text is kept for pay, so the pay wheel's offset of 1 needs no
				// index correction.
				currentPoiItem = item;
			}

			@Override
			public void onViewClick(View view) {
				// Tapping the pay wheel confirms the same way tv_ok does.
				super.onViewClick(view);
				et_pay.setText(currentPoiItem);
				ll_pay_select.setVisibility(View.GONE);
			}
		});

		wv_date_select.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				currentDate = item;
				// Subtracting 2 turns the wheel index into a dateList position, which submission
				// passes to getDateAfterDay as a day count.
				currentDateIndex = selectedIndex - 2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});

		wv_hour_select.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				currentHour = item;
				// The same correction; the resulting position equals the hour because hourList
				// starts at 0.
				currentHourIndex = selectedIndex - 2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});

		wv_minute_select.setOnWheelViewListener(new OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				currentMinute = item;
				// Position times ten is the minute value used in the deadline.
				currentMinuteIndex = selectedIndex - 2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});
	}

	public void photo() {
		// Without an output URI, the camera returns a small thumbnail in the "data" extra, which
		// onActivityResult reads.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/*
	 * 图片选择适配器
	 * 
	 */
	public void initPhotoSelect(Context mContext) {
		Resources res = getResources();
		// Bimp.bitmap is set to the plus drawable before the adapter is created.
		Bimp.bitmap = BitmapFactory.decodeResource(res, R.drawable.plus);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.setDate(thisSelectBitmap);
		noScrollgridview.setAdapter(adapter);

		// Clicking any cell opens the photo popup; a cell holding a picture is also removed from
		// the selection.
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.activity_translate_in));
				pop.showAtLocation(
						ForHelpAty.this.getWindow().getDecorView(),
								Gravity.BOTTOM, 0, 0);
				if (position < thisSelectBitmap.size()) {
					thisSelectBitmap.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});

		pop = new PopupWindow(mContext);

		View view = getLayoutInflater().inflate(R.layout.photoselect_popup,
				null);
		pop.setContentView(view);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		RelativeLayout cameraItem = (RelativeLayout) view
				.findViewById(R.id.item_popupwindows_camera);
		RelativeLayout albumItem = (RelativeLayout) view
				.findViewById(R.id.item_popupwindows_Photo);
		RelativeLayout cancelItem = (RelativeLayout) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the backdrop, choosing an option or cancelling each dismiss the popup and clear
		// the slide-in animation started on click.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		albumItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				enterPhotoAlbum();
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cancelItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	private void enterPhotoAlbum() {
		// Copies the current selection into Bimp's shared temporary list before opening the album
		// screen.
		Bimp.currentFlag = 0;
		Bimp.tempSelectBitmap.clear();
		for (int i = 0; i < thisSelectBitmap.size(); i++) {
			Bimp.tempSelectBitmap.add(thisSelectBitmap.get(i));
		}
		showActivity(this, PhotoAlbumAty.class);
	}

	/*
	 * 处理拍照和地图选点的返回结果
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera photo is added only while fewer than three pictures are selected and the
			// capture was confirmed; otherwise the result is dropped.
			if ((thisSelectBitmap.size() < 3) && resultCode == Activity.RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				ImageItem takePhoto = new ImageItem();
				takePhoto.isFinish = true;
				takePhoto.setBitmap(bm);
				thisSelectBitmap.add(takePhoto);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (resultCode == 9) {
				// Missing coordinate extras fall back to 0.
				longitude = data.getDoubleExtra("longitude", 0);
				latitude = data.getDoubleExtra("latitude", 0);
				address = data.getStringExtra("address");
				et_address.setText(address);
			}
			break;
		}
	}

	/**
	 * Redraws the grid from thisSelectBitmap.
	 */
	public void refreshphoto() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both shared picture lists are cleared, so a later instance starts with no selection.
		Bimp.tempSelectBitmap.clear();
		thisSelectBitmap.clear();
	}

}
