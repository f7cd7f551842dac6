/*
 * Builds and sends the app's requests to its mobile service, and runs one direct APK download.
 * Each public method fills either a request bean, which packageParams turns into a JSON body, or a
 * form HttpParams from packageParams2, 3 or 4, then hands it to HttpBusiness with a request key
 * and endpoint. Every builder attaches the same two headers: the stored token and an AccessSign
 * JSON object with the user id and, for some builders, the last known position. Most methods read
 * GlobalVarible.USER_ID when called, so they assume login has already set it. MyCallBack is a base
 * callback that turns failures into toasts and reads the common errcode/errtext reply.
 */
package cn.telnelia.nrbhttpbiz;

import android.os.Message;

import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.BaseActionRequestBean;
import cn.telnelia.bean.BaseResponseBean;
import cn.telnelia.bean.RequestAddSuggestionBean;
import cn.telnelia.bean.RequestBeansHistBean;
import cn.telnelia.bean.RequestChangePhone;
import cn.telnelia.bean.RequestChangePsd;
import cn.telnelia.bean.RequestCheckPhoneBean;
import cn.telnelia.bean.RequestConfig;
import cn.telnelia.bean.RequestCreateCommentBean;
import cn.telnelia.bean.RequestForHelpRelease;
import cn.telnelia.bean.RequestForgetPsd;
import cn.telnelia.bean.RequestGiveBeansBean;
import cn.telnelia.bean.RequestInitPsd;
import cn.telnelia.bean.RequestLifeListBean;
import cn.telnelia.bean.RequestLifeParamBean;
import cn.telnelia.bean.RequestLogin;
import cn.telnelia.bean.RequestModifyMsgBean;
import cn.telnelia.bean.RequestMsgHistBean;
import cn.telnelia.bean.RequestRegister;
import cn.telnelia.bean.RequestUser;
import cn.telnelia.bean.RequestVerifyCode;
import cn.telnelia.bean.request.DemandsEvaluateRequestBean;
import cn.telnelia.bean.request.IDCertifyRequestBean;
import cn.telnelia.bean.request.RegisterDeviceRequestBean;
import cn.telnelia.bean.request.ScenseRequestBean;
import cn.telnelia.bean.request.UploadImageRequestBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.GPSService;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kjframe.AppContext;
import org.kjframe.http.HttpParams;
import org.kjframe.utils.KJLoger;
import org.kjframe.utils.StringUtils;

public class NRBPackageBiz {

	/**
	 * One Gson instance is shared by every builder and by MyCallBack's parsing; Gson instances are
	 * thread-safe, so this sharing is allowed.
	 */
	private static Gson gson=new Gson();
	
	/**
	 * Returns the shared instance and builds a new one only if the field is null. The field is set
	 * when the class loads, so that branch runs only if the field has been cleared.
	 */
	public static Gson getGson() {
		
		if(gson==null){
			
			gson=new Gson();
		}
		return gson;
	}
	
	

	/**
	 * Phone, password and code all go into the JSON body; codeLogin below differs only in leaving
	 * password unset and using its own key and endpoint.
	 */
	public static void userLogin(String phone,String password,String verifycode,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestLogin mRequestLogin=new RequestLogin();
		mRequestLogin.phone=phone;
		mRequestLogin.password=password;
		mRequestLogin.verifycode=verifycode;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_LOGIN,"https://manage.service.example/AppService/mobile/personal/login", packageParams(mRequestLogin), mMyCallBack);
	}
	
	/**
	 * password stays null, and Gson leaves null fields out by default, so the body holds only
	 * phone and verifycode.
	 */
	public static void codeLogin(String phone,String verifycode,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestLogin mRequestLogin=new RequestLogin();
		mRequestLogin.phone=phone;
		mRequestLogin.verifycode=verifycode;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CODE_LOGIN,"https://manage.service.example/AppService/mobile/personal/codelogin", packageParams(mRequestLogin), mMyCallBack);
	}
	
	
	public static void initPassword(String verifycode,String psd,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestInitPsd mRequestInitPsd=new RequestInitPsd();
		// userid comes from the global session, so this only works after login or registration has
		// filled USER_ID.
		mRequestInitPsd.userid=GlobalVarible.USER_ID;
		mRequestInitPsd.verifycode=verifycode;
		mRequestInitPsd.password=psd;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_INIT_PSD,"https://manage.service.example/AppService/mobile/personal/initpassword", packageParams(mRequestInitPsd), mMyCallBack);
	}
	
	
	/**
	 * codetype is passed through as given; this method does not check its value.
	 */
	public static void verifyCode(String phone,int codetype,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestVerifyCode mRequestVerifyCode=new RequestVerifyCode();
		mRequestVerifyCode.phone=phone;
		mRequestVerifyCode.codetype=codetype;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_SENDVERYFYCODE,"https://manage.service.example/AppService/mobile/system/verifycode", packageParams(mRequestVerifyCode), mMyCallBack);
	}
	
	public static void toHelpListInfo(float longitude,float latitude,String ability,int current_page,int page_size,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Form request built on packageParams2, so it already has type=0 and an AccessSign with
		// -200 coordinates; the caller's position travels instead as the longitude and latitude
		// params below.
		HttpParams kjParams=packageParams2();
		// A float joined with "" becomes its Java decimal text, e.g. 116.4f gives "116.4".
		kjParams.put("longitude", longitude+"");
		kjParams.put("latitude", latitude+"");
		kjParams.put("ability", ability);
		// This endpoint uses the keys currentpage and pagesize, unlike current_page and page_size
		// in the history lists; each key must match its own endpoint.
		kjParams.put("currentpage", current_page);
		kjParams.put("pagesize", page_size);
		kjParams.put("userid", GlobalVarible.USER_ID);
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_TOHELPLISTINFO,"https://manage.service.example/AppService/mobile/supplies/list", kjParams, mMyCallBack);
	}
	
	/**
	 * 获取生活圈信息
	 * @param longitude
	 * @param latitude
	 * @param current_page
	 * @param page_size
	 * @param mMyCallBack
	 */
	public static void lifeListInfo(float longitude,float latitude,int current_page,int page_size,HttpBusiness.RequestCallBack mMyCallBack){
		// Coordinates go as numbers inside the JSON body, while packageParams also puts the GPS
		// position, if one is known, into the AccessSign header.
		RequestLifeListBean bean =new RequestLifeListBean();
		bean.longitude=longitude;
		bean.latitude=latitude;
		bean.currentPage=current_page;
		bean.pageSize=page_size;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_LIFELISTINFO,"https://manage.service.example/AppService/mobile/nearlife/listlife", kjParams, mMyCallBack);
	}
	
	
	public static void getScensesList(HttpBusiness.RequestCallBack mMyCallBack){
		
		// Only userid is added here; packageParams2 has already supplied type and both headers.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_SCENESLIST,"https://manage.service.example/AppService/mobile/demands/scenes/list", kjParams, mMyCallBack);
	}
	
	public static void getScensesDetail(String sceneid,HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("sceneid", sceneid);
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_SCENE_DETAIL,"https://manage.service.example/AppService/mobile/demands/scenes/detail", kjParams, mMyCallBack);
	}
	
	
	public static void getSensesDelete(String id,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Deletion goes through postHttp3 and sends the scene under the key id, not sceneid.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("id", id);
		
		HttpBusiness.postHttp3(StaticVarible.HTTP_KEY_SCENESDELETE,"https://manage.service.example/AppService/mobile/demands/scenes/delete", kjParams, mMyCallBack);
	}
	
	public static void registerDevice(String registrationID,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Only the registration id is in the body; the user reaches the server through the
		// AccessSign header built by packageParams.
		RegisterDeviceRequestBean reqbean=new RegisterDeviceRequestBean();
		reqbean.registrationID=registrationID;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_REGISTER_DEVICE,"https://manage.service.example/AppService/mobile/personal/registerdevice", packageParams(reqbean), mMyCallBack);
	}
	
	
	public static void getSensesAdd(String sceneid,String screenorder,HttpBusiness.RequestCallBack mMyCallBack){
		
		// sceneid and screenorder are strings passed through unchecked; userid comes from the
		// session.
		ScenseRequestBean mScenseRequestBean=new ScenseRequestBean();
		mScenseRequestBean.sceneid=sceneid;
		mScenseRequestBean.userid=GlobalVarible.USER_ID;
		mScenseRequestBean.screenorder=screenorder;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_SCENESADD,"https://manage.service.example/AppService/mobile/demands/scenes/add", packageParams(mScenseRequestBean), mMyCallBack);
	}
	
	public static void getSenseAll(HttpBusiness.RequestCallBack mMyCallBack){
		
		// No params beyond those packageParams2 puts in.
		HttpParams kjParams=packageParams2();
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_SCENESALL,"https://manage.service.example/AppService/mobile/demands/scenes/all", kjParams, mMyCallBack);
	}
	
	public static void getConfigInfo(String configname,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Looks up one config entry by the given name.
		RequestConfig mRequestConfig=new RequestConfig();
		mRequestConfig.configname=configname;
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GETCONFIG,"https://manage.service.example/AppService/mobile/settings/sconfig/query", packageParams(mRequestConfig), mMyCallBack);
	
	}
	
	public static void getUserInfo(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_USERINFO,"https://manage.service.example/AppService/mobile/profile/info", kjParams, mMyCallBack);
	}
	
	
	public static void updateUserPhoto(String profileicon,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Sent by PUT; only id and profileicon are set, so Gson omits the other null fields and
		// the body carries just these two. updateUserNickName below works the same way with
		// nickname.
		RequestUser mRequestUser=new RequestUser();
		mRequestUser.id=GlobalVarible.USER_ID;
		mRequestUser.profileicon=profileicon;
		HttpBusiness.putHttp(StaticVarible.HTTP_KEY_USERUPDATEUSERPHOTO,"https://manage.service.example/AppService/mobile/profile/updateinfo", packageParams(mRequestUser), mMyCallBack);
	}
	
	
	public static void updateUserNickName(String nickname,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Same endpoint and PUT as updateUserPhoto, but with its own request key so the two
		// responses can be told apart.
		RequestUser mRequestUser=new RequestUser();
		mRequestUser.id=GlobalVarible.USER_ID;
		mRequestUser.nickname=nickname;
		HttpBusiness.putHttp(StaticVarible.HTTP_KEY_USERUPDATEUSERNICKNAME,"https://manage.service.example/AppService/mobile/profile/updateinfo", packageParams(mRequestUser), mMyCallBack);
	}
	
	
	
	public static void getUserCenterInfo(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_USERCENTERINFO,"https://manage.service.example/AppService/mobile/profile/centerinfo", kjParams, mMyCallBack);
	}
	
	
	public static void getProviceList(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		// Provinces come from the same area list endpoint as cities and districts, with the fixed
		// parent id 100000.
		kjParams.put("parentid", 100000);
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_PROVINCE_LIST,"https://manage.service.example/AppService/mobile/system/arealist", kjParams, mMyCallBack);
	}

	
	public static void getCityList(int pareaid,HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		// getCityList and getDistrictList send the same params to the same endpoint and differ
		// only in their request key.
		kjParams.put("parentid", pareaid);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_CITY_LIST,"https://manage.service.example/AppService/mobile/system/arealist", kjParams, mMyCallBack);
	}
	
	public static void getDistrictList(int pareaid,HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("parentid", pareaid);
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_DISTRICT_LIST,"https://manage.service.example/AppService/mobile/system/arealist", kjParams, mMyCallBack);
	}
	
	public static void getNewestVersion(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		// type is put again here although packageParams2 has already put type=0.
		kjParams.put("type",0);
		kjParams.put("versionid", "");
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_GET_NEWEST_VERSION,"https://manage.service.example/AppService/mobile/system/appversion", kjParams, mMyCallBack);
	}
	
	
	public static void getInviter(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("type",0);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_GET_INVITER,"https://manage.service.example/AppService/mobile/system/getinviter", kjParams, mMyCallBack);
	}
	
	
	public static void getAreaByLocation(double longitude,double latitude,HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		// The double is turned into text, e.g. 39.9 gives "39.9".
		kjParams.put("longitude", longitude+"");
		kjParams.put("latitude", latitude+"");
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_AREABYLOCATION,"https://manage.service.example/AppService/mobile/system/getarea", kjParams, mMyCallBack);
	}
	
	
	public static void toHelpDetail(String id,String isreview,HttpBusiness.RequestCallBack mMyCallBack){
		
		// packageParams4 puts the real position into AccessSign when one is known; the longitude
		// and latitude params below are added only when GPSService has a fix, otherwise they are
		// left out.
		HttpParams kjParams=packageParams4();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("taskid", id);
		kjParams.put("isreview", isreview);
		if(GPSService.getInstance().getCurrentLoctionMsg()!=null){
			
			kjParams.put("longitude", GPSService.getInstance().getCurrentLoctionMsg().getLongitude()+"");
			kjParams.put("latitude", GPSService.getInstance().getCurrentLoctionMsg().getLatitude()+"");
		}

		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_TOHELPDETAIL, "https://manage.service.example/AppService/mobile/supplies/detail", kjParams, mMyCallBack);
	}
	
	
	public static void toHelpOrder(String id,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Accepting a task uses postHttp3 with the key taskid.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("taskid", id);		
		HttpBusiness.postHttp3(StaticVarible.HTTP_KEY_TOHELPORDER, "https://manage.service.example/AppService/mobile/supplies/accept", kjParams, mMyCallBack);
	}
	
	
	
	public static void forHelpRelease(RequestForHelpRelease mRequestForHelpRelease,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Writes into the caller's bean, so the object passed in is changed by this call.
		mRequestForHelpRelease.userid=GlobalVarible.USER_ID;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_FORHELPRELEASE, "https://manage.service.example/AppService/mobile/demands/requirement/release", packageParams(mRequestForHelpRelease), mMyCallBack);
	}
	
	
	public static void updateHelpRelease(String taskId,RequestForHelpRelease mRequestForHelpRelease,HttpBusiness.RequestCallBack mMyCallBack){
		
		mRequestForHelpRelease.userid=GlobalVarible.USER_ID;
		// taskId is appended to the query string as given, and the same id is also handed to
		// updateHelpPackageParams.
		String url="https://manage.service.example/AppService/mobile/demands/requirement/modify?taskid="+taskId;
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_UPDATEHELPRELEASE, url, updateHelpPackageParams(taskId,mRequestForHelpRelease), mMyCallBack);
	}
	
	
	public static void userRegister(String phone,String verifycode,String password,String username,String areaid,String invitedphone,int iscodeuser,HttpBusiness.RequestCallBack mMyCallBack){
		
		// iscodeuser is an int flag passed through as given; invitedphone and areaid are strings,
		// also unchecked.
		RequestRegister mRequestRegister=new RequestRegister();
		mRequestRegister.phone=phone;
		mRequestRegister.verifycode=verifycode;
		mRequestRegister.password=password;
		mRequestRegister.username=username;
		mRequestRegister.areaid=areaid;
		mRequestRegister.invitedphone=invitedphone;
		mRequestRegister.iscodeuser=iscodeuser;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_REGISTER,"https://manage.service.example/AppService/mobile/personal/register", packageParams(mRequestRegister), mMyCallBack);
	}
	
	
	public static void checkphone(String phone,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestCheckPhoneBean mRequestCheckPhoneBean=new RequestCheckPhoneBean();
		mRequestCheckPhoneBean.phone=phone;

		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CHECK_PHONE,"https://manage.service.example/AppService/mobile/personal/checkphone", packageParams(mRequestCheckPhoneBean), mMyCallBack);
	}
	
		
	public static void getHistoryMyDemandsList(int currentPage,int pageSize,int taskType,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Paging keys here are current_page and page_size, with the list filter sent as status.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("current_page",currentPage);
		kjParams.put("page_size", pageSize);
		kjParams.put("status", taskType);
		// Picks the request key from status, so each tab's response carries its own key: taskType
		// 1 gives LIST_1, 2 gives LIST_2, and any other value, e.g. 0, keeps the default key.
		int requestCode = StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST;
		if(taskType==1){
			
			requestCode = StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_1;
		}else if(taskType==2){
			
			requestCode = StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_2;
		}
		
		HttpBusiness.postHttp2(requestCode,"https://manage.service.example/AppService/mobile/history/demands", kjParams, mMyCallBack);
	}
	
	public static void getHistoryMyDemandsRevoke(String taskId,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Revoke sends the task under the key id, while delete below uses taskid; each must match
		// its endpoint.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("id",taskId);

		HttpBusiness.postHttp3(StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_REVOKE,"https://manage.service.example/AppService/mobile/history/demands/revoke", kjParams, mMyCallBack);
	}
	
	
	public static void getHistoryMyDemandsDelete(String taskId,HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("taskid",taskId);

		HttpBusiness.postHttp3(StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_DELETE,"https://manage.service.example/AppService/mobile/history/demands/deletetask", kjParams, mMyCallBack);
	}
	
	
	public static void getHistoryDemandsEvaluate(DemandsEvaluateRequestBean requestBean,HttpBusiness.RequestCallBack mMyCallBack){
		
		// userid is written into the caller's bean before it is serialized.
		requestBean.userid=GlobalVarible.USER_ID;
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_HISTORY_DEMAND_EVALUATE,"https://manage.service.example/AppService/mobile/history/demands/evaluate", packageParams(requestBean), mMyCallBack);
	}	
	
	public static void getHistoryDemandsOriginevaluate(String evaltype,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Asks the same endpoint as getAllHistoryDemandsOriginevaluate, filtered by evaltype.
		HttpParams kjParams=packageParams2();
		kjParams.put("evaltype",evaltype);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE,"https://manage.service.example/AppService/mobile/history/demands/originevaluate", kjParams, mMyCallBack);
	}
	
	public static void getAllHistoryDemandsOriginevaluate(HttpBusiness.RequestCallBack mMyCallBack){
		
		// Sends no evaltype, so the request differs from the filtered one only by this and its own
		// request key.
		HttpParams kjParams=packageParams2();
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_ALL_HISTORY_DEMAND_ORIGINEVALUATE,"https://manage.service.example/AppService/mobile/history/demands/originevaluate", kjParams, mMyCallBack);
	}
	
	public static void getAdvertisings(String areaid,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Ads are requested for the given area id together with the session user.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("areaid",areaid);
		
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_GET_ADVERTISINGS,"https://manage.service.example/AppService/mobile/demands/advertisings", kjParams, mMyCallBack);
	}
	
	
	public static void getHistoryMySuppliesList(int currentPage,int pageSize,int taskType,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Only taskType 2 gets its own key; 1 and every other value share the default key.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		kjParams.put("current_page",currentPage);
		kjParams.put("page_size", pageSize);
		kjParams.put("status", taskType);
		int requestCode = StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST;
		if(taskType==2){
			
			requestCode = StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST_1;
		}
		
		HttpBusiness.postHttp2(requestCode,"https://manage.service.example/AppService/mobile/history/helpslist", kjParams, mMyCallBack);
	}
	
	
	public static void getAllBeans(int action,HttpBusiness.RequestCallBack mMyCallBack){
		
		// action is passed through as given in the JSON body.
		BaseActionRequestBean bean =new BaseActionRequestBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.action=action;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_ALL_BEANS,"https://manage.service.example/AppService/mobile/assets/beansee", kjParams, mMyCallBack);
	}
	
	
	public static void getBeansByPage(int currentPage,int pageSize,int taskType,HttpBusiness.RequestCallBack mMyCallBack){
		
		// The caller's taskType is sent as addtype; the request key below is chosen from the same
		// value.
		RequestBeansHistBean bean =new RequestBeansHistBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.addtype=taskType;
		bean.currentPage=currentPage;
		bean.pageSize=pageSize;
		
		HttpParams kjParams=packageParams(bean);
		// taskType 2 selects BY_TYPE2, any other value keeps BY_TYPE.
		int requestCode = StaticVarible.HTTP_KEY_GET_BEANS_BY_TYPE;
		if(taskType==2){
			
			requestCode = StaticVarible.HTTP_KEY_GET_BEANS_BY_TYPE2;
		}
		
		HttpBusiness.postHttp(requestCode,"https://manage.service.example/AppService/mobile/assets/beanflow", kjParams, mMyCallBack);
	}
	
	
	
	public static void getNewsByPage(int currentPage,int pageSize,HttpBusiness.RequestCallBack mMyCallBack){
		
		// getMsgByPage below is the same request aimed at the messages endpoint with its own key.
		RequestMsgHistBean bean =new RequestMsgHistBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.currentPage=currentPage;
		bean.pageSize=pageSize;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_NEWS,"https://manage.service.example/AppService/mobile/control/news", kjParams, mMyCallBack);
	}
	
	public static void getMsgByPage(int currentPage,int pageSize,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestMsgHistBean bean =new RequestMsgHistBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.currentPage=currentPage;
		bean.pageSize=pageSize;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_MSG,"https://manage.service.example/AppService/mobile/control/messages", kjParams, mMyCallBack);
	}
	
	
	public static void getUnreadMsg(HttpBusiness.RequestCallBack mMyCallBack){
		
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		// Asks for the count of messages with isread 0.
		kjParams.put("isread",0);//0 未读
		
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_GET_UNREAD_MSG,"https://manage.service.example/AppService/mobile/control/count", kjParams, mMyCallBack);
	}
	
	
	public static void getNewsAll(HttpBusiness.RequestCallBack mMyCallBack){
		
		// One request for page 1 with page size 100, so at most the first 100 entries come back if
		// the server pages as asked.
		RequestMsgHistBean bean =new RequestMsgHistBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.currentPage=1;
		bean.pageSize=100;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_NEWS_ALL,"https://manage.service.example/AppService/mobile/control/news", kjParams, mMyCallBack);
	}
	
	public static void getMsgAll(HttpBusiness.RequestCallBack mMyCallBack){
		
		// Same fixed page 1 and size 100 as getNewsAll, aimed at the messages endpoint.
		RequestMsgHistBean bean =new RequestMsgHistBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.currentPage=1;
		bean.pageSize=100;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_MSG_ALL,"https://manage.service.example/AppService/mobile/control/messages", kjParams, mMyCallBack);
	}
	
	public static void modifyMsg(String id,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Sends the message id with the session user to the modify endpoint; modifyNews below does
		// the same for news.
		RequestModifyMsgBean bean =new RequestModifyMsgBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.id=id;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_MODIFY_MSG,"https://manage.service.example/AppService/mobile/control/messages/modify", kjParams, mMyCallBack);
	}
	
public static void modifyNews(String id,HttpBusiness.RequestCallBack mMyCallBack){
		
		RequestModifyMsgBean bean =new RequestModifyMsgBean();
		bean.userid=GlobalVarible.USER_ID;
		bean.id=id;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_MODIFY_NEWS,"https://manage.service.example/AppService/mobile/control/news/modify", kjParams, mMyCallBack);
	}
	
public static void addSuggestion(String areaid,String text,HttpBusiness.RequestCallBack mMyCallBack){
	
	// The suggestion text goes into content and the area id is sent as given.
	RequestAddSuggestionBean bean =new RequestAddSuggestionBean();
	bean.userid=GlobalVarible.USER_ID;
	bean.content=text;
	bean.areaid=areaid;
	
	HttpParams kjParams=packageParams(bean);
	HttpBusiness.postHttp(StaticVarible.HTTP_KEY_ADD_SUGGESTION,"https://manage.service.example/AppService/mobile/settings/feedback/add", kjParams, mMyCallBack);
}

public static void giveBean(String giveId,String givenum,String givepw,HttpBusiness.RequestCallBack mMyCallBack){
	
	// Caller values are renamed here: giveId becomes receiver, givenum becomes bean and givepw
	// becomes passwd; none are checked.
	RequestGiveBeansBean bean =new RequestGiveBeansBean();
	bean.userid=GlobalVarible.USER_ID;
	bean.receiver=giveId;
	bean.passwd=givepw;
	bean.bean=givenum;
	
	HttpParams kjParams=packageParams(bean);
	HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GIVE_BEAN,"https://manage.service.example/AppService/mobile/assets/beangive", kjParams, mMyCallBack);
}


public static void getCreditByPage(int currentPage,int pageSize,int taskType,HttpBusiness.RequestCallBack mMyCallBack){
	
	// Same shape as getBeansByPage, aimed at the credit flow with its own pair of request keys.
	RequestBeansHistBean bean =new RequestBeansHistBean();
	bean.userid=GlobalVarible.USER_ID;
	bean.addtype=taskType;
	bean.currentPage=currentPage;
	bean.pageSize=pageSize;
	
	HttpParams kjParams=packageParams(bean);
	int requestCode = StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE;
	if(taskType==2){
		
		requestCode = StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE2;
	}
	
	HttpBusiness.postHttp(requestCode,"https://manage.service.example/AppService/mobile/assets/creditflow", kjParams, mMyCallBack);
}


public static void getDaylyBean(HttpBusiness.RequestCallBack mMyCallBack){
	
	// Only userid is set; action is left at the bean's default.
	BaseActionRequestBean bean =new BaseActionRequestBean();
	bean.userid=GlobalVarible.USER_ID;
	
	HttpParams kjParams=packageParams(bean);
	HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_DAYLY_BEAN,"https://manage.service.example/AppService/mobile/assets/beandaily", kjParams, mMyCallBack);
}
	
	public static void userForgetPW(String phone,String verifycode,String password,HttpBusiness.RequestCallBack mMyCallBack){
		
		// No userid here: the account is named by phone, since the user may not be logged in.
		RequestForgetPsd mRequestForgetPsd=new RequestForgetPsd();
		mRequestForgetPsd.phone=phone;
		mRequestForgetPsd.verifycode=verifycode;
		mRequestForgetPsd.password=password;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_FORGETPW,"https://manage.service.example/AppService/mobile/personal/updatepassword", packageParams(mRequestForgetPsd), mMyCallBack);
	}
	
	
	
	public static void updatePhone(String phone,String verifycode,String passwd,HttpBusiness.RequestCallBack mMyCallBack){
		
		// userid from the session, plus the new phone, its code and the password.
		RequestChangePhone mRequestChangePhone=new RequestChangePhone();
		mRequestChangePhone.userid=GlobalVarible.USER_ID;
		mRequestChangePhone.phone=phone;
		mRequestChangePhone.verifycode=verifycode;
		mRequestChangePhone.password=passwd;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CHANGEPHONE,"https://manage.service.example/AppService/mobile/personal/modifyphone", packageParams(mRequestChangePhone), mMyCallBack);
	}
	
	
	public static void updatePsd(String phone,String oldpassword,String password,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Identifies the account by phone and sends both the old and the new password.
		RequestChangePsd mRequestChangePsd=new RequestChangePsd();
		mRequestChangePsd.phone=phone;
		mRequestChangePsd.oldpassword=oldpassword;
		mRequestChangePsd.password=password;
		
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CHANGEPSD,"https://manage.service.example/AppService/mobile/personal/modifypassword", packageParams(mRequestChangePsd), mMyCallBack);
	}
	
	
	public static void getNearLifeParam(double longitude,double latitude,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Both coordinates go into the JSON body as numbers.
		RequestLifeParamBean bean =new RequestLifeParamBean();
		bean.longitude=longitude;
		bean.latitude=latitude;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_GET_LIFE_PARAM,"https://manage.service.example/AppService/mobile/nearlife/params", kjParams, mMyCallBack);
	}
	
	
	
	public static void createComments(String currentLifeId,String comment,HttpBusiness.RequestCallBack mMyCallBack){
		
		// The body holds only life id and text; the user is known only through the headers.
		RequestCreateCommentBean bean =new RequestCreateCommentBean();
		bean.lifeid=currentLifeId;
		bean.content=comment;
		
		HttpParams kjParams=packageParams(bean);
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CREATE_COMMENT,"https://manage.service.example/AppService/mobile/nearlife/createcomments", kjParams, mMyCallBack);
	}



	public static void downloadApp(final String appUrl,final HttpBusiness.RequestCallBack mMyCallBack){

		// The download runs on its own thread because it blocks on network I/O. Results reach the
		// current activity's handler as HTTP_KEY_APP_DOWNLOADED messages whose arg1 is 0–100
		// progress, 100 when done, or -1 on failure.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					URL url = new URL(appUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// Connect timeout is 5 * 1000 = 5000 ms.
					connection.setConnectTimeout(5 * 1000);
					if (connection.getResponseCode() == 200) {

						//带进度的更新文件内容
						InputStream inputStream = connection.getInputStream();
						File file = null;
						if (inputStream != null) {
							// The file name comes from the URL's last path part, placed under the
							// download directory.
							file = getFile(appUrl);
							FileOutputStream fileOutputStream = new FileOutputStream(
									file);
							byte[] buffer = new byte[1024];
							int length = -1; //当前每条信息读取的长度
							// HttpURLConnection returns -1 when the server sends no length; the
							// progress line below handles that case.
							int fileLength = connection.getContentLength();
							// total is a long so that total * 100 cannot overflow int, which would
							// happen past about 21.4 million bytes. Example: 5120 bytes read of
							// 10240 gives 512000 / 10240 = 50.
							long total = 0; // 总共读取的文件的大小长度
							while ((length = inputStream.read(buffer)) != -1) {
								total += length;
								// One message is sent per chunk of up to 1024 bytes, before that
								// chunk is written.
								Message m = new Message();
								m.what = StaticVarible.HTTP_KEY_APP_DOWNLOADED;
								// Without a length from the server (-1) the bar stays at 0 until done.
								m.arg1 = fileLength > 0 ? (int) ((total * 100) / fileLength) : 0;
								((NRBBaseAty) AppContext
										.getCurrentActivity()).mHandler
										.sendMessage(m);
								fileOutputStream.write(buffer, 0, length);
							}
							fileOutputStream.close();
							fileOutputStream.flush();
						}
						inputStream.close();
						// apkFile is set before the final 100 message so the handler can find the
						// file when it reacts.
						GlobalVarible.apkFile = file;
						Message m = new Message();
						m.what = StaticVarible.HTTP_KEY_APP_DOWNLOADED;
						m.arg1 = 100;
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler
								.sendMessage(m);

					} else {
						// Another status (e.g. 404) fails the download like an exception.
						throw new IOException("HTTP " + connection.getResponseCode());
					}

				} catch (Exception e) {

					// Any failure lands here, including a failed connect, a non-200 status, a
					// write error, or a URL with no "/", where substring(-1) throws; all of these
					// are reported as arg1 -1.
					e.printStackTrace();
					Message m = new Message();
					m.what = StaticVarible.HTTP_KEY_APP_DOWNLOADED;
					m.arg1 = -1;
					((NRBBaseAty) AppContext
							.getCurrentActivity()).mHandler
							.sendMessage(m);
				}
			}
		}).start();

	}

	private static File getFile(String url) {
		// The download directory is created, with parents, if it does not exist yet.
		File path = new File(StaticVarible.APP_DOWNLOAD_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
		File files = new File(StaticVarible.APP_DOWNLOAD_PATH,
				getFilePath(url));
		return files;
	}

	private static String getFilePath(String url) {
		// Keeps the leading slash: "a/b/app.apk" gives "/app.apk", and File(parent, "/app.apk")
		// joins it under parent.
		return url.substring(url.lastIndexOf("/"),
				url.length());
	}

	public static void userIDCertify(IDCertifyRequestBean bean,HttpBusiness.RequestCallBack mMyCallBack){
		
		// The bean is sent as given; userid is not added, so the user is known only from the
		// headers.
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_USERIDCERTIFY,"https://manage.service.example/AppService/mobile/abilities/idcertify", packageParams(bean), mMyCallBack);
	}
	
	public static void uploadPicture(UploadImageRequestBean bean,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Same pattern as userIDCertify, with the image bean sent unchanged.
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_IMAGE_UPLOAD,"https://manage.service.example/AppService/mobile/system/imageupload", packageParams(bean), mMyCallBack);
	}
	
	public static void uploadId(UploadImageRequestBean bean,HttpBusiness.RequestCallBack mMyCallBack){
		
		// Uses the same bean type as uploadPicture but a different endpoint and key.
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_ID_UPLOAD,"https://manage.service.example/AppService/mobile/ocr/idscan", packageParams(bean), mMyCallBack);
	}
	
	
	public static void checkIDCertify(HttpBusiness.RequestCallBack mMyCallBack){
		
		// Only userid is added to the base form params.
		HttpParams kjParams=packageParams2();
		kjParams.put("userid", GlobalVarible.USER_ID);
		HttpBusiness.postHttp2(StaticVarible.HTTP_KEY_CHECKIDSTATUS,"https://manage.service.example/AppService/mobile/abilities/idcheck", kjParams, mMyCallBack);
	}
	

	 /**
	  * Turns any bean into a JSON body and adds the AccessToken and AccessSign headers. Like the
	  * other builders it is static synchronized, so all of them share the class lock and build
	  * params one at a time.
	  */
	 public static synchronized HttpParams packageParams(Object o){
		
		// The body is serialized first, from the bean's current field values.
		String content=getGson().toJson(o);
		
		AccessSignClass mAccessSignClass=new AccessSignClass();
		mAccessSignClass.userid=GlobalVarible.USER_ID;	
		AMapLocation aloc = GPSService.getInstance()
				.getCurrentLoctionMsg();
		
		// With a GPS fix the real position goes into AccessSign.
		if(aloc!=null){
			
            double longitude = aloc.getLongitude();//获取经度
            double latitude = aloc.getLatitude();//获取纬度
            mAccessSignClass.longitude=longitude;
            mAccessSignClass.latitude=latitude;
			
		}else{
			// Asks GPSService a second time; only if both reads return null are both coordinates
			// set to -200.
			aloc = GPSService.getInstance()
					.getCurrentLoctionMsg();
			if(aloc!=null){
				
	            double longitude = aloc.getLongitude();//获取经度
	            double latitude = aloc.getLatitude();//获取纬度
	            mAccessSignClass.longitude=longitude;
	            mAccessSignClass.latitude=latitude;
				
			}else{
				
				mAccessSignClass.longitude=-200;
	            mAccessSignClass.latitude=-200;
			}
		}
		// The header value is a JSON object with latitude, longitude, userid and type 0.
		String acSign=getGson().toJson(mAccessSignClass);
		
		HttpParams kjParams=new HttpParams();

		kjParams.putHeaders("AccessToken", GlobalVarible.USER_TOKENID);
		kjParams.putHeaders("AccessSign", acSign);
		// The JSON text becomes the request body, unlike the form-style builders below.
		kjParams.putJsonParams(content);
		
		return kjParams;
	};
	
	
	/**
	 * Builds the same headers and JSON body as packageParams and also logs the body at debug
	 * level.
	 */
	public static synchronized HttpParams updateHelpPackageParams(String taskId,Object o){
		
		
		String content=getGson().toJson(o);
		
		AccessSignClass mAccessSignClass=new AccessSignClass();
		mAccessSignClass.userid=GlobalVarible.USER_ID;	
		AMapLocation aloc = GPSService.getInstance()
				.getCurrentLoctionMsg();
		
		if(aloc!=null){
			
            double longitude = aloc.getLongitude();//获取经度
            double latitude = aloc.getLatitude();//获取纬度
            mAccessSignClass.longitude=longitude;
            mAccessSignClass.latitude=latitude;
			
		}else{
			aloc = GPSService.getInstance()
					.getCurrentLoctionMsg();
			if(aloc!=null){
				
	            double longitude = aloc.getLongitude();//获取经度
	            double latitude = aloc.getLatitude();//获取纬度
	            mAccessSignClass.longitude=longitude;
	            mAccessSignClass.latitude=latitude;
				
			}else{
				
				mAccessSignClass.longitude=-200;
	            mAccessSignClass.latitude=-200;
			}
		}
		String acSign=getGson().toJson(mAccessSignClass);
		
		HttpParams kjParams=new HttpParams();

		kjParams.putHeaders("AccessToken", GlobalVarible.USER_TOKENID);
		kjParams.putHeaders("AccessSign", acSign);
		kjParams.putJsonParams(content);
		
		KJLoger.debug(kjParams.getJsonParams());
		
		return kjParams;
	}
	
	
	
	 /**
	  * Form-style builder: puts type=0 as a param and always sends -200 for both coordinates in
	  * AccessSign, whatever the GPS state.
	  */
	 public static synchronized HttpParams packageParams2(){
			
			HttpParams kjParams=new HttpParams();

			
			AccessSignClass mAccessSignClass=new AccessSignClass();
			mAccessSignClass.userid=GlobalVarible.USER_ID;	
			mAccessSignClass.longitude=-200;
            mAccessSignClass.latitude=-200;
			
			String acSign=getGson().toJson(mAccessSignClass);
			
			kjParams.put("type", 0);
			
			kjParams.putHeaders("AccessToken", GlobalVarible.USER_TOKENID);
			kjParams.putHeaders("AccessSign", acSign);
			
			return kjParams;
		};
		
		
		 /**
		  * Same as packageParams2 but without the type param; it is not called from the methods
		  * shown.
		  */
		 public static synchronized HttpParams packageParams3(){
				
				HttpParams kjParams=new HttpParams();
				
				AccessSignClass mAccessSignClass=new AccessSignClass();
				mAccessSignClass.userid=GlobalVarible.USER_ID;	
				mAccessSignClass.longitude=-200;
	            mAccessSignClass.latitude=-200;
				
				String acSign=getGson().toJson(mAccessSignClass);
				
				kjParams.putHeaders("AccessToken", GlobalVarible.USER_TOKENID);
				kjParams.putHeaders("AccessSign", acSign);
				
				return kjParams;
			};
			
			
			 /**
			  * Like packageParams2, but AccessSign takes the GPS position, with the same two reads
			  * and the -200 fallback as packageParams.
			  */
			 public static synchronized HttpParams packageParams4(){
					
					HttpParams kjParams=new HttpParams();

					
					AccessSignClass mAccessSignClass=new AccessSignClass();
					mAccessSignClass.userid=GlobalVarible.USER_ID;	
					
					AMapLocation aloc = GPSService.getInstance()
							.getCurrentLoctionMsg();
					if(aloc!=null){
                        double longitude = aloc.getLongitude();//获取经度
                        double latitude = aloc.getLatitude();//获取纬度
                        mAccessSignClass.longitude=longitude;
                        mAccessSignClass.latitude=latitude;
					}else{
					    aloc = GPSService.getInstance()
								.getCurrentLoctionMsg();
						if(aloc!=null){
				            double longitude = aloc.getLongitude();//获取经度
				            double latitude = aloc.getLatitude();//获取纬度
				            mAccessSignClass.longitude=longitude;
				            mAccessSignClass.latitude=latitude;				
						}else{
							mAccessSignClass.longitude=-200;
				            mAccessSignClass.latitude=-200;
						}
					}
					
					String acSign=getGson().toJson(mAccessSignClass);
					
					kjParams.put("type", 0);
					
					kjParams.putHeaders("AccessToken", GlobalVarible.USER_TOKENID);
					kjParams.putHeaders("AccessSign", acSign);
					
					return kjParams;
				};
			
	
	/**
	 * Serialized by Gson into the AccessSign header; the fields are public and plain because Gson
	 * reads them directly.
	 */
	public static class AccessSignClass{
		
		public double latitude;
		public double longitude;
		public String userid;
		/**
		 * Starts at 0, and no shown builder changes it.
		 */
		public int type=0;
	}
	
	/**
	 * Keeps the last outcome in public fields so subclasses or holders can read it after onSuccess
	 * returns.
	 */
	public static class MyCallBack implements HttpBusiness.RequestCallBack {
		
		public int errorNo=0;
		public String errorMessage="";
		public boolean isError=false;
		public String responseString="";
		
		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			
			// errorNo -1 sends HTTP_KEY_NETWORK_ERROR to the current activity's handler and shows
			// a connection toast with the message appended.
			if(errorNo==-1){
				((NRBBaseAty) AppContext
						.getCurrentActivity()).mHandler
						.sendEmptyMessage(StaticVarible.HTTP_KEY_NETWORK_ERROR);
				AppContext.getCurrentActivity().toast("网络连接不正确，请检查网络连接！"+strMsg);			
			}else if(errorNo==408||errorNo==500){
				AppContext.getCurrentActivity().toast("网络连接超时，请重试！"+strMsg);
			}else{
				
				// Any other code shows a general toast, then a second one with the code and text,
				// which is also kept in errorMessage.
				AppContext.getCurrentActivity().toast("网络连接异常，请重试！");
				
				errorMessage = "请求错误!错误码:" + errorNo
						+ "!错误信息:" + strMsg;
				AppContext.getCurrentActivity().toast(errorMessage);
			}
		}

		@Override
		public void onSuccess(int uid, String returnStr) {
			try {
				
				// Reset first so an error from an earlier call does not remain if this reply
				// parses cleanly.
				errorNo = 0;
				isError = false;
				
				// The reply must carry errcode and errtext. If parsing throws, errorNo stays 0
				// from the reset while errorMessage and responseString keep their old values.
				BaseResponseBean mBaseResponseBean=getGson().fromJson(returnStr,BaseResponseBean.class);
				errorNo=mBaseResponseBean.errcode;
				errorMessage=mBaseResponseBean.errtext;
				responseString = returnStr;												
				// The full reply is logged only when errtext is not empty.
				if (!StringUtils.isEmpty(mBaseResponseBean.errtext)) {
					
					KJLoger.debug(responseString);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				AppContext.getCurrentActivity().toast("服务器返回信息解析出错，请重试！");
			}
		}
	}
	
	

}
