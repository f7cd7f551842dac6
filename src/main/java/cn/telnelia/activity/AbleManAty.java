/*
 * Real-name verification screen that collects name, ID number, sex, resident area and ID photo
 * file ids, then submits them through AbleManService. Scan results and previously uploaded file
 * ids arrive as intent extras from ScanIdFrontAty. This screen finishes itself and reopens that
 * one when a front or back photo area is tapped, forwarding the ids it already holds so both sides
 * survive the round trip. The self photo is taken with the camera intent and uploaded through
 * ImageUtil, and AbleManCallBack stores the returned file id according to currentUpload. Area
 * lists and the submit result come back through the handler callback set in initData; areaFlag
 * tracks which stage of AreaPopuWindow the next list belongs to.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.area.AreaPopuWindow;
import cn.telnelia.bean.response.ScanIdResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;
import cn.telnelia.nrbservices.AbleManService;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.CheckUtil;
import cn.telnelia.util.ImageUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.WheelView;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class AbleManAty extends NRBBaseAty implements AreaPopuWindow.AreaChoiceCallBack {
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.front_success_layout)
	public RelativeLayout front_success_layout;
	@BindView(id = R.id.front_default_layout)
	public RelativeLayout front_default_layout;

	@BindView(click = true, id = R.id.rly_usrinfo_idfront)
	public RelativeLayout rly_usrinfo_idfront;
	@BindView(click = true, id = R.id.imageview_userid_front)
	public ImageView id_front;

	@BindView(id = R.id.success_layout)
	public RelativeLayout success_layout;
	@BindView(id = R.id.fail_layout)
	public RelativeLayout fail_layout;
	@BindView(id = R.id.scan_result_layout)
	public LinearLayout scan_result_layout;
	@BindView(id = R.id.default_layout)
	public RelativeLayout default_layout;

	@BindView(id = R.id.edittext_username)
	public EditText edittext_username;
	@BindView(id = R.id.imageview_next_username)
	public ImageView imageview_next_username;

	@BindView(id = R.id.edittext_userid)
	public EditText edittext_userid;
	@BindView(id = R.id.imageview_next_userid)
	public ImageView imageview_next_userid;

	@BindView(click = true, id = R.id.linearlayout_area)
	public RelativeLayout linearlayout_area;
	@BindView(click = true, id = R.id.rly_usrinfo_idback)
	public RelativeLayout idback_layout;

	@BindView(click = true, id = R.id.imageview_userid_back)
	public ImageView id_back;

	@BindView(id = R.id.imageview_next_sex)
	public ImageView imageview_next_sex;

	@BindView(id = R.id.edittext_area)
	public TextView edittext_area;

	@BindView(click = true, id = R.id.button_ok)
	public Button button_ok;

	@BindView(click = true, id = R.id.relativelayout_all)
	public RelativeLayout relativelayout_all;

	@BindView(click = true, id = R.id.title_left)
	public LinearLayout title_left;
	@BindView(click = true, id = R.id.textview_usersex)
	public TextView textview_usersex;

	@BindView(click = true, id = R.id.imageview_userid_selfphoto)
	public ImageView id_selfphoto;
	@BindView(id = R.id.textview_userid_selfphoto)
	public TextView tv_selfphoto;

	@BindView(click = true, id = R.id.ll_sex_select)
	public RelativeLayout ll_sex_select;// 性别选择父布局

	@BindView(click = true, id = R.id.wv_sex_select)
	public WheelView wv_sex_select;// 选择性别

	/**
	 * Static and shared by all instances, so initWidget clears it before adding the two entries.
	 */
	private static List<String> S_SexList = new ArrayList<>();
	private String name;
	private String sex;
	private String idnumber;
	/**
	 * Sent with the request; overwritten by scan results, the wheel selection and selectSex.
	 */
	private String currentSex = "男";

	private String type;
	private String hasFront = "";
	private String hasScanBack;
	/**
	 * Indexed by request code minus one, so camera request codes 1 to 3 land in slots 0 to 2; only
	 * slot 1 is read, by updateImageViews.
	 */
	private Bitmap[] uploadImages = new Bitmap[3];

	private String id_back_fileId; // 返回上传图片的id
	private String id_front_fileId; // 返回上传图片的id
	private String id_selfphoto_fileId; // 返回上传图片的id

	/**
	 * Camera slot for the pending photo, kept across the permission request so
	 * onRequestPermissionsResult can reuse it.
	 */
	private int currentImgIndex = 0;
	private final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;// 相机权限请求回调码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Screen setup values are set before super.onCreate, and the intent extras read next
		// decide which layouts initWidget shows.
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_ableman);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);

		// 获取传值data的参数
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		sex = intent.getStringExtra("sex");
		idnumber = intent.getStringExtra("idnumber");

		hasScanBack = intent.getStringExtra("hasScanBack");// 返回是否成功扫描了
		type = intent.getStringExtra("type");
		hasFront = intent.getStringExtra("hasfront");
		id_back_fileId = intent.getStringExtra("back_fileId");
		id_front_fileId = intent.getStringExtra("front_fileId");

		super.onCreate(savedInstanceState);
		// Created after super.onCreate; widgetClick relies on it being non-null when the OK button
		// is pressed.
		service = new AbleManService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// 设置标题状态
		title_name.setText("申请实名认证");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		button_ok.setText("确定");
		// 判断提示信息-身份证正面布局界面是否显示

		if (StringUtils.isEmpty(hasScanBack) == false && "back".equals(type)) {
			// With a back scan result, the front-success layout shows only when hasFront is "yes";
			// with a front scan it always shows; with no scan result the default layout shows. For
			// example, hasScanBack set, type "back" and hasFront null gives the default layout.
			if (StringUtils.isEmpty(hasFront)
					|| "yes".equals(hasFront) == false) {
				front_success_layout.setVisibility(View.INVISIBLE);
				front_default_layout.setVisibility(View.VISIBLE);
			} else {
				front_success_layout.setVisibility(View.VISIBLE);
				front_default_layout.setVisibility(View.INVISIBLE);
			}
		} else if (StringUtils.isEmpty(hasScanBack) == false
				&& "front".equals(type)) {
			front_success_layout.setVisibility(View.VISIBLE);
			front_default_layout.setVisibility(View.INVISIBLE);
		} else {
			front_success_layout.setVisibility(View.INVISIBLE);
			front_default_layout.setVisibility(View.VISIBLE);
		}

		// 扫描结果的布局显示
		if (StringUtils.isEmpty(hasScanBack) == false && "back".equals(type)) {

			// The scanned fields fill the form only when returning from a back scan; currentSex
			// follows the scanned sex so a submit without touching the wheel sends it.
			edittext_userid.setText(idnumber);
			edittext_username.setText(name);
			textview_usersex.setText(sex);
			currentSex = sex;

			scan_result_layout.setVisibility(View.VISIBLE);
			default_layout.setVisibility(View.INVISIBLE);
			// Only an 18-character number shows the success hint; a 15-character or missing number
			// shows the failure hint, though the fields are still filled.
			if (idnumber != null && idnumber.length() == 18) {// 判断提示信息(成功/失败)是否显示
				success_layout.setVisibility(View.VISIBLE);
				fail_layout.setVisibility(View.INVISIBLE);
			} else {
				success_layout.setVisibility(View.INVISIBLE);
				fail_layout.setVisibility(View.VISIBLE);
			}
		} else {
			scan_result_layout.setVisibility(View.GONE);
			success_layout.setVisibility(View.INVISIBLE);
			fail_layout.setVisibility(View.INVISIBLE);
			default_layout.setVisibility(View.VISIBLE);
		}

		imageview_next_userid.setVisibility(View.VISIBLE);
		imageview_next_username.setVisibility(View.VISIBLE);
		imageview_next_sex.setVisibility(View.VISIBLE);

		// Clearing first keeps the shared list at exactly two entries, even when another instance
		// has already filled it.
		S_SexList.clear();
		S_SexList.add("男");
		S_SexList.add("女");
		initWheelView();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.button_ok:
			// Fields are copied into the shared request bean only after every check in
			// validateInput has passed.
			if (validateInput()) {
				// Lower-cased in the same way validateInput checks it, so the value sent matches
				// the value that passed validation.
				service.getIdRequestBean().idcard = edittext_userid.getText()
						.toString().toLowerCase();
				service.getIdRequestBean().realname = edittext_username
						.getText().toString();
				service.setSex(currentSex);
				// Comes from the district choice or from the GPS lookup in case 104; empty is
				// rejected by validateInput.
				service.getIdRequestBean().areaid = areaid;
				showProgress();

				// Any of these ids may still be null; validateInput requires only id_back_fileId.
				service.getIdRequestBean().idpic1 = id_front_fileId;
				service.getIdRequestBean().idpic2 = id_back_fileId;
				service.getIdRequestBean().idpic3 = id_selfphoto_fileId;
				service.userIDCertify();
			}
			break;

		case R.id.title_left:
			onBackPressed();
			break;

		case R.id.linearlayout_area:
			// Stage 0 makes the next code 103 open a new area popup instead of advancing an
			// existing one.
			areaFlag = 0;
			UserService.getProviceList();
			break;

		// 选择性别
		case R.id.textview_usersex:
			selectSex();
			break;

		// This screen is finished and the scan screen started with type "back"; a held front id is
		// forwarded with hasfront "yes" so the next instance shows the front as done.
		case R.id.rly_usrinfo_idback:
		case R.id.imageview_userid_back:
			finish();
			Intent backIntent = new Intent(this, ScanIdFrontAty.class);
			backIntent.putExtra("type", "back");
			if (!StringUtils.isEmpty(id_front_fileId)) {
				backIntent.putExtra("front_fileId", id_front_fileId);
				backIntent.putExtra("hasfront", "yes");
			}
			startActivity(backIntent);

			break;

		// For type "front", a held back id is forwarded together with the scanned number, name and
		// sex and hasback "yes", so those values can come back.
		case R.id.rly_usrinfo_idfront:
		case R.id.imageview_userid_front:
			finish();
			Intent frontIntent = new Intent(this, ScanIdFrontAty.class);
			frontIntent.putExtra("type", "front");
			if (!StringUtils.isEmpty(id_back_fileId)) {
				frontIntent.putExtra("back_fileId", id_back_fileId);
				frontIntent.putExtra("idnumber", idnumber);
				frontIntent.putExtra("name", name);
				frontIntent.putExtra("sex", sex);
				frontIntent.putExtra("hasback", "yes");
			}
			startActivity(frontIntent);

			break;

		case R.id.imageview_userid_selfphoto:
			// Index 2 becomes camera request code 3, which onActivityResult maps back to slot 2
			// and currentUpload 2, so the returned id is stored as the self photo.
			currentImgIndex = 2;
			// When sdkNo is below 23 the camera starts directly; otherwise the CAMERA permission
			// is requested and onRequestPermissionsResult starts it.
			if(StaticVarible.sdkNo< 23){
				takePhoto(currentImgIndex);
			}else{
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },MY_PERMISSIONS_REQUEST_CALL_CAMERA);}
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_CALL_CAMERA: {
			// An empty result array, as when the request is interrupted, is treated as a denial.
			if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto(currentImgIndex);
			}else{
				toast("请允许拍照权限！");
			}
			break;
		}
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted; the result stays false
	 * unless every check passes.
	 */
	private boolean validateInput() {
		boolean result = false;
		// Order is name, ID number, ID format, area, sex, then the back file id.
		if (StringUtils.isEmpty(edittext_username.getText().toString())) {
			notifyError("真实姓名不能为空!");
		} else if (StringUtils.isEmpty(edittext_userid.getText().toString())) {
			notifyError("身份证号不能为空!");
		} else if (!CheckUtil.personIdValidation(edittext_userid.getText()
				.toString().toLowerCase())) {
			notifyError("身份证号格式不正确!");
		} else if (StringUtils.isEmpty(areaid)) {
			notifyError("没有选择常驻城市,请选择！");
		} else if (StringUtils.isEmpty(textview_usersex.getText().toString())) {
			notifyError("性别不能为空!");
		} else if (StringUtils.isEmpty(id_back_fileId)) {
			notifyError("请上传身份证正面照!");
		} else {
			result = true;

		}
		return result;
	}

	private void notifyError(String error) {
		toast(error);
	}

	// 是否是第一次运行
	public boolean isFirstRun = true;

	@Override
	protected void onResume() {
		super.onResume();

		// The location lookup runs on the first resume only, not each time the screen returns to
		// the foreground.
		if (isFirstRun) {
			isFirstRun = false;
			// 初始化并运行
			AMapLocation location = GPSService.getInstance()
					.getCurrentLoctionMsg();
			if (location != null) {
				double longitude = location.getLongitude();
				double latitude = location.getLatitude();
				// When both coordinates are below 10 there is no usable fix, so message 100 is
				// posted to mHandler after 200 ms instead of requesting the area.
				if (longitude < 10 && latitude < 10) {
					mHandler.sendEmptyMessageDelayed(100, 200);
				} else {
					UserService.getAreaByLocation(longitude, latitude);
				}
			}

		}
	}

	@Override
	public void initData() {
		super.initData();
		// Codes handled here: 103 for the area list, 104 for the area found from location, and
		// HTTP_KEY_USERIDCERTIFY for the submit result.
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int code) {
				switch (code) {
				// 获取到省市区列表
				case 103:
					// The reply is read from GlobalVarible.currentProvinceList, and areaFlag
					// decides whether it opens the popup or refreshes its city or district column.
					cancelProgress();
					if (null != GlobalVarible.currentProvinceList
							&& GlobalVarible.currentProvinceList.size() > 0) {
						// 设置地址
						if (areaFlag == 0) {
							// Stage 0 creates a new popup each time, with this screen as the
							// receiver of its choices.
							areaPopuWindow = new AreaPopuWindow(
									AbleManAty.this);
							areaPopuWindow.setCallBack(AbleManAty.this);
							areaPopuWindow.showAtLocation(
									relativelayout_all,
									Gravity.BOTTOM, 0, 0);
						} else if (areaFlag == 1) {
							areaPopuWindow.provinceChoiced();
						} else if (areaFlag == 2) {
							areaPopuWindow.cityChoiced();
						}
					}
					break;

				// 根据GPS获取全地址信息
				case 104:

					// Progress is cancelled first so it closes even when the list comes back
					// empty.
					cancelProgress();

					if (null != GlobalVarible.currentProvinceList
							&& GlobalVarible.currentProvinceList.size() > 0) {
						String area = "";
						// The list is joined from last to first with no separator; for entries [A,
						// B, C] the text is "CBA".
						for (int i = GlobalVarible.currentProvinceList.size() - 1; i >= 0; i--) {
							area = area
									+ GlobalVarible.currentProvinceList.get(i).areaname;
						}
						edittext_area.setText(area);
						// The id is taken from the first entry, the same one joined last into the
						// text, so for [A, B, C] areaid is A's id.
						areaid = GlobalVarible.currentProvinceList.get(0).id;
					}

					break;

				// 请耐心等待
				case StaticVarible.HTTP_KEY_USERIDCERTIFY:
					cancelProgress();
					// Not cancelable; pressing OK finishes the screen.
					CommonDialog dlg = new CommonDialog(AbleManAty.this,
							"申请提交", "您的实名认证申请已提交，请耐心等待", "ok", null, false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
									finish();
								}

								@Override
								public void OnCommonDialogClickCancel() {

								}
							});
					dlg.showAtLocation(getWindow().getDecorView(),
							Gravity.CENTER, 0, 0);
					break;
				}
			}
		};
	}

	private void initWheelView() {
		// Scrolling updates only currentSex; the sex text changes and the panel hides only when
		// the wheel view is clicked.
		wv_sex_select
				.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						currentSex = item;
					}

					@Override
					public void onViewClick(View view) {
						super.onViewClick(view);
						textview_usersex.setText(currentSex);
						ll_sex_select.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 获取选择性别信息
	 */
	private void selectSex() {
		// Resets currentSex to the first entry before the wheel is reloaded; onSelected overwrites
		// it as the user scrolls.
		currentSex = S_SexList.get(0);
		if (!ll_sex_select.isShown()) {
			ll_sex_select.setVisibility(View.VISIBLE);
		}
		// The offset is set before the items so the list is laid out with it.
		wv_sex_select.setOffset(1);
		wv_sex_select.setItems(S_SexList);
	}

	public void takePhoto(int id) {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The request code is the slot plus one, so slots 0 to 2 use codes 1 to 3, which
		// onActivityResult decodes.
		startActivityForResult(openCameraIntent, id + 1);
	}

	/**
	 * Equals the request code for slot 0.
	 */
	public final int TAKE_PICTURE = 1;
	/**
	 * Slot of the upload in progress; AbleManCallBack reads it to decide which file id the reply
	 * fills.
	 */
	private int currentUpload = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照后图片显示
		switch (requestCode) {
		case TAKE_PICTURE:
		case 2:
		case 3:
			if (resultCode == RESULT_OK) {
				// Without an output file, the camera returns only a small bitmap in the "data"
				// extra.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				// For example, request code 3 gives currentUpload 2, the self photo slot.
				currentUpload = requestCode - 1;
				showProgress();
				Bitmap resizePic = null;
				// Slot 0 is redrawn to a fixed 500x300 size and sent with uploadID; other slots
				// are sent unchanged with uploadIDPicture.
				if (currentUpload == 0) {
					// 缩放为 500x300
					resizePic = Bitmap.createBitmap(500, 300,
							photo.getConfig());

					Canvas canvas = new Canvas(resizePic);
					// A null source rect and a full-size destination rect stretch the whole photo
					// to 500x300 regardless of its aspect ratio.
					canvas.drawBitmap(photo, null,
							new Rect(0, 0, resizePic.getWidth(),
									resizePic.getHeight()), null);

					try {
						ImageUtil.uploadID(GlobalVarible.USER_ID, "身份证1",
								AbleManService.UPLOAD_CATEGORY_IDCERTIFY, resizePic, myCallBack);
					} catch (FileSizeTooBigException e) {
						// Too large a file closes progress and toasts; the bitmap is still stored
						// in uploadImages below.
						cancelProgress();
						toast("头像过大");
					}
				} else {
					resizePic = photo;
					try {
						ImageUtil.uploadIDPicture(GlobalVarible.USER_ID,
								"身份证1", AbleManService.UPLOAD_CATEGORY_IDCERTIFY, resizePic,
								myCallBack);
					} catch (FileSizeTooBigException e) {
						cancelProgress();
						toast("头像过大");
					}
				}

				// Stored whether or not the upload started.
				uploadImages[requestCode - 1] = resizePic;
			}

			break;
		}
	}

	private void updateImageViews() {
		// Only the slot 1 photo switches the front hint layouts to the done state.
		if (uploadImages[1] != null) {
			front_default_layout.setVisibility(View.INVISIBLE);
			front_success_layout.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void callBack(String address) {
		// Writes only the text; areaid is set by districtclick, not here.
		edittext_area.setText(address);
		if (areaPopuWindow != null && areaPopuWindow.isShowing())
			areaPopuWindow.dismiss();
	}

	private AreaPopuWindow areaPopuWindow;
	public int areaFlag = 0;

	public String areaid = "";

	@Override
	public void princeclick(String id) {
		// Stage 1 makes the next code 103 refresh the city column; Integer.valueOf throws
		// NumberFormatException for a non-numeric id.
		areaFlag = 1;
		showProgress();
		UserService.getCityList(Integer.valueOf(id));
	}

	@Override
	public void cityclick(String id) {
		areaFlag = 2;
		showProgress();
		UserService.getDistrictList(Integer.valueOf(id));
	}

	@Override
	public void districtclick(String selectid, String areaname) {
		// Final stage: the chosen district id is what the submit sends as areaid.
		areaFlag = 3;
		areaid = selectid;
		edittext_area.setText(areaname);

	}

	/*****************************************************
	 * 业务逻辑部分 Start
	 ******************************************************************/
	public class AbleManCallBack extends NRBPackageBiz.MyCallBack {

		/**
		 * Only image upload failures close the progress here; other uids are left to the base
		 * callback.
		 */
		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			super.onFailure(uid, errorNo, strMsg);
			switch (uid) {
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				cancelProgress();
				break;
			}
		}

		@Override
		public void onSuccess(int uid, String returnStr) {
			super.onSuccess(uid, returnStr);

			switch (uid) {
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				// A non-zero errorNo is treated as failure: the message is toasted on whichever
				// activity is current, and code 324 is also forwarded to that activity's handler.
				if (errorNo != 0) {
					ImageUtil.resetUploadingStatus();
					AppContext.getCurrentActivity().toast(errorMessage);
					// The cast assumes the current activity is an NRBBaseAty; otherwise it throws
					// ClassCastException.
					if(errorNo == 324)
					{
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
					}
				} else {
					ImageUtil.resetUploadingStatus();

					ScanIdResponseBean reponsebean = NRBPackageBiz.getGson()
							.fromJson(returnStr, ScanIdResponseBean.class);
					// Slot 1 fills the back id and slot 2 the self photo id; a reply for slot 0
					// stores nothing here.
					if (currentUpload == 1) {
						id_back_fileId = reponsebean.data.fileid;
					} else if (currentUpload == 2) {
						id_selfphoto_fileId = reponsebean.data.fileid;
					}
					updateImageViews();
				}
				cancelProgress();
				break;
			// Reply to an ID scan upload: its file id becomes id_front_fileId and any recognised
			// fields fill the form.
			case StaticVarible.HTTP_KEY_ID_UPLOAD:
				ImageUtil.resetUploadingStatus();

				ScanIdResponseBean reponsebean = NRBPackageBiz.getGson()
						.fromJson(returnStr, ScanIdResponseBean.class);

				if (reponsebean != null && reponsebean.data != null) {

					// An empty file id leaves any previously held front id in place.
					if (StringUtils.isEmpty(reponsebean.data.fileid) == false) {
						id_front_fileId = reponsebean.data.fileid;
					}

					// When none of number, name or sex was recognised, the user is asked to retake
					// the photo and the form is left unchanged.
					if (StringUtils.isEmpty(reponsebean.data.idnumber)
							&& StringUtils.isEmpty(reponsebean.data.name)
							&& StringUtils.isEmpty(reponsebean.data.sex)) {
						toast("请将照片放入框的正中间，谢谢！");
						return;
					}

					// Each field is overwritten even when only some were recognised, so missing
					// values clear the field.
					scan_result_layout.setVisibility(View.VISIBLE);

					edittext_userid.setText(reponsebean.data.idnumber);
					edittext_username.setText(reponsebean.data.name);
					textview_usersex.setText(reponsebean.data.sex);
					currentSex = reponsebean.data.sex;
				}
				break;
			}

		}
	}

	/**
	 * Passed to ImageUtil uploads, so both upload replies arrive in this activity's
	 * AbleManCallBack.
	 */
	private AbleManCallBack myCallBack = new AbleManCallBack();
	/**
	 * Stays null until onCreate assigns it.
	 */
	private AbleManService service = null;

	/*****************************************************
	 * 业务逻辑部分 End
	 ******************************************************************/

}
