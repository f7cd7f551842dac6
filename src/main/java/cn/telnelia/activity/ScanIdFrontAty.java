/*
 * Drives an ID-card capture screen by opening the camera on a background thread and previewing it
 * full-screen behind a mask with a clear centre box. On API 23 and above, opening waits for the
 * camera permission. On a shutter press it asks the camera singleton for a picture cropped to that
 * box, scaled into picture coordinates. When the HTTP_KEY_SCANIDFRONT message arrives, the
 * captured bitmap is uploaded by one of two ImageUtil calls chosen by the "type" extra.
 * AbleManCallBack turns the reply into an intent back to AbleManAty carrying file ids, recognised
 * fields and extras from the earlier scan.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telnelia.R;
import cn.telnelia.bean.response.ScanIdResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;
import cn.telnelia.nrbservices.AbleManService;
import cn.telnelia.util.ImageUtil;
import cn.telnelia.view.CameraInterface;
import cn.telnelia.view.CameraSurfaceView;
import cn.telnelia.view.MaskView;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class ScanIdFrontAty extends NRBBaseAty implements CameraInterface.CamOpenOverCallback {
	/**
	 * Request code sent with the camera permission request and matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;// 拍照权限请求
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.camera_surfaceview)
	public CameraSurfaceView camera_surfaceview;
	@BindView(id = R.id.view_mask)
	public MaskView view_mask;
	@BindView(id = R.id.btn_shutter, click = true)
	public ImageButton btn_shutter;
	// 屏幕预览比例
	float previewRate = -1f;
	// 中心框参数
	int DST_CENTER_RECT_WIDTH = 250;
	/**
	 * These defaults are replaced in initWidget by the screen width and three fifths of it.
	 */
	int DST_CENTER_RECT_HEIGHT = 150;
	// 截屏图片尺寸
	Point rectPictureSize = null;
	/**
	 * One callback instance receives both kinds of upload reply and finishes this activity once a
	 * reply is handled.
	 */
	private AbleManCallBack myCallBack = new AbleManCallBack();
	/**
	 * A "back" type uploads through uploadID and "front" through uploadIDPicture; any other value,
	 * or null, uploads nothing.
	 */
	private String type="";
	private String idnumber="";
	private	String name="";
	private	String sex="";
	/**
	 * Compared against "yes" to decide whether results from the other side's earlier scan are
	 * forwarded.
	 */
	private	String hasback="";
	private  String hasfront="";
	private String front_fileId="";
	private String back_fileId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Camera opening starts before the layout is configured; on API 23 and above it waits for
		// the permission result instead.
		if (StaticVarible.sdkNo < 23) { // 6.0 以下无需动态申请权限
			startCamera();
		} else {

			// 检查拍照授权
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},
					MY_PERMISSIONS_REQUEST_CALL_CAMERA);
		}
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_scan_idfront);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		Intent intent = getIntent();
		type=intent.getStringExtra("type");
		idnumber=intent.getStringExtra("idnumber");
		name=intent.getStringExtra("name");
		sex=intent.getStringExtra("sex");
		hasback=intent.getStringExtra("hasback");
		hasfront=intent.getStringExtra("hasfront");
		front_fileId=intent.getStringExtra("front_fileId");
		back_fileId=intent.getStringExtra("back_fileId");
		// The base onCreate runs last, so the layout settings and extras above are already in
		// place when it uses them.
		super.onCreate(savedInstanceState);
	}

	/**
	 * 请求相机权限回调
	 *
	 * @param requestCode  请求码
	 * @param permissions  请求的权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		// Only the camera request code is handled; a denial or an empty result array shows a toast
		// and closes the screen.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_CAMERA: {
				// 相机权限被用户允许，继续运行
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startCamera();

				} else {// 权限被用户禁止，直接退出
					toast("请允许拍照权限！");
					finish();
				}
				return;
			}
		}
	}

	/**
	 * 启动预览
	 */
	public void startCamera() {
		// Opening runs off the UI thread; doOpenCamera receives this activity as its
		// CamOpenOverCallback, whose cameraHasOpened starts the preview.
		Thread openThread = new Thread() {
			@Override
			public void run() {
				CameraInterface.getInstance().doOpenCamera(ScanIdFrontAty.this);
			}
		};
		openThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared camera singleton after the base teardown.
		CameraInterface.getInstance().doStopCamera();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("扫描身份证");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		// Stretches the preview surface to the full screen resolution.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) camera_surfaceview
				.getLayoutParams();
		// 获取屏幕分辨率
		Point screenSize = ImageUtil.getDisplayMetrics(ScanIdFrontAty.this);
		params.width = screenSize.x;
		params.height = screenSize.y;
		// 获取预览比例
		previewRate = ImageUtil.getScreenRate(ScanIdFrontAty.this);
		camera_surfaceview.setLayoutParams(params);
		// Any touch on the preview triggers autofocus and consumes the event.
		camera_surfaceview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CameraInterface.getInstance().autoFocus();
				return true;
			}
		});
		// The centre box spans the full screen width and is three fifths as tall; a 1080 px wide
		// screen gives 1080x648.
		DST_CENTER_RECT_WIDTH = screenSize.x;
		DST_CENTER_RECT_HEIGHT = DST_CENTER_RECT_WIDTH * 3 / 5;
		// 修改拍照按钮的宽高
		RelativeLayout.LayoutParams shutterParams = (RelativeLayout.LayoutParams) btn_shutter
				.getLayoutParams();
		// 80 dp converted to pixels for the device density.
		shutterParams.width = ImageUtil.dip2px(ScanIdFrontAty.this, 80);
		shutterParams.height = ImageUtil.dip2px(ScanIdFrontAty.this, 80);
		btn_shutter.setLayoutParams(shutterParams);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left:
				Intent intent = new Intent(this, AbleManAty.class);
				startActivity(intent);
				break;
			case R.id.btn_shutter:
				// The progress indicator stays up until an upload reply reaches AbleManCallBack.
				showProgress();
				// The crop size is computed on the first press and reused; it reads the camera's
				// picture size, so the camera must already be open.
				if (rectPictureSize == null) {
					rectPictureSize = createCenterPictureRect(
							DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
				}
				CameraInterface.getInstance().doTakePicture(rectPictureSize.x,
						rectPictureSize.y);
				break;
		}
	}

	/**
	 * 创建保存图片的尺寸，按比例算出宽高
	 *
	 * @return Point
	 */
	private Point createCenterPictureRect(int w, int h) {
		int wScreen = ImageUtil.getDisplayMetrics(ScanIdFrontAty.this).x;
		int hScreen = ImageUtil.getDisplayMetrics(ScanIdFrontAty.this).y;
		// The picture size's y is paired with the screen width and its x with the screen height.
		int wSavePicture = CameraInterface.getInstance().doGetPrictureSize().y;
		int hSavePicture = CameraInterface.getInstance().doGetPrictureSize().x;
		// For a 1080x1920 screen and a 3264x2448 picture, the rates are 2448/1080 ≈ 2.267 and
		// 3264/1920 = 1.7, so a 1080x648 box becomes about 2448x1101.
		float wRate = (float) (wSavePicture) / (float) (wScreen);
		float hRate = (float) (hSavePicture) / (float) (hScreen);
		// 按比例计算中心预览框在保存图片中应该的尺寸
		int wRectPicture = (int) (w * wRate);
		int hRectPicture = (int) (h * hRate);
		return new Point(wRectPicture, hRectPicture);
	}

	/**
	 * 获取屏幕中间框的位置
	 *
	 * @return Rect
	 */
	private Rect createCenterScreenRect(int w, int h) {
		// Centres a w by h rectangle on the screen; a 1080x1920 screen with a 1080x648 box gives
		// (0,636)-(1080,1284), and odd sizes lose a pixel to integer division.
		int x1 = ImageUtil.getDisplayMetrics(ScanIdFrontAty.this).x / 2
				- w / 2;
		int y1 = ImageUtil.getDisplayMetrics(ScanIdFrontAty.this).y / 2
				- h / 2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(x1, y1, x2, y2);
	}

	@Override
	public void initData() {
		super.initData();
		// Replaces the base class's message callback; here only HTTP_KEY_SCANIDFRONT is acted on.
		mCallBack = new HanderCallBack() {

			@Override
			public void onReciveMessage(int code) {
				switch (code) {
					case StaticVarible.HTTP_KEY_SCANIDFRONT://拍照成功
						// 上传照片
						if("back".equals(type)) {
							try {
								ImageUtil.uploadID(
										GlobalVarible.USER_ID,
										"身份证1", AbleManService.UPLOAD_CATEGORY_IDCERTIFY,
										CameraInterface.getInstance()
												.getTargetBitmap(),
										myCallBack);
							} catch (FileSizeTooBigException e) {
								// An oversized file aborts the upload with a short toast.
								Toast.makeText(ScanIdFrontAty.this, "头像过大",
										Toast.LENGTH_SHORT).show();
							}
						}else if("front".equals(type)) {
							try {
								ImageUtil.uploadIDPicture(
										GlobalVarible.USER_ID,
										"身份证1", AbleManService.UPLOAD_CATEGORY_IDCERTIFY,
										CameraInterface.getInstance()
												.getTargetBitmap(),
										myCallBack);
							} catch (FileSizeTooBigException e) {
								Toast.makeText(ScanIdFrontAty.this, "头像过大",
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
				}
			}
		};
	}

	@Override
	public void cameraHasOpened() {
		// Starts the preview on the full-screen surface, using the rate computed in initWidget.
		SurfaceHolder holder = camera_surfaceview.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(holder, previewRate);
		if (view_mask != null) {
			// The mask gets the same centre box that createCenterPictureRect later scales into
			// picture coordinates.
			Rect screenCenterRect = createCenterScreenRect(
					DST_CENTER_RECT_WIDTH, DST_CENTER_RECT_HEIGHT);
			view_mask.setCenterRect(screenCenterRect);
		}
		// The mask covers the preview, so its touches also trigger autofocus.
		view_mask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CameraInterface.getInstance().autoFocus();
				return true;
			}
		});
	}
	/**
	 * errorNo and errorMessage are fields of the base NRBPackageBiz callback, read only after
	 * super.onSuccess has run.
	 */
	public class AbleManCallBack extends NRBPackageBiz.MyCallBack {

		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			super.onFailure(uid, errorNo, strMsg);
		}
		@Override
		public void onSuccess(int code, String data) {
			super.onSuccess(code, data);
			switch (code) {
				case StaticVarible.HTTP_KEY_IMAGE_UPLOAD://证件上传
				{
					// A nonzero errorNo clears ImageUtil's uploading flag and shows the message on
					// whichever activity is current; code 324 is also posted to that activity's
					// handler.
					if (errorNo != 0) {
						// 上传失败
						ImageUtil.resetUploadingStatus();
						AppContext.getCurrentActivity().toast(errorMessage);
						if (errorNo == 324) {
							((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
						}

					} else {
						ImageUtil.resetUploadingStatus();
						// Only the new file id is taken from the reply; it is sent as front_fileId
						// with type "front".
						ScanIdResponseBean reponsebean = NRBPackageBiz.getGson()
								.fromJson(data, ScanIdResponseBean.class);
						// 跳转到实名认证界面
						Intent intent = new Intent(ScanIdFrontAty.this, AbleManAty.class);
						intent.putExtra("front_fileId", reponsebean.data.fileid);
						intent.putExtra("type", "front");
						// Back-side file id, name, sex and id number from an earlier scan are
						// passed on only when hasback is "yes".
						if(!StringUtils.isEmpty(hasback)&&"yes".equals(hasback)){
							intent.putExtra("back_fileId", back_fileId);
							intent.putExtra("name", name);
							intent.putExtra("sex", sex);
							intent.putExtra("idnumber",idnumber);
						}
						intent.putExtra("hasScanBack", "yes");
						startActivity(intent);
					}
					// Progress is dismissed and the screen closed on both failure and success.
					cancelProgress();
					finish();
				}
				break;
				case StaticVarible.HTTP_KEY_ID_UPLOAD://证件图片上传
				{
					if (errorNo != 0) {
						// 上传失败
						ImageUtil.resetUploadingStatus();
						AppContext.getCurrentActivity().toast(errorMessage);
						if (errorNo == 324) {
							((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
						}
						cancelProgress();
						finish();
					} else {
						ImageUtil.resetUploadingStatus();
						ScanIdResponseBean reponsebean = NRBPackageBiz.getGson()
								.fromJson(data, ScanIdResponseBean.class);
						// 跳转到实名认证界面
						Intent intent = new Intent(ScanIdFrontAty.this, AbleManAty.class);
						// Recognition counts as failed only when idnumber, name and sex are all
						// empty, and empty strings are then sent for manual entry. Otherwise the
						// three values are forwarded as returned, even if some are empty.
						if (StringUtils.isEmpty(reponsebean.data.idnumber)) {
							if (StringUtils.isEmpty(reponsebean.data.name)) {
								if (StringUtils.isEmpty(reponsebean.data.sex)) {
									toast("身份信息扫描失败，请手工输入！");
									intent.putExtra("name","");
									intent.putExtra("sex","");
									intent.putExtra("idnumber", "");
								}else {
									toast("身份信息扫描成功");
									intent.putExtra("name",reponsebean.data.name);
									intent.putExtra("sex",reponsebean.data.sex);
									intent.putExtra("idnumber", reponsebean.data.idnumber);
								}
							}else {
								toast("身份信息扫描成功");
								intent.putExtra("name",reponsebean.data.name);
								intent.putExtra("sex",reponsebean.data.sex);
								intent.putExtra("idnumber", reponsebean.data.idnumber);
							}
						}else {
							toast("身份信息扫描成功");
							intent.putExtra("name",reponsebean.data.name);
							intent.putExtra("sex",reponsebean.data.sex);
							intent.putExtra("idnumber", reponsebean.data.idnumber);
						}
						intent.putExtra("type", "back");
						intent.putExtra("hasScanBack", "yes");
						// The front file id from an earlier scan is kept only when hasfront is
						// "yes".
						if(!StringUtils.isEmpty(hasfront)&&"yes".equals(hasfront)) {
							intent.putExtra("front_fileId", front_fileId);
							intent.putExtra("hasfront", "yes");
						}
						// The new file id from this upload becomes back_fileId.
						intent.putExtra("back_fileId", reponsebean.data.fileid);
						startActivity(intent);
						cancelProgress();
						finish();
					}
				}
				break;
			}
		}
	}
}
