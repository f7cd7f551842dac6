/*
 * Nearby-life list screen: pages of ten entries are fetched for the current GPS location, merged
 * into showData by newDataRec and shown in a pull-to-refresh list through NearbyListAdapter.
 * Requests go out through UserService, and results come back as message codes that mHandler passes
 * to the mCallBack set in initData. Pull-down reloads page 1, pull-up either advances a page or
 * reloads a short last page, and onResume reloads the current page. Entries can also be phoned,
 * with a permission request if that fails, or commented on, and the comment is added locally when
 * HTTP_KEY_CREATE_COMMENT arrives.
 */
package cn.telnelia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.NearbyListAdapter;
import cn.telnelia.bean.ResponseNearLifeBean;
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

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class NearByLifeAty extends NRBBaseAty {
	@BindView(id = R.id.lv_life, click = false)
	public PullToRefreshListView lv_life;
	@BindView(id = R.id.title_name, click = false)
	public TextView title_name;
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_right,click = true)
	public RelativeLayout title_right;
	/**
	 * 1-based number of the last page requested. With the fixed page size of 10, that page starts
	 * in showData at index (currentPage - 1) * 10.
	 */
	private int currentPage = 1;
	private NearbyListAdapter adapter;
	private boolean isFirst = true;
	private List<ResponseNearLifeBean.NearLifeInfo> showData = new ArrayList<>();
	/**
	 * False tells newDataRec that the page being fetched is already partly or fully in showData,
	 * so it must replace those items rather than be appended.
	 */
	private boolean hasNext = true;
	private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 0x000007de;
	private String currentPhone="";
	@BindView(id = R.id.comment_layout, click = false)
	public LinearLayout comment_layout;
	@BindView(id = R.id.comment_et, click = false)
	public EditText comment_et;
	@BindView(id = R.id.comment_send_iv, click = true)
	public ImageView comment_send_iv;
	/**
	 * Position as passed to showCommentLayout; the comment result reads showData at one less than
	 * this value.
	 */
	private int currentShowPosition;
	private String currentLifeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_nearby);
		setTitileResId(R.layout.view_title_nearby);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		// Life parameters are requested only when a location is already cached; without one the
		// request is skipped.
		AMapLocation location =  GPSService.getInstance().getCurrentLoctionMsg();
		if(location!=null){
			UserService.getNearLifeParam(location.getLongitude(), location.getLatitude());
		}
    }

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("附近生活");
		title_name.getPaint().setFakeBoldText(true);
		comment_layout.setVisibility(View.GONE);
		initListView();
	}
	/**
	 * 评论一条生活
	 * @param position
	 * @param lifeId
     */
	public void showCommentLayout(int position,String lifeId){   //显示评论输入框
		currentShowPosition = position;
		currentLifeId = lifeId;
		comment_layout.setVisibility(View.VISIBLE);
		comment_et.setText("");
		comment_et.requestFocus();

		//显示键盘
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, and the comment result toggles it again to
		// hide the keyboard.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	// 使用这个方法的时候要在adapter.notifyDataSetChanged();方法之后
		public void setListViewHeightBasedOnChildren(ListView list) {
			ListAdapter listAdapter = list.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return;
			}

			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, list);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = list.getLayoutParams();
			params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
			list.setLayoutParams(params);
		}

    private void initListView() {
        adapter = new NearbyListAdapter(this, showData);
        lv_life.setAdapter(adapter);
        lv_life.setMode(PullToRefreshBase.Mode.BOTH);
        lv_life.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Full pages mean more may follow: with 20 items on page 2, page 3 is requested.
				// Otherwise the last page was short, for example 23 items on page 3, and page 3 is
				// fetched again with hasNext false. newDataRec then removes indices 22, 21 and 20
				// and appends the fresh page.
				if (showData.size() == currentPage * 10) {
	                  currentPage = currentPage+1;
					hasNext = true;
				} else {
					hasNext = false;
				}
				refreshData();
            }
        });
    }

	/**
	 * 电话
	 * @param call 电话号码
     */
	public void call(String call) {
		currentPhone = call;
		try {
			// If starting the call fails, for example without CALL_PHONE permission, the
			// permission is requested instead; currentPhone keeps the number so the call can be
			// retried.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
			startActivity(intent);
		}catch (Exception e){
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE},
					MY_PERMISSIONS_REQUEST_CALL_PHONE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
				// The call is retried only once the permission is granted. If it throws again,
				// permission is requested again.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + currentPhone));
					startActivity(intent);
				}catch (Exception e){
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CALL_PHONE},
							MY_PERMISSIONS_REQUEST_CALL_PHONE);
				}
				return;
			}
		}
	}

	private void newDataRec(List<ResponseNearLifeBean.NearLifeInfo> data) {
		// Stops the refresh indicator, then either clears the list for page 1 or drops the stale
		// tail when hasNext is false, and finally appends the new data.
		lv_life.onRefreshComplete();
		if (currentPage == 1) {
			showData.clear();
		}else{
			//请求更多
			if(!hasNext){ //已经没有更多数据了
				for (int i = showData.size()-1; i >=(currentPage-1) * 10; i--) {
					showData.remove(i);
				}
			}
		}
		// An empty page takes back the page advance, never going below 1. After 20 items, a
		// pull-up to page 3 that returns nothing leaves currentPage at 2, so the next pull-up
		// tries page 3 again.
		if (data.size() == 0) {
			adapter.notifyDataSetChanged();
			currentPage--;
			if(currentPage<1)
				currentPage = 1;
		} else {
			showData.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新列表数据
     */
	private void refreshData() {
		System.gc();
        getLifeList(currentPage);
	}


	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int message) {
				switch (message) { // 对不同的不同的消息进行处理
				case StaticVarible.HTTP_KEY_GET_LIFE_PARAM:
					// Rebuilds the adapter and the refresh listener over the same showData list.
					initListView();
					break;
				case StaticVarible.HTTP_KEY_LIFELISTINFO:    // 获取生活列表成功
					newDataRec(GlobalVarible.lifeListInfos); 
					break;
				case StaticVarible.HTTP_KEY_CREATE_COMMENT:
					comment_layout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) NearByLifeAty.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The comment is added locally at the front of the entry's commentlist, so the
					// list updates without a refetch. Its text is read from the input box when the
					// response arrives, and the name comes from the stored user info.
					ResponseNearLifeBean.NearLifeInfo info = showData.get(currentShowPosition-1);
					ResponseNearLifeBean.CommentInfo comment = new ResponseNearLifeBean.CommentInfo();
					comment.content = comment_et.getText().toString();
					comment.username = GlobalVarible.UserInfo.nickname;
					info.commentlist.add(0,comment);
					adapter.notifyDataSetChanged();
					break;
				// 401 shows a login-expired dialog. Its cancel callback clears the login and opens
				// LoginAty from whichever activity is current; its ok callback does nothing.
				case 401:
					CommonDialog logoutDialog = new CommonDialog(NearByLifeAty.this, "提示信息", "登陆失效，请重新登录！", null, "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {
								}

								@Override
								public void OnCommonDialogClickCancel() {
									AppInit.loginOutUserInfo();// 注销后的操作
									AppContext.getCurrentActivity().skipActivity(AppContext.getCurrentActivity(), LoginAty.class);
								}
							});
					logoutDialog.showAtLocation(NearByLifeAty.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.title_right:
			showActivity(this, ForLifeAty.class);
			break;
		case R.id.comment_send_iv:
			String comment = comment_et.getText().toString();
			// The comment goes to the entry chosen in showCommentLayout, and the input box stays
			// open until HTTP_KEY_CREATE_COMMENT arrives.
			UserService.createComments(currentLifeId,comment);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			isFirst = false;
		}
		// The current page is fetched on every resume, not only the first. hasNext false makes
		// newDataRec put it in place of the copy shown instead of appending it again.
		hasNext = false;
		getLifeList(currentPage);
	}
    /**
     * 按当前位置获取生活列表
     * @param page 当前页数
     */
    private void getLifeList(int page) {
		// Without a cached location no request is made. A location of exactly 0,0 is treated as
		// unknown: message 100 is posted 200 ms later, and mHandler answers it with
		// ViewFactory.showDialogExist. Coordinates are narrowed to float for the request.
		AMapLocation aloc =  GPSService.getInstance().getCurrentLoctionMsg();
		if(aloc!=null){
			double longitude = aloc.getLongitude();
			double latitude = aloc.getLatitude();
			if(longitude==0&&latitude==0){
				mHandler.sendEmptyMessageDelayed(100, 200);
			}else{
				UserService.lifeListInfo((float)longitude, (float)latitude, page, 10);
			}
		}
    }

}
