/*
 * Shows the signed-in user's profile from GlobalVarible.UserInfo and lets the user replace the
 * avatar, edit the nickname, open AbleManAty or call the auditing company. initData asks
 * UserService for the user info and installs a handler callback that redraws the views when the
 * reply code arrives; onResume redraws them too. A new avatar comes either from the camera through
 * startActivityForResult or from the photo album through a broadcast on the action registered in
 * onCreate. Both paths show the bitmap and upload it with myCallBack, whose success hands the file
 * id to UserService. From API 23 up, camera, storage and phone access are requested at runtime and
 * resumed in onRequestPermissionsResult.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telnelia.R;
import cn.telnelia.activity.photoselect.Bimp;
import cn.telnelia.activity.photoselect.PhotoAlbumAty;
import cn.telnelia.bean.response.UploadImageResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.ImageUtil;

import com.com.generalfw.lib.CircleImageView;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class UserInfoAty extends NRBBaseAty {

	@BindView(click = true,id = R.id.title_left)
	public  LinearLayout title_left;

	@BindView(id = R.id.title_name)
	public TextView title_name;

	@BindView(id = R.id.textview_number)
	public TextView textview_number;

	// 用户信息
	@BindView(id = R.id.imageview_userhead, click = true)
	public CircleImageView imageview_userhead;

	@BindView(click = true, id = R.id.textview_username)
	public TextView textview_username;

	@BindView(id = R.id.textview_userphone)
	public TextView textview_userphone;

	@BindView(id = R.id.textview_usertype)
	public TextView textview_usertype;

	@BindView(id = R.id.able_men_status_tv)
	public TextView able_men_status_tv;

	@BindView(id = R.id.able_men_status_layout)
	public RelativeLayout able_men_status_layout;

	// 能力人 id username sex company phone
	@BindView(id = R.id.linearlayout_abilityman)
	public LinearLayout linearlayout_abilityman;

	@BindView(id = R.id.edittext_userid)
	public EditText edittext_userid;

	@BindView(id = R.id.edittext_username)
	public EditText edittext_username;

	@BindView(id = R.id.textview_usersex)
	public TextView textview_usersex;

	@BindView(id = R.id.textview_usercy)
	public TextView textview_usercy;

	@BindView(id = R.id.textview_usercy_phone)
	public TextView textview_usercy_phone;

	@BindView(id = R.id.btn_usercy_phone, click = true)
	public ImageView btn_usercy_phone;

	@BindView(id = R.id.button_ableman, click = true)
	public Button button_ableman;
	
	/**
	 * Created by initPhotoSelect and shown from widgetClick when the avatar is tapped; every item
	 * in it dismisses it again.
	 */
	private PopupWindow pop = null;
	
	private LinearLayout ll_popup;
	
	/**
	 * Activity-result code for the camera: takePhoto(0) launches with 0 + 1 = 1, which
	 * onActivityResult matches here. It shares the value 1 with the camera permission code without
	 * clashing, because permission results and activity results arrive through different
	 * callbacks.
	 */
	public final int TAKE_PICTURE = 1;
	private final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
	private final int MY_PERMISSIONS_REQUEST_CALL_STORAGE = 2;
	/**
	 * Answered in onRequestPermissionsResult by replaying the call-button click.
	 */
	private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 3;
	
	/**
	 * The argument is an offset, not a result: the request code sent is resultCode + 1, and every
	 * call here passes 0 so it lands on TAKE_PICTURE.
	 */
	public void takePhoto(int resultCode) {
		 // 激活相机   
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
        startActivityForResult(openCameraIntent,resultCode+1);   
	}
	
	
	
	/**
	 * Builds the full-screen popup for choosing the avatar source. Tapping the backdrop or cancel
	 * only closes it; the camera and album items first start their path and then close it. Each
	 * close also clears the slide-in animation that widgetClick started on ll_popup.
	 */
	public void initPhotoSelect(Context mContext){
		 pop = new PopupWindow(mContext);  
         View view = getLayoutInflater().inflate(R.layout.photoselect_popup, null);  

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

         parent.setOnClickListener(new OnClickListener() {
                 public void onClick(View v) {
                	 pop.dismiss();  
                     ll_popup.clearAnimation();  
                 }
         });
         cameraItem.setOnClickListener(new View.OnClickListener() {     
             public void onClick(View v) {  
            	 // Runtime permissions exist only from API 23. Below that the camera opens
            	 // directly; otherwise the permission is requested on each tap and the camera
            	 // opens from onRequestPermissionsResult once it is granted.
            	 if( StaticVarible.sdkNo < 23){
            		 takePhoto(0);
            	 }else{
       				ActivityCompat.requestPermissions(UserInfoAty.this, new String[]{
                               Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
            	 }
                 pop.dismiss();  
                 ll_popup.clearAnimation();  
             }  
         });  
         albumItem.setOnClickListener(new OnClickListener() {  
             public void onClick(View v) {  
            	 if( StaticVarible.sdkNo < 23){
            		 enterPhotoAlbum();
            	 }else{
       				ActivityCompat.requestPermissions(UserInfoAty.this, new String[]{
                               Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_STORAGE);
            	 }
                 // This transition override runs on both branches, including when only a
                 // permission dialog was raised.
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
	
	/**
	 * Clears Bimp.tempSelectBitmap, the list InnerReceiver later indexes into, and sets
	 * Bimp.currentFlag to 3 before opening PhotoAlbumAty.
	 */
	private void enterPhotoAlbum() {
		Bimp.tempSelectBitmap.clear();
		Bimp.currentFlag = 3;
		showActivity(UserInfoAty.this, PhotoAlbumAty.class);
	}
	
	/**
	 * Each granted permission resumes the action that asked for it. A cancelled request gives
	 * empty arrays, which falls into the denial branch. Camera and storage denials show a toast; a
	 * phone denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case MY_PERMISSIONS_REQUEST_CALL_CAMERA: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	                takePhoto(0);
	            } else {
	                toast("请允许拍照权限！");
	                
	            }
	            return;
	        }
	        case MY_PERMISSIONS_REQUEST_CALL_STORAGE: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

	                enterPhotoAlbum();
	            } else {
	                toast("请允许存储权限！");
	            }
	           
	            return;
	        }
	        case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // Replaying the click reruns the permission check, which now passes, so the
	                // call is placed.
	                widgetClick(btn_usercy_phone);
	            }
	            return;
	        }
	    }
	}
	
	/**
	 * Upload callback shared by the camera and album paths. uid tells which request answered, and
	 * only the image upload is handled.
	 */
	public class AbleManCallBack extends NRBPackageBiz.MyCallBack{

		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			super.onFailure(uid, errorNo, strMsg);
		}

		@Override
		public void onSuccess(int uid, String returnStr) {
			super.onSuccess(uid, returnStr);
			switch (uid) {
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				// errorNo 0 counts as success. The uploading status is reset on both branches, and
				// on success the returned file id is stored as the user's photo through
				// UserService.
				if(errorNo == 0){
					ImageUtil.resetUploadingStatus();
					UploadImageResponseBean responseBean = NRBPackageBiz.getGson().fromJson(
							returnStr, UploadImageResponseBean.class);
					String picid = responseBean.data.fileid;
					UserService.updateUserPhoto(picid);
				}else{
					ImageUtil.resetUploadingStatus();
					AppContext.getCurrentActivity().toast(errorMessage);
					// Error 324 is forwarded as message 324 to the handler of whichever activity
					// is current. That activity must be an NRBBaseAty for the cast to hold.
					if(errorNo == 324){
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				// The capture intent set no output file, so the result is the small bitmap in the
				// "data" extra.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				imageview_userhead.setImageBitmap(bm);
				// An oversized bitmap raises FileSizeTooBigException and only a toast follows; the
				// preview set just above stays on screen.
				try {
					ImageUtil.uploadIDPicture(GlobalVarible.USER_ID,
							System.currentTimeMillis() + ".jpg",
							UPLOAD_USER_PROFILE, bm, myCallBack);
				} catch (FileSizeTooBigException e) {
					Toast.makeText(this, "头像过大", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	public static final String UPLOAD_USER_PROFILE = "UploadUserProfile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_userinfo);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		
		// Registered before super.onCreate so the receiver is live for the whole activity
		// lifetime, and onDestroy unregisters the same instance. receiver is set by a field
		// initializer, so it already exists here although it is declared lower down.
		IntentFilter filter = new IntentFilter("nrb_choose_photo");
		registerReceiver(receiver, filter);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private AbleManCallBack myCallBack = new AbleManCallBack();
	
	/**
	 * Redraws every profile view from GlobalVarible.UserInfo. It runs from initWidget, on every
	 * resume and when the user-info reply code arrives.
	 */
	public void initUserInfo(){

		textview_username.setText(GlobalVarible.UserInfo.nickname);

		// Keeps the first two characters and writes one star for each remaining one, so
		// 13812345678 becomes 13*********.
		StringBuffer maskedPhone = new StringBuffer();

		maskedPhone.append(GlobalVarible.UserInfo.regphone.substring(0, 2));
		for (int i = 2; i < GlobalVarible.UserInfo.regphone.length(); i++) {
			maskedPhone.append("*");
		}
		textview_userphone.setText(maskedPhone);

		try{
			// Status 1 is the certified case; any other value is looked up in
			// StaticVarible.UserType for its label. A non-numeric status, an index outside that
			// array or a failure in the masking below throws and skips the rest of this block,
			// while the avatar step after it still runs.
			int certifyStatus = Integer.valueOf(GlobalVarible.UserInfo.idCertifyStatus);
			// 认证用户
			if (certifyStatus == 1)
				textview_usertype.setText("认证用户");
			else
				textview_usertype.setText("注册用户");// 注册用户

			if (1 == certifyStatus) {
				able_men_status_layout.setVisibility(View.GONE);
				button_ableman.setVisibility(View.GONE);
				linearlayout_abilityman.setVisibility(View.VISIBLE);

				textview_number.setText(GlobalVarible.UserInfo.ablemanno);

				StringBuffer maskedIdcard = new StringBuffer();
				maskedIdcard.append(GlobalVarible.UserInfo.idcard.substring(0, 2));
				for (int i = 2; i < GlobalVarible.UserInfo.idcard.length(); i++) {
					maskedIdcard.append("*");
				}
				edittext_userid.setText(maskedIdcard);

				// A name whose first character lies between space and 'z' in char order keeps two
				// leading characters, and any other keeps one. So abcd gives ab**, while a name
				// starting with a Chinese character keeps only that character.
				char firstChar = GlobalVarible.UserInfo.realname.charAt(0);
				int shownCount = 1;
				if (firstChar >= ' ' && firstChar <= 'z') {
					shownCount = 2;
				}
				StringBuffer maskedRealname = new StringBuffer();
				maskedRealname.append(GlobalVarible.UserInfo.realname.substring(0,
						shownCount));
				for (int i = shownCount; i < GlobalVarible.UserInfo.realname
						.length(); i++) {
					maskedRealname.append("*");
				}
				edittext_username.setText(maskedRealname);
				
				// An empty value or "M" in any case shows male; any other non-empty value shows
				// female.
				String showsex = "男";
				if (!StringUtils.isEmpty(GlobalVarible.UserInfo.sex)) {
					if (!GlobalVarible.UserInfo.sex.equalsIgnoreCase("M")) {
						showsex = "女";
					}
				}
				textview_usersex.setText(showsex);
				textview_usercy.setText(GlobalVarible.UserInfo.auditcompany);

				// Without a phone the call button is INVISIBLE rather than GONE, so it still takes
				// up its space in the layout.
				if (!StringUtils
						.isEmpty(GlobalVarible.UserInfo.auditcompanyphone)) {
					textview_usercy_phone
							.setText(GlobalVarible.UserInfo.auditcompanyphone);

					btn_usercy_phone.setVisibility(View.VISIBLE);
				} else {
					btn_usercy_phone.setVisibility(View.INVISIBLE);
				}

			}
			else
			{
				able_men_status_layout.setVisibility(View.VISIBLE);
				able_men_status_tv.setText(StaticVarible.UserType[certifyStatus]);
				
				// Statuses 2 and 3 show the button that opens AbleManAty; all other statuses hide
				// it.
				if(certifyStatus == 2||certifyStatus == 3){
					button_ableman.setVisibility(View.VISIBLE);
				}else{
					button_ableman.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){

		}

		// The avatar is fetched only when a URL is set; otherwise the current image, such as a
		// freshly picked one, stays.
		if (!StringUtils.isEmpty(GlobalVarible.UserInfo.imgUrl)) {
			GlobalVarible.kjb.display(imageview_userhead,
					GlobalVarible.UserInfo.imgUrl);
		}
		
		
	}
	
	/**
	 * Sets the title, draws the profile and builds the avatar popup that widgetClick later shows.
	 */
	@Override
	public void initWidget() {

		super.initWidget();
		
		title_name.setText("个人信息");
		title_name.getPaint().setFakeBoldText(true);
		
		title_left.setVisibility(View.VISIBLE);
		
		initUserInfo();
		initPhotoSelect(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 初始化用户信息
		initUserInfo();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);

		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.imageview_userhead://上传头像事件
			// The slide-in is started on the popup's inner layout before the popup is shown at the
			// bottom of the decor view. Every dismiss path clears it.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(UserInfoAty.this, R.anim.activity_translate_in));  
            pop.showAtLocation(UserInfoAty.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);  
			break;
		case R.id.button_ableman:// 装换为能力人
			// The activity finishes before AbleManAty opens, so going back from there does not
			// return here.
			finish();
			showActivity(this, AbleManAty.class);
			break;
		case R.id.textview_username:
			showActivity(this, NicknameEditAty.class);
			break;
		case R.id.btn_usercy_phone:
			// Without the call permission the call is asked for first and made once granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
				break;
			}
			// With no phone set nothing happens. ACTION_CALL dials the number directly instead of
			// opening it in a dialer.
			if (!StringUtils.isEmpty(GlobalVarible.UserInfo.auditcompanyphone)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"
								+ GlobalVarible.UserInfo.auditcompanyphone));
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Receives album picks. Only type "idcertify" is acted on, and "msg" holds an index into
	 * Bimp.tempSelectBitmap. The default -1 and any index out of range are ignored. A valid pick
	 * is shown and uploaded just like a camera photo.
	 */
	public class InnerReceiver extends BroadcastReceiver {  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	        String type = intent.getStringExtra("type");
	        
	        if("idcertify".equalsIgnoreCase(type)){
	        	int index = intent.getIntExtra("msg", -1);
	        	if(index >= 0 && index < Bimp.tempSelectBitmap.size()){
	        		Bitmap bm = Bimp.tempSelectBitmap.get(index).getBitmap();
	        		imageview_userhead.setImageBitmap(bm);
	        		try {
						ImageUtil.uploadIDPicture(GlobalVarible.USER_ID,
								System.currentTimeMillis() + ".jpg",
								UPLOAD_USER_PROFILE, bm, myCallBack);
					} catch (FileSizeTooBigException e) {
						Toast.makeText(UserInfoAty.this, "头像过大", Toast.LENGTH_SHORT).show();
					}
	        	}
	        }
	    }
	}
	
	/**
	 * Requests the user info and installs the handler callback for reply codes. The info code
	 * redraws the views. The photo-update code asks for the info again, which brings the info code
	 * and a redraw.
	 */
	@Override
	public void initData() {

		super.initData();
		
		UserService.getUserInfo();
		
		mCallBack = new HanderCallBack(){

			@Override
			public void onReciveMessage(int code) {

				switch (code) {
				case StaticVarible.HTTP_KEY_USERINFO:
					initUserInfo();
					break;

				case StaticVarible.HTTP_KEY_USERUPDATEUSERPHOTO://数据更新
					UserService.getUserInfo();
				default:
					break;
				}
			
			}};


	}
	private InnerReceiver receiver = new InnerReceiver();

}
