/*
 * Holds process-wide static state for the app. It has fixed constants for paging, task-list
 * categories and fragment types, the current user's session and profile, and lists and single
 * items cached from server responses. AppInit fills the session fields from preferences or from a
 * new login, and cleanData resets part of them on logout. Every field is public and static, so any
 * class can read and replace these values directly.
 */
package cn.telnelia.common;

import cn.telnelia.bean.ResponseAreaBean;
import cn.telnelia.bean.ResponseDemandsOriginevaluateBean;
import cn.telnelia.bean.ResponseGetAdvertisingsBean;
import cn.telnelia.bean.ResponseLifeParamBean;
import cn.telnelia.bean.ResponseNearLifeBean;
import cn.telnelia.bean.ResponseScenseBean;
import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.bean.ResponseToHelp;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.bean.ResponseUserInfo;
import cn.telnelia.bean.response.QueryProfessionsBean;
import cn.telnelia.bean.view.MyAbilityListViewBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kjframe.KJBitmap;
import org.kjframe.utils.SDCardUtils;

public class GlobalVarible {

	public static final int START_PAGE = 1;
	
	public static final int PAGE_SIZE = 10;
	
	/**
	 * The three task-list categories take 0, 1 and 2, and the two fragment types 0 and 1;
	 * comparisons should use these names.
	 */
	public static final int TASKLIST_CATEGORY_RUNNING = 0;
	
	public static final int TASKLIST_CATEGORY_ACCEPTED = 1;
	
	public static final int TASKLIST_CATEGORY_COMPLETED = 2;
	
	public static final int FRAGTYPE_DEMAND = 0;
	
	public static final int FRAGTYPE_SUPPLY = 1;
	
	/**
	 * Not final, unlike the constants above, so any class can reassign these strings.
	 */
	public static String USERNICKNAME_PREFIX = "NR";
	
	public static String TASKLIST_TYPE = "tasklist";
	
	public static String VERIFY_CODE = "";
	
	public static String registerstatus = "";
	
	/** 用户ID，登录成功后需要赋值 */
	public static String USER_ID = "";
	
	/** 用户昵称 */
	public static String USER_NAME = "";
	
	/** 用户电话 */
	public static String USER_PHONE = "";
	
	/** 用户密码 */
	public static String USER_PASSWORD = "";
	
	/** 程序版本名 */
	public static String USER_VERSIONNAME = "";

	/** 程序版本号 */
	public static String USER_VERSIONCODE = "";
	
	/** 用户登录令牌 */
	public static String USER_TOKENID = "";
	
	/** 记录当前交易单号 */
	public static String TRADE_CURRENTNO = "";
	
	/** 标记用户是否已登录 */
	public static boolean IS_LOGIN = false;
	
	/** 标记是否是自动登录 */
	public static boolean IS_AUTO_LOGIN = false;
	
	/** 标记该手机号验证码是否已经注册 */
	public static boolean verifycodeRegistered = false;
	
	/** 标记是否定位（IS_LOCATION == true，定位。） */
	public static boolean IS_LOCATION = true;
	
	/** 首页的广告列表 */
	public static ArrayList<ResponseGetAdvertisingsBean.GetAdvertisingsInfo> currentAdvertisings = new ArrayList<>();
	
	/**
	 * cleanData replaces this with a new empty instance rather than clearing it, so references
	 * taken earlier keep the old user's data.
	 */
	public static ResponseUserInfo.UserInfo UserInfo = new ResponseUserInfo.UserInfo();
	
	/** 抢单附近人求帮助的列表 */
	
	public static ArrayList<ResponseToHelp.ToHelpInfo> toHelpListInfos = new ArrayList<>();
	/** 抢单实用界面生活服务信息列表 */
	
	public static ArrayList<ResponseNearLifeBean.NearLifeInfo> lifeListInfos = new ArrayList<>();
	
	/** 当前省列表 */
	public static ArrayList<ResponseAreaBean.AreaInfo> currentProvinceList = new ArrayList<>();
	
	/** 当前市列表 */
	public static ArrayList<ResponseAreaBean.AreaInfo> currentCityList = new ArrayList<>();
	
	/** 当前区列表 */
	public static ArrayList<ResponseAreaBean.AreaInfo> currentDistrictList = new ArrayList<>();
	
	/** 当前首页(主场景)场景列表 */
	public static ArrayList<ResponseScenseBean.ScenseInfo> MainScenseList = new ArrayList<>();
	
	/** 当前场景列表 */
	public static ArrayList<ResponseScenseListBean.ScenseInfo> CurrentScenseList = new ArrayList<>();
	
	/** 当前能力列表 */
	public static ArrayList<QueryProfessionsBean.ProfessionItem> currentAbilityList = new ArrayList<>();
	
	/**
	 * Three lists of the same element type, kept apart; cleanData does not empty any of them.
	 */
	public static ArrayList<ResponseDemandsOriginevaluateBean.DemandsOriginevaluateInfo> currentOriginevalute0List = new ArrayList<>();
	
	public static ArrayList<ResponseDemandsOriginevaluateBean.DemandsOriginevaluateInfo> currentOriginevalute1List = new ArrayList<>();
	
	public static ArrayList<ResponseDemandsOriginevaluateBean.DemandsOriginevaluateInfo> currentOriginevalute2List = new ArrayList<>();
	
	/**
	 * Starts at 0 and is not reset by cleanData.
	 */
	public static int onedaybean = 0;
	
	/**
	 * One shared detail instance, starting with empty strings and an empty picture list; cleanData
	 * leaves it unchanged.
	 */
	public static ResponseToHelpDetailBean.ToHelpDetailInfo toHelpDetailInfo = new ResponseToHelpDetailBean.ToHelpDetailInfo();
	/**
	 * Starts empty and, like lifeTypeList, is not touched by cleanData.
	 */
	public static Map<String, String> lifeTypeIconMap = new HashMap<>();
	
	public static List<ResponseLifeParamBean.TypeInfo> lifeTypeList = new ArrayList<>();
	
	public static String scenseDescription = "";
	
	public static String currentSceneId = "";
	
	public static String currentCommentTaskId = "";
	
	public static String wannengScenceId = "";
	
	// 自己选的能力列表
	public static ArrayList<MyAbilityListViewBean> SelfAbilitiesList = new ArrayList<MyAbilityListViewBean>();
	
	// 认证通过了的能力列表
	public static ArrayList<MyAbilityListViewBean> CertifyAbilitiesList = new ArrayList<MyAbilityListViewBean>();
	
	/**
	 * currentDeleteBean and currentAddBean start as empty instances, so they are not null unless
	 * reassigned; a new MyAbilityListViewBean still has a null data field.
	 */
	public static MyAbilityListViewBean currentDeleteBean = new MyAbilityListViewBean();
	
	public static QueryProfessionsBean.AbilityItem currentAddBean = new QueryProfessionsBean.AbilityItem();

	/**
	 * Built once when the class loads, from the SD card path followed by the NRB, Cach and image
	 * folders. It ends in a separator so a file name can be appended directly.
	 */
	public static String CACH_IMAGE_PATH = SDCardUtils.getSDCardPath() + "NRB"
			+ File.separator + "Cach" + File.separator + "image"
			+ File.separator;

	/** 全局的KJbitmap对象 */
	public static KJBitmap kjb = new KJBitmap();
	
	// The url of new version apk.
	public static String apkUrl = "";
	
	/**
	 * Null until assigned; the apkUrl beside it starts as an empty string.
	 */
	public static File apkFile;
	
	// The inviter's phone number.
	public static String inviterPhone = "";
			
	/**
	 * 
	 * @Description: 登出清空数据
	 * 
	 */
	public static void cleanData() {
		
		// Resets login state, credentials, the main scene list, the advertisements and the
		// profile. USER_TOKENID, IS_AUTO_LOGIN, the version fields and every other cached list
		// keep their values.
		GlobalVarible.IS_LOGIN = false;
		GlobalVarible.USER_ID = "";
		GlobalVarible.USER_PASSWORD = "";
		GlobalVarible.USER_NAME = "";
		GlobalVarible.USER_PHONE = "";
		GlobalVarible.MainScenseList.clear();
		GlobalVarible.currentAdvertisings.clear();
		GlobalVarible.UserInfo = new cn.telnelia.bean.ResponseUserInfo.UserInfo();
	}
}
