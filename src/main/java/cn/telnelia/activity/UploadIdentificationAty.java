/*
 * Collects certification photos and a certification year for one ability, whose id comes from the
 * intent, and submits them through AbilityService. Photos come from the camera or from
 * PhotoAlbumAty and are kept in the static thisSelectBitmap list, which backs the grid adapter.
 * Bimp.tempSelectBitmap is the album's working copy: it is filled from thisSelectBitmap before the
 * album opens and cleared on back, on success and in onDestroy. The submit result arrives as a
 * message handled by mMessageCallBack, and on success a new entry is appended to one of the global
 * ability lists.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import cn.telnelia.bean.response.UARBAbilityItemBean;
import cn.telnelia.bean.view.MyAbilityListViewBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class UploadIdentificationAty extends NRBBaseAty{
	
	@BindView(id=R.id.title_name,click=false)
    public TextView title_name;
	
	@BindView(id=R.id.title_right,click=true)
    public LinearLayout title_right;
	
	@BindView(id=R.id.textview_title_right,click=true)
    public TextView textview_title_right;
	
	@BindView(id=R.id.title_left,click=true)
    public LinearLayout title_left;
	
	/**
	 * Static, so the list outlives a single activity instance; the grid adapter is given this same
	 * list, so adding to it here and calling notifyDataSetChanged changes what the grid shows.
	 */
	public static ArrayList<ImageItem> thisSelectBitmap = new ArrayList<>();
	
	/**
	 * Extra key read in initData to get the id of the ability being certified.
	 */
	public final static String KEY_ABILITYID="abilityid";
	
	private String abilityid="";
	
	@BindView(id=R.id.noScrollgridview)
	private GridView noScrollgridview;
	
	@BindView(id=R.id.ll_pay_select,click=true)
	public RelativeLayout ll_pay_select;

	@BindView(id=R.id.wv_pay_select,click=true)
	public WheelView wv_pay_select;
	
	@BindView(id=R.id.tv_year,click=false)
	public EditText tv_year;
	
	/**
	 * Filled by collectPics just before submit; it stays null until at least one image has been
	 * selected, which is what the first submit check relies on.
	 */
	private Bitmap[] certifypics=null;
	
	private GridAdapter adapter;
	
	private AbilityService service = new AbilityService();
	
	private List<String> listYears = new ArrayList<String>();
	
	/**
	 * Holds the year last reported by the wheel; it is copied into tv_year only when the wheel
	 * view is clicked.
	 */
	private String currentYearItem = "2005";
	
	private PopupWindow pop = null;
	
	private LinearLayout ll_popup;
	
	private String year;
	
	public final int TAKE_PICTURE = 1;
	
	/**
	 * This shares the value 1 with TAKE_PICTURE without clashing, because permission results and
	 * activity results arrive in separate callbacks.
	 */
	private final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
	
	private final int MY_PERMISSIONS_REQUEST_CALL_STORAGE = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_identification);
		setTitileResId(R.layout.view_title_forhelp);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// This creates the adapter that onResume refreshes.
		initPhotoSelect(this);
		initList();
		initWheelView();
		title_name.setText("上传认证资料");
		textview_title_right.setText("提交");
	}
	
	@Override 
    protected void onResume() { 
        super.onResume();
        // Redraws the grid from thisSelectBitmap whenever the activity returns to the front, for
        // example after the camera or album screen closes.
        adapter.notifyDataSetChanged(); 
    }
	
	private void initList(){
		// Builds the picker's year strings from 2005 up to and including the current year; with a
		// current year of 2010 that gives six entries, 2005 through 2010.
		int currentyear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 2005; i <= currentyear; i++) {
			listYears.add(String.valueOf(i));
		}
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		    case R.id.title_left:
		    	// Empties the album's working list before leaving, so the next album visit starts
		    	// from thisSelectBitmap again.
		    	Bimp.tempSelectBitmap.clear();
		    	onBackPressed();
		    	break;
		    case R.id.textview_title_right:
		    	// This local shadows the year field; only the typed text is validated and sent.
		    	String year = tv_year.getText().toString();
		    	collectPics();
		    	// The checks run in order: images, then a non-empty year, then a year of digits
		    	// (the field holds at most 4) not after the current one.
		    	if(certifypics==null){
		    		toast("没有提供足够的资质图片。");
		    	}else if(StringUtils.isEmpty(year)){
		    		toast("请输入认证年份！");
		    		break;
		    	}else if(!TextUtils.isDigitsOnly(year)||Integer.parseInt(year)>DateTimeUtil.getCurrentYear()){
		    		toast("请输入真实的认证年份！");
		    	}else{
		    		showProgress();
		    		// The request carries the user id, the ability id, the typed year and the
		    		// image array. The reply comes back as an HTTP_KEY_ABILITIES_ADD message, and
		    		// the progress indicator stays up until that handler cancels it.
		    		service.addCertifyAbility(GlobalVarible.USER_ID, abilityid, year, certifypics);
		    	}
		    	break;
			default:
				break;
		}
	}

	private void collectPics(){
		// Copies each item's bitmap, in grid order, into a new array sized to the list; three grid
		// images give an array of length 3.
		if(thisSelectBitmap.size()!=0){
			certifypics = new Bitmap[thisSelectBitmap.size()];
			for(int i =0; i<thisSelectBitmap.size();i++){
				certifypics[i] = thisSelectBitmap.get(i).getBitmap();
			}
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		// getStringExtra returns null when the caller did not put this extra.
		abilityid=getIntent().getStringExtra(KEY_ABILITYID);
		
		 mMessageCallBack = new HanderMessageCallBack() {
				
				@Override
				public void onReciveMessage(Message msg) {
					switch (msg.what) {
						
					    case StaticVarible.HTTP_KEY_ABILITIES_ADD:
					    	cancelProgress();
					    	String answer = (String) msg.obj;
					    	// Only the exact string "OK" counts as success; any other reply text
					    	// is shown to the user as the message.
					    	if("OK".equals(answer)){
					    		toast("成功发出能力审核申请。");
					    		Bimp.tempSelectBitmap.clear();
					    		//添加到个人能力列表
					    		MyAbilityListViewBean newbean = new MyAbilityListViewBean();
					    		newbean.title=GlobalVarible.currentAddBean.name;
					    		UARBAbilityItemBean data = new UARBAbilityItemBean();
					    		// A new entry starts with status 0 and only the ability's name as
					    		// its title.
					    		data.status=0;
					    		newbean.data=data;
					    		// Abilities with requirecertification 0 go to the self list; any
					    		// other value goes to the certify list.
					    		if(GlobalVarible.currentAddBean.requirecertification==0){
					    			GlobalVarible.SelfAbilitiesList.add(newbean);
					    		}else{
					    			GlobalVarible.CertifyAbilitiesList.add(newbean);
					    		}
					    		
					    		onBackPressed();
					    	}else{
					    		if(msg.what==StaticVarible.HTTP_KEY_ABILITIES_ADD){
									// The dialog shows the server's reply with a single confirm
									// button; both of its callbacks do nothing, so it only
									// informs.
									CommonDialog dilog = new CommonDialog(UploadIdentificationAty.this,
											"提示信息", answer, null, "确定", false, new CommonDialog.CommonDialogClickListener() {
												
												@Override
												public void OnCommonDialogClickOk() {
												}
												
												@Override
												public void OnCommonDialogClickCancel() {
												}
											});
									dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
								}else{
									toast(answer);
								}
					    		
					    	}
				    		break;
						default:
							break;
					}
					
				}
			};
		
	}
	
	private void selectCertifyYear(final List<String> yearList){
			// The wheel starts from the first year in the given list, and the picker panel is made
			// visible if it is hidden.
			currentYearItem = yearList.get(0);
			if(!ll_pay_select.isShown()){
				ll_pay_select.setVisibility(View.VISIBLE);
			}
			wv_pay_select.setOffset(1);
			wv_pay_select.setItems(yearList);
	}
	
	/**
	 * 设置年份picker的选择监听
	 */
	private void initWheelView(){
		wv_pay_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				if(selectedIndex<=listYears.size() ){
					currentYearItem = item; 
				}
			}
			
			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
				// A click confirms the choice: the last selected year is written into the input
				// field and the picker panel is hidden.
				tv_year.setText(currentYearItem);
				ll_pay_select.setVisibility(View.GONE);
			}
		});
	}
	
	public void photo() {
		// No output file is given, so the camera app returns only a small bitmap in the result
		// extras, read in onActivityResult.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	public void initPhotoSelect(Context context){
		Bimp.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.setDate(thisSelectBitmap);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only the cell one past the last image opens the popup; with two images that is
				// position 2. Tapping an existing image does nothing here.
				if (position == thisSelectBitmap.size()) {
					// pop and ll_popup are assigned further down in this method, which has already
					// finished by the time a click can arrive.
					ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
					pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		pop = new PopupWindow(context);

		View view = getLayoutInflater().inflate(R.layout.photoselect_popup, null);
		pop.setContentView(view);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		RelativeLayout cameraItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_camera);
		RelativeLayout albumItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_Photo);
		RelativeLayout cancelItem = (RelativeLayout) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's background dismisses it the same way as the cancel item.
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		cameraItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Below API 23 permissions are granted at install time, so the camera opens
				// directly; otherwise a runtime request is made and onRequestPermissionsResult
				// opens the camera once it is granted.
				if(StaticVarible.sdkNo<23){
					photo();
				}else{
					ActivityCompat.requestPermissions(UploadIdentificationAty.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		albumItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(StaticVarible.sdkNo<23){
					enterPhotoAlbum();
				}else{
					ActivityCompat.requestPermissions(UploadIdentificationAty.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_STORAGE);
				}
				// This transition is set even when only a permission request was made.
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
	
	private void enterPhotoAlbum(){
		Bimp.currentFlag = 2;
		// Seeds the album's working list with the current selections, so the album screen starts
		// with what the grid already shows.
		Bimp.tempSelectBitmap.clear();
		for(int i=0; i<thisSelectBitmap.size();i++){
			Bimp.tempSelectBitmap.add(thisSelectBitmap.get(i));
		}
		showActivity(this, PhotoAlbumAty.class);
	}
	
	@Override
	public  void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
				// An empty results array, as on a cancelled request, falls into the denied branch.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					photo();
				} else {
					toast("请允许拍照权限！");
				}
				break;
			case MY_PERMISSIONS_REQUEST_CALL_STORAGE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					enterPhotoAlbum();
				} else {
					toast("请允许存储权限！");
				}
				break;
	
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera photo is added only when the user confirmed the shot and fewer than 9
			// images are already selected; otherwise the result is dropped.
			if (thisSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// The thumbnail sits in the "data" extra because the capture intent had no output
				// file.
				Bitmap bm = (Bitmap) data.getExtras().get("data");

				ImageItem photoItem = new ImageItem();
				photoItem.isFinish=true;//直接认为从相机取出来的图像是合格要求的图像
				photoItem.setBitmap(bm);
				thisSelectBitmap.add(photoItem);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both lists are static, so they are emptied here to make the next instance start with an
		// empty grid.
		Bimp.tempSelectBitmap.clear();
		thisSelectBitmap.clear();
	}
}
