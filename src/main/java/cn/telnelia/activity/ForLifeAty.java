/*
 * Screen for composing and publishing a "life" post: a type from a dropdown, a title, content, an
 * address from GPS or a map screen, a deadline date from three wheel pickers, and photos from the
 * camera or an album. Submitting checks the fields and turns the confirmed date text into a
 * deadline. It then builds a RequestForLifeRelease and either releases it straight away or, when
 * photos exist, passes their bitmaps to createLife. Server replies arrive through the two handler
 * callbacks set in initData. The chosen photos live in the static thisSelectBitmap list and the
 * Bimp statics, which navigation and onDestroy clear.
 */
package cn.telnelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.photoselect.Bimp;
import cn.telnelia.activity.photoselect.GridAdapter;
import cn.telnelia.activity.photoselect.ImageItem;
import cn.telnelia.activity.photoselect.PhotoAlbumAty;
import cn.telnelia.adapter.TypeDownAdapter;
import cn.telnelia.bean.RequestForLifeRelease;
import cn.telnelia.bean.ResponseCreateLifeSuccessBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.LifeService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyGridView;
import cn.telnelia.view.MyListView;
import cn.telnelia.view.WheelView;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class ForLifeAty extends NRBBaseAty {
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.submit_btn, click = true)
	private Button submit_btn;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	
	@BindView(id = R.id.requiedbean_tv)
	public TextView requiedbean_tv;//求助消耗的信豆总数
	@BindView(id = R.id.content_et)
	public EditText content_et;//发布请求的详细内容
	/**
	 * 信豆支付方式选择布局
	 */
	@BindView(id = R.id.ll_pay_select, click = true)
	public RelativeLayout ll_pay_select;
	/**
	 * 时间选择布局
	 */
	@BindView(id = R.id.ll_time_select, click = true)
	public RelativeLayout ll_time_select;
	/**
	 * 取消按钮
	 */
	@BindView(id = R.id.tv_cancel, click = true)
	public TextView tv_cancel;
	/**
	 * 确定按钮
	 */
	@BindView(id = R.id.tv_ok, click = true)
	public TextView tv_ok;
	/**
	 * 天数tv
	 */
	@BindView(id = R.id.days_tv)
	public TextView days_tv;
	/**
	 * 信豆支付selector
	 */
	@BindView(id = R.id.wv_pay_select, click = true)
	public WheelView wv_pay_select;
	/**
	 * 时间选择年份
	 */
	@BindView(id = R.id.wv_year_select, click = true)
	public WheelView wv_year_select;
	
	/**
	 * 时间选择月份
	 */
	@BindView(id = R.id.wv_month_select, click = true)
	public WheelView wv_month_select;
	
	/**
	 * 时间选择日期
	 */
	@BindView(id = R.id.wv_date_select, click = true)
	public WheelView wv_date_select;
	
	/**
	 * 时间选择取消按钮
	 */
	@BindView(id = R.id.tv_time_cancel, click = true)
	public TextView tv_time_cancel;
	/**
	 * 时间选择确认按钮
	 */
	@BindView(id = R.id.tv_time_ok, click = true)
	public TextView tv_time_ok;
	/**
	 * 截止日期
	 */
	@BindView(id = R.id.et_time, click = true)
	public EditText et_time;
	/**
	 * 地点
	 */
	@BindView(id = R.id.et_address)
	public TextView et_address;
	/**
	 * 选择地址
	 */
	@BindView(id = R.id.rl_address, click = true)
	public RelativeLayout rl_address;
	/**
	 * 发布请求成功布局
	 */
	@BindView(id = R.id.publish_success_layout)
	public LinearLayout publish_success_layout;
	/**
	 * 成功扣除信豆个数tv
	 */
	@BindView(id = R.id.success_bean_num_tv)
	public TextView success_bean_num_tv;
	/**
	 * 发布成功确认按钮
	 */
	@BindView(id = R.id.success_ok_btn, click = true)
	public Button success_ok_btn;
	
	/**
	 * 类型选择布局
	 */
	@BindView(id = R.id.type_iv_layout, click = true)
	public LinearLayout type_iv_layout;
	
	/**
	 * 类型选择tv
	 */
	@BindView(id = R.id.type_et, click = true)
	public EditText type_et;
	/**
	 * 类型选择下拉布局
	 */
	@BindView(id = R.id.type_down_layout)
	public LinearLayout type_down_layout;
	/**
	 * 类型选择下拉列表
	 */
	@BindView(id = R.id.type_down_lv)
	public MyListView type_down_lv;
	/**
	 * 标题lineralayout
	 */
	@BindView(id = R.id.title_linerlayout, click = true)
	public LinearLayout title_linerlayout;
	
	/**
	 * 标题
	 */
	@BindView(id = R.id.title_et)
	public EditText title_et;
	private int onedaybean = 0;//信豆个数
	private GridAdapter adapter;//GridView适配器
	private List<String> typeList;//求助类型列表
	
	private List<String> list = new ArrayList<String>();//天数list
	private List<String> yearList = new ArrayList<String>();//年份list
	private List<String> monthList = new ArrayList<String>();//月份list
	private List<String> dateList = new ArrayList<String>();//日期list
	/**
	 * Hold the picked wheel item texts, such as "2027年", "03月" and "05日"; tv_time_ok joins them
	 * into the text shown in et_time.
	 */
	private String currentYear="0";
	private String currentMonth="0";
	private String currentDate="0";
	/**
	 * Zero-based positions in yearList, monthList and dateList; tv_time_ok adds 1 to the month and
	 * day positions to build two-digit numbers.
	 */
	private int currentYearIndex = 0;
	private int currentMonthIndex=0;
	private int currentDateIndex=0;
	private int[] hourArray;
	private boolean hasOpenTimeDialog = false;//是否打开时间选择dialog
	private LinearLayout ll_popup;
	@BindView(id = R.id.noScrollgridview)
	private MyGridView noScrollgridview;
	private PopupWindow pop = null;

	// 拍照
	public final int TAKE_PICTURE = 1;
	
	public double longitude;//地点经度
	public double latitude;//地点纬度
	public String address = "";//地点地址

	/**
	 * Static, so the photo list outlives any one instance of the screen; onDestroy empties it so a
	 * later visit starts with no photos.
	 */
	public static ArrayList<ImageItem> thisSelectBitmap = new ArrayList<ImageItem>();

	private String today = DateTimeUtil.getFormatDate(DateTimeUtil.getCurrDate());
	/**
	 * Read as year, then month counted from 1, then day: selectDate subtracts 1 from the month and
	 * day to get list positions.
	 */
	private int[] date=DateTimeUtil.getCurrentYearMonthDate();//获取当前年月日
	private LifeService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The action bar mode, layouts, bottom navigation and swipe flag are all set before
		// super.onCreate runs.
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_forlife);
		setTitileResId(R.layout.view_title_forhelp);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		// Every publish call in widgetClick goes through this one service object.
		service = new LifeService();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// 设置每天消耗的信豆个数
		onedaybean = GlobalVarible.onedaybean;
		requiedbean_tv.setText(onedaybean + "");
		
		// With no current fix, longitude and latitude stay 0 and the address field stays as laid
		// out until a map result arrives.
		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			longitude = aloc.getLongitude();
			latitude = aloc.getLatitude();
			et_address.setText(aloc.getAddress());
		}
		
		title_name.setText("发布生活");
		// initPhotoSelect creates the grid adapter that onResume and refreshphoto later notify.
		initPhotoSelect(this);
		initList();
		initDateList();
		initMonthList();
		initYearList();
		initWheelView();
		initTypeDownList();
	}
	
	private void initTypeDownList() {
		// The same global list feeds the adapter and the click lookup, so a row position always
		// maps to the type it shows.
		TypeDownAdapter typeDownAdapter = new TypeDownAdapter(this,GlobalVarible.lifeTypeList);
		type_down_lv.setAdapter(typeDownAdapter);
		type_down_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				type_et.setText(GlobalVarible.lifeTypeList.get(position).name);
				type_down_layout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid when the screen comes back, for instance after the album screen has
		// run.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化天数list
	 */
	private void initList() {
		// Gives 50 strings: "10", "20", …, "500".
		for (int i = 1; i <= 50; i++) {
			list.add(i * 10 + "");
		}
	}
	
	/**
	 * 初始化日期list
	 */
	private void initDateList() {
		// Always 31 entries, "01日" to "31日", whatever the month; tv_time_ok rejects impossible
		// dates such as 02月31日.
		for (int i = 1; i <= 31; i++) {
			if (i < 10) {
				dateList.add("0"+i+"日");
			}else{
				dateList.add(i+"日");
			}
			
		}
	}
	
	/**
	 * 初始化月份list
	 */
	private void initMonthList() {
		for (int i = 1; i <= 12; i++) {
			if (i < 10) {
				monthList.add("0"+i+"月");
			}else{
				monthList.add(i+"月");
			}
			
		}
	}
	
	/**
	 * 初始化年份list
	 */
	private void initYearList() {
		// Seven entries, from the current year to six years ahead; index 0 is this year, which is
		// why selectDate resets the year index to 0.
		for (int i = 0; i <= 6; i++) {
			yearList.add((date[0]+i)+"年");
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.rl_address://地址选择
			enterMap();
			break;
		case R.id.et_time://时间选择
			// Each opening resets the wheels to today, so an earlier pick is not kept on the
			// wheels, only in et_time.
			hasOpenTimeDialog = true;
			selectDate(dateList,monthList,yearList);
			break;
		case R.id.title_left:
		case R.id.success_ok_btn:
			// Clears the shared album selection before leaving, so the next album visit does not
			// start with this post's photos.
			Bimp.tempSelectBitmap.clear();
			onBackPressed();
			break;
		case R.id.submit_btn:
			String type=type_et.getText().toString();
			String title = title_et.getText().toString();
			String content = content_et.getText().toString();
			String address = et_address.getText().toString();
			String time = et_time.getText().toString();
			// Checks run in this order and stop at the first failure with a toast: type, title,
			// address, content, then time.
			if (StringUtils.isEmpty(type)) {
				toast("请选择发布类型!");
				break;
			}
			if (StringUtils.isEmpty(title)) {
				toast("请填入发布标题!");
				break;
			}
			if (StringUtils.isEmpty(address)) {
				toast("请填入地址!");
				break;
			}
			if (StringUtils.isEmpty(content)) {
				toast("请填入发布内容!");
				break;
			}else {
				// Content must be 10 to 500 characters, ends included; 9 characters fails and 10
				// passes.
				if (content.length()<10||content.length()>500) {
					toast("求助内容长度为10~500!");
					break;
				}
				if (StringUtils.isEmpty(time)) {
					toast("请选择时间!");
					break;
				}
			}
			
			// The date is the one the picker last confirmed and shows, not the wheels, which may
			// have turned since: "2027年03月05日" gives "2027-03-05".
			String deadlineDay = time.replace("年", "-").replace("月", "-").replace("日", "");
			String deadline = deadlineDay + " 00:00:00";
			long deadlineMillis;
			try {
				deadlineMillis = DateTimeUtil.getFormatDateTime(deadline).getTime();
			} catch (Exception ex) {
				MobclickAgent.reportError(this, ex.getMessage());
				break;
			}
			// The deadline is midnight at the start of the chosen day, so once that day has begun
			// the check fails and the toast shows.
			if (System.currentTimeMillis() - deadlineMillis > 0) {
				toast("选择时间小于当前时间！");
				break;
			}
			
			//发布生活
			showProgress();
			RequestForLifeRelease mRequestForLifeRelease = new RequestForLifeRelease();
			// Coordinates are cut to float precision in the request.
			mRequestForLifeRelease.longitude = (float) longitude;
			mRequestForLifeRelease.latitude = (float) latitude;
			mRequestForLifeRelease.type = type;
			mRequestForLifeRelease.title = title;
			mRequestForLifeRelease.description = content;
			mRequestForLifeRelease.address = address;
			mRequestForLifeRelease.deadline =deadline;
			mRequestForLifeRelease.demanderphone = GlobalVarible.UserInfo.regphone;
			// 调用发布接口
			service.setRequestForLifeRelease(mRequestForLifeRelease);
			// With no photos the post is released at once with empty picture ids.
			if (thisSelectBitmap.size() == 0) {
				mRequestForLifeRelease.picids = "";
				service.releaseLife(mRequestForLifeRelease);
				break;
			}
			Bitmap[] bitmaps = new Bitmap[thisSelectBitmap.size()];
			for (int j = 0; j < thisSelectBitmap.size(); j++) {
				// Only items without an image URL have their bitmap copied; slots for the other
				// items stay null in the array.
				if(StringUtils.isEmpty(thisSelectBitmap.get(j).getImageUrl())){
					bitmaps[j] = thisSelectBitmap.get(j).getBitmap();
				}
			}
			service.createLife(bitmaps);
			break;
		case R.id.tv_cancel:
			ll_pay_select.setVisibility(View.GONE);
			break;
		case R.id.tv_time_cancel:
			ll_time_select.setVisibility(View.GONE);
			break;
		case R.id.tv_time_ok://时间选择确认
			String monthText = "";
			// Zero pads from the position: month position 2 gives "03" and position 11 gives "12";
			// the day is built the same way.
			if (currentMonthIndex < 9) {
				monthText = "0" + (currentMonthIndex+1);
			} else {
				monthText = (currentMonthIndex+1) + "";
			}
			String dayText = "";
			if(currentDateIndex < 9){
				dayText = "0"+(currentDateIndex+1);
			} else {
				dayText = (currentDateIndex+1) + "";
			}
			// Validity is checked on text built from the positions, like "2027年03月05日", so a day
			// that does not exist in that month is rejected here.
			if(DateTimeUtil.isValidDate(currentYear+""+monthText+"月"+dayText+"日")){
				// Counts days from today's date in Chinese format to the picked item texts; with 5
				// beans a day and 12 days, days_tv shows 12 and the cost shows 60.
				int count = DateTimeUtil.getDaysBetweenDates(DateTimeUtil.getFormatDate_CN(new Date())
						, currentYear+""+currentMonth+this.currentDate);
				// Zero means today was picked and is rejected as well; et_time then keeps its old
				// text.
				if(count > 0){
					days_tv.setText(count+"");
					requiedbean_tv.setText((onedaybean*count)+"");
					et_time.setText(currentYear+""+currentMonth+this.currentDate);
				} else {
					toast("选择时间小于当前时间！");
				}
			} else {
				toast("请选择合法的日期！");
			}
			// The picker closes whatever the result, so an invalid pick must be made again by
			// reopening it.
			ll_time_select.setVisibility(View.GONE);
			break;
		case R.id.type_et:
		case R.id.type_iv_layout://类型下拉
			if(type_down_layout.getVisibility()==View.VISIBLE){//展开
				type_down_layout.setVisibility(View.GONE);
			}else{//收起
				type_down_layout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入高德地址选择页面
	 */
	private void enterMap() {
		Intent intent = new Intent();
		intent.setClass(this, LocationMapAty.class);
		// Request code 2 is the one onActivityResult reads for a map result.
		startActivityForResult(intent, 2);
	}

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int msg) {
				switch (msg) {
				// Code 322 means the bean balance is too low: the progress bar stops and a dialog
				// offers recharging.
				case 322:
					cancelProgress();
					CommonDialog dialog = new CommonDialog(ForLifeAty.this, "提示信息", "您的信豆余额不足，无法发单。是否进行充值？", "取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									// This cancel callback, not the ok callback, opens the bean
									// purchase screen with type 0; the ok callback does nothing.
									Intent i = new Intent(ForLifeAty.this, BeansBuyOrGiveAty.class);
									i.putExtra("type", 0);
									startActivity(i);
								}
							});
					dialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;
				default:
					break;
				}
			}
		};
		mMessageCallBack = new HanderMessageCallBack() {

			@Override
			public void onReciveMessage(Message msg) {
				switch (msg.what) {
				// A null reply object leaves the screen; otherwise the success layout shows how
				// many beans were deducted, and success_ok_btn then leaves.
				case StaticVarible.HTTP_KEY_CREATE_LIFE:
					cancelProgress();
					if(msg.obj==null){
						Bimp.tempSelectBitmap.clear();
						onBackPressed();
						break;
					}
					Bimp.tempSelectBitmap.clear();
					publish_success_layout.setVisibility(View.VISIBLE);
					success_bean_num_tv.setText("成功扣豆"+((ResponseCreateLifeSuccessBean)msg.obj).data.usedbeans+"个");
					break;
				default:
					break;
				}
			}
		};

	}

	public void commit() {
	}
	
	private void selectDate(List<String> dateList,List<String> monthList,List<String> yearList) {
		// Resets the picked texts and positions to today on each opening, so confirming without
		// turning a wheel confirms today, which tv_time_ok rejects.
		currentYear = date[0]+"年";
		currentYearIndex = 0;
		currentMonth = date[1]+"月";
		currentMonthIndex = date[1]-1;
		currentDate = date[2]+"日";
		currentDateIndex = date[2]-1;
		if (!ll_time_select.isShown()) {
			ll_time_select.setVisibility(View.VISIBLE);
		}

		// Each wheel gets an offset of 2, the same 2 the wheel listeners subtract from the
		// selected index.
		wv_year_select.setOffset(2);
		wv_year_select.setItems(yearList);
		wv_year_select.setSeletion(currentYearIndex);
		
		wv_month_select.setOffset(2);
		wv_month_select.setItems(monthList);
		wv_month_select.setSeletion(currentMonthIndex);
		
		wv_date_select.setOffset(2);
		wv_date_select.setItems(dateList);
		wv_date_select.setSeletion(currentDateIndex);
	}
	
	private void initWheelView() {
		wv_date_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				currentDate = item;
				// Subtracting 2 gives a position in the item list; tv_time_ok adds 1 to it to
				// build the day number.
				currentDateIndex = selectedIndex-2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});
		
		wv_month_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				currentMonth = item;
				// Same shift as the day wheel: a selected index of 4 gives position 2, which is
				// "03月".
				currentMonthIndex = selectedIndex-2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});
		
		wv_year_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				currentYear = item;
				// Position 0 is the current year, since yearList starts there.
				currentYearIndex = selectedIndex-2;
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
			}
		});
	}
	
	/**
	 * 拍照
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without an output URI the camera app returns only a small bitmap in the "data" extra,
		// which onActivityResult reads.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	public void initPhotoSelect(final Context mContext) {
		// The plus image is stored in a Bimp static, where the grid adapter can reach it.
		Bimp.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// The adapter uses the static list itself, so adding or removing items and then notifying
		// the adapter updates the grid.
		adapter.setDate(thisSelectBitmap);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The popup opens on every grid tap. A tap on an existing photo also removes that
				// photo from the grid; a tap past the list end only opens the popup.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				if (position < thisSelectBitmap.size()) {
					thisSelectBitmap.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});

		pop = new PopupWindow(mContext);

		View view = getLayoutInflater().inflate(R.layout.photoselect_popup, null);

		pop.setContentView(view);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		// Full screen, focusable and closed by outside touches; the parent backdrop also closes it
		// when tapped.
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		RelativeLayout cameraItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_camera);
		RelativeLayout albumItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_Photo);
		RelativeLayout cancelItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				pop.dismiss();
				ll_popup.clearAnimation();
			}

		});

		cameraItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 不走裁剪
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});

		albumItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterPhotoAlbum();
				// The slide animation is applied to the switch into the album screen started just
				// above.
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();

			}
		});
		cancelItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * 进入相册
	 */
	private void enterPhotoAlbum() {
		// Copies the current photos into the shared album selection and raises the limit to 9 for
		// this screen; onDestroy puts it back to 3.
		Bimp.currentFlag = 4;
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 9;
		for (int i = 0; i < thisSelectBitmap.size(); i++) {
			Bimp.tempSelectBitmap.add(thisSelectBitmap.get(i));
		}
		showActivity(this, PhotoAlbumAty.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:

			// A photo is added only under the Bimp.max limit and only when the camera reports
			// success; a cancelled capture is ignored.
			if (thisSelectBitmap.size() < Bimp.max && resultCode == RESULT_OK) {

				Bitmap bm = (Bitmap) data.getExtras().get("data");

				ImageItem takePhoto = new ImageItem();
				// Marked finished and given only a bitmap with no URL, so at submit its bitmap is
				// copied into the upload array.
				takePhoto.isFinish = true;
				takePhoto.setBitmap(bm);
				thisSelectBitmap.add(takePhoto);
				adapter.notifyDataSetChanged();

			}
			break;
		case 2:
			// Result code 9 means the map screen returned a place; missing coordinates default to
			// 0.
			if (resultCode == 9) {
				longitude = data.getDoubleExtra("longitude", 0);
				latitude = data.getDoubleExtra("latitude", 0);
				address = data.getStringExtra("address");
				et_address.setText(address);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Lets other code redraw the photo grid after changing the shared list.
	 */
	public void refreshphoto() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both shared lists are static, so they are emptied here; without this they would carry
		// over into the next time the screen opens.
		Bimp.tempSelectBitmap.clear();
		thisSelectBitmap.clear();
		Bimp.max = 3;// 恢复最大张数
	}
	


}
