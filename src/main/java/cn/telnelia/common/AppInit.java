/*
 * Runs startup and session handling on the static state in GlobalVarible and on SharedPreferences.
 * Init builds the database helper and records the SDK and app versions. It then decides whether
 * the scene list comes from the network or the local database, and uses initUserInfo to choose
 * between a delayed jump to the login screen and a delayed auto-login. checkAuth and initUserInfo
 * read the saved login back, storeLoginInfo writes a new login and opens the main screen, and
 * loginOutUserInfo wipes both memory and preferences. The current activity must be an NRBBaseAty,
 * since its handler and methods are used directly.
 */
package cn.telnelia.common;

import android.os.Build;

import cn.telnelia.NRBApplication;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.activity.NRBMainAty;
import cn.telnelia.activity.VerifyCodeLoginAty;
import cn.telnelia.db.DatabaseHelper;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.nrbservices.UserService;

import com.umeng.analytics.MobclickAgent;

import org.kjframe.AppContext;
import org.kjframe.ui.KJActivityStack;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.StringUtils;
import org.kjframe.utils.SystemTool;

/**
 * 
 * @ClassName: AppInit
 * @Description: 程序初始化
 * 
 */
public class AppInit {
	
	
	/**
	 * Created by Init and null until Init runs; the cached-scene branch below reads through it.
	 */
	public static DatabaseHelper helper;
	/**
	 * Returns 1 when no saved user id is found and 0 when one is. In both cases the follow-up work
	 * runs on the current activity's handler 2000 ms later, so the method returns before any
	 * navigation or login happens.
	 */
	public static  int Init() {
		helper = new DatabaseHelper(NRBApplication.getCurrentNRBActivity());
		
		// 读取系统SDK版本
		String sVersion = Build.VERSION.SDK;
		// A non-numeric SDK string makes parseInt throw; the error is only reported, and sdkNo
		// keeps its previous value.
		try{
			StaticVarible.sdkNo = Integer.parseInt(sVersion);
		}catch(Exception e){
			MobclickAgent.reportError(
					NRBApplication.getCurrentNRBActivity(),e.getMessage());
			
		}

		// 接收程序的版本信息
		GlobalVarible.USER_VERSIONNAME = SystemTool
				.getAppVersionName(NRBApplication.mApplication);
		GlobalVarible.USER_VERSIONCODE = SystemTool
				.getAppVersionCode(NRBApplication.mApplication) + "";
		
		// 从SharedPreferences接收保存的数据
		long now = (Long) SPUtils.get(AppContext.mApplication, "SP_KEY_GETTIME", 0L);
		// A stored time of 0, the default when the key is missing, means the scene list has never
		// been fetched.
		if(now==0){
			// 第一次进入程序，从网络获取场景列表
			UserService.getSenseAll();
		}else{
			// 24*60*60*1000 is 86,400,000 ms. A time saved 25 hours ago gives 90,000,000 ms, so
			// the list is fetched again; one saved 23 hours ago is read from the database.
			if(System.currentTimeMillis()-now>24*60*60*1000){
				// 距离上次更新已经超过1天，再次从网络获取场景列表
				UserService.getSenseAll();
			}else{
				// 从数据库读取场景列表
				GlobalVarible.CurrentScenseList = helper.getAll(null, null);
			}
		}
		
		
		if(!initUserInfo()){	
			//未登录跳转到登录页面
			NRBBaseAty current= NRBApplication.getCurrentNRBActivity();
			// The activity is looked up again inside the runnable, so the jump to the login screen
			// starts from whichever activity is current 2 s later.
			current.mHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					AbilityService ability = new AbilityService();
					ability.queryAllAvailableAbilities(GlobalVarible.USER_ID);
					UserService.getNewestversion();
					NRBApplication.getCurrentNRBActivity().skipActivity(NRBApplication.getCurrentNRBActivity(), VerifyCodeLoginAty.class);
				}
			}, 2000);
			return 1;
			
		}else{
			NRBBaseAty current= NRBApplication.getCurrentNRBActivity();
			current.mHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					// Set before userLogin, so that storeLoginInfo, if it runs, also asks for the
					// newest version.
					GlobalVarible.IS_AUTO_LOGIN = true;
					//自动登录
					UserService.userLogin(GlobalVarible.USER_PHONE, GlobalVarible.USER_PASSWORD, "");
				}
			}, 2000);
			
			return 0;
			
		}
		
	}
	
	/**
	 * 
	 * @Description:检查登录状态
	 * 
	 */
	public static boolean checkAuth() {
		// When a user id is already in memory, preferences are not read again and true is returned
		// at once.
		if (StringUtils.isEmpty(GlobalVarible.USER_ID)) {
			if(!initUserInfo()){
				NRBBaseAty current= NRBApplication.getCurrentNRBActivity();
				// The redirect waits 500 ms on the handler, while false is returned immediately.
				current.mHandler.postDelayed(new Runnable() {				
					@Override
					public void run() {
						//跳转到登录页面
						NRBApplication.getCurrentNRBActivity().skipActivity(NRBApplication.getCurrentNRBActivity(), VerifyCodeLoginAty.class);
					}
				}, 500);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @Description:初始化用户信息
	 * 
	 */
	public static boolean initUserInfo() {
		// Each key falls back to an empty string, so after preferences are cleared every one of
		// these fields becomes empty.
		GlobalVarible.USER_ID = (String) SPUtils.get(AppContext.mApplication,
				"SP_KEY_USERLOGINID", "");
		GlobalVarible.USER_PASSWORD = (String) SPUtils.get(AppContext.mApplication,
				"SP_KEY_USER_PASSWORD", "");
		GlobalVarible.USER_NAME = (String) SPUtils.get(AppContext.mApplication,
				"SP_KEY_USER_NAME", "");
		GlobalVarible.USER_PHONE = (String) SPUtils.get(AppContext.mApplication,
				"SP_KEY_USER_PHONE", "");
		GlobalVarible.USER_TOKENID = (String) SPUtils.get(AppContext.mApplication,
				"SP_KEY_USER_TOKENID", "");
		
		// Only the user id decides login state; an empty token or password still counts as logged
		// in.
		if (StringUtils.isEmpty(GlobalVarible.USER_ID)) {
			// 用户未登录
			GlobalVarible.IS_LOGIN = false;
		} else {
			// 用户已登录
			GlobalVarible.IS_LOGIN = true;
		}
		
		return GlobalVarible.IS_LOGIN;
	}

	/**
	 * 
	 * @Description:数据加入到GlobalVarible和sharedPreferences中
	 * 
	 */
	public static void storeLoginInfo(String userid,String tokenID) {

		GlobalVarible.USER_ID = userid;		
		GlobalVarible.USER_TOKENID = tokenID;	
		GlobalVarible.IS_LOGIN = true;

		// Only the id and token are written here; the stored phone and password are left as they
		// were.
		SPUtils.put(AppContext.mApplication, "SP_KEY_USERLOGINID",
				GlobalVarible.USER_ID);
		SPUtils.put(AppContext.mApplication, "SP_KEY_USER_TOKENID",
				GlobalVarible.USER_TOKENID);
		
		UserService.getAllHistoryDemandsOriginevaluate();
		
		AbilityService ability_service = new AbilityService();
		ability_service.queryAllAvailableAbilities(GlobalVarible.USER_ID);
		
		// The version check runs only on the auto-login path that Init sets up.
		if(GlobalVarible.IS_AUTO_LOGIN){
			UserService.getNewestversion();
		}	
		
		((NRBBaseAty) AppContext.getCurrentActivity()).cancelProgress();
		// Finishes the current activity and then starts NRBMainAty from it.
		AppContext.getCurrentActivity().finish();
		AppContext.getCurrentActivity().skipActivity(AppContext.getCurrentActivity(),
				NRBMainAty.class);
	}

	/**
	 * 
	 * @Description:清除用户信息
	 * 
	 */
	public static void loginOutUserInfo() {
		
		// Resets the in-memory session first, then the stored preferences, then closes every
		// activity on the KJ stack.
		GlobalVarible.cleanData();

		// SP_KEY_GETTIME is read through the same SPUtils, so once it is cleared the next Init
		// takes the first-run branch and fetches scenes from the network.
		SPUtils.clear(AppContext.mApplication);
		
		KJActivityStack.create().finishAllActivity();
	}
}
