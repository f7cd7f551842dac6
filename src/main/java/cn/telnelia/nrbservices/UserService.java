/*
 * Sends the app's user and help-request HTTP calls and handles their replies. Most static methods
 * pass their arguments to NRBPackageBiz together with a fresh UserCallBack. That callback's
 * onSuccess switches on the request uid, parses the JSON reply with Gson, stores results in shared
 * globals, and tells the current activity through its mHandler or a toast. The one multi-step flow
 * is the help-request release, which uploads up to three bitmaps one after another, adds each
 * returned file id to a shared RequestForHelpRelease, and then sends a release or an update. The
 * chain's progress is kept in static fields, requestStep above all, so one chain runs at a time
 * and each reply starts the next step.
 */
package cn.telnelia.nrbservices;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;

import cn.telnelia.NRBApplication;
import cn.telnelia.activity.LoginAty;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.RequestForHelpRelease;
import cn.telnelia.bean.ResponseAllBeansBean;
import cn.telnelia.bean.ResponseAppVersionBean;
import cn.telnelia.bean.ResponseAreaBean;
import cn.telnelia.bean.ResponseBeansDetailBean;
import cn.telnelia.bean.ResponseConfigBean;
import cn.telnelia.bean.ResponseCreditDetailBean;
import cn.telnelia.bean.ResponseDayBean;
import cn.telnelia.bean.ResponseDemandsOriginevaluateBean;
import cn.telnelia.bean.ResponseForHelpReleaseBean;
import cn.telnelia.bean.ResponseGetAdvertisingsBean;
import cn.telnelia.bean.ResponseGetInviterBean;
import cn.telnelia.bean.ResponseHistoryTaskBean;
import cn.telnelia.bean.ResponseLifeParamBean;
import cn.telnelia.bean.ResponseMsgDetailBean;
import cn.telnelia.bean.ResponseMsgUnreadBean;
import cn.telnelia.bean.ResponseNearLifeBean;
import cn.telnelia.bean.ResponseScenseBean;
import cn.telnelia.bean.ResponseScenseDetailBean;
import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.bean.ResponseStatusBean;
import cn.telnelia.bean.ResponseToHelp;
import cn.telnelia.bean.ResponseToHelpDetailBean;
import cn.telnelia.bean.ResponseUserInfo;
import cn.telnelia.bean.ResponseUserLoginBean;
import cn.telnelia.bean.ResponseUserTypeBean;
import cn.telnelia.bean.request.DemandsEvaluateRequestBean;
import cn.telnelia.bean.request.UploadImageRequestBean;
import cn.telnelia.bean.response.UploadImageResponseBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.kjframe.AppContext;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.StringUtils;

/**
 * 类功能：和用户有关的一些业务
 */
public class UserService {

	/**
	 * File category set on every image upload request that uploadIDPicture builds.
	 */
	public static final String UPLOAD_CATEGORY_FORHELP = "UploadTaskInfo";

	/**
	 * Bitmaps of the running release chain, in upload order. Indexes 0, 1 and 2 feed steps 0, 1
	 * and 2 of longUploadingStep.
	 */
	private static Bitmap [] cachedbmps = null;
	/**
	 * Task id of the running chain. When it is non-empty the chain ends with updateHelpRelease for
	 * that id; otherwise it ends with a new forHelpRelease.
	 */
	private static String cachUpdateId = "";
	/**
	 * -1 means idle. Otherwise a release chain is running, and after each 307 response this holds
	 * the next step for longUploadingStep.
	 */
	private static int requestStep = -1;
	/**
	 * Number of bitmaps in the chain. Steps 1 and 2 compare it to choose between releasing and
	 * uploading the next image: with 1 the release follows the first upload, with 2 it follows the
	 * second.
	 */
	private static int requesttotalStep = -1;
	/**
	 * Guard checked by uploadIDPicture: while it is true, no upload is sent.
	 * resetImageUploadingState clears it.
	 */
	private static boolean imageUploading = false;
	/**
	 * Order of the image whose upload reply is awaited, or -1. The IMAGE_UPLOAD reply reads it to
	 * pick the next requestStep, so it has to be set before the request goes out.
	 */
	private static int currentLoadingImage = -1;
	/**
	 * One request bean reused for every upload. Its fields are overwritten for each image, so it
	 * only ever holds the latest upload's data.
	 */
	private static UploadImageRequestBean imgRequestBean =
			new UploadImageRequestBean();

	/**
	 * Release request shared by the chain, the getter and the setter. Its picturelist is only
	 * appended to: first the existing ids passed to forHelpUploadImg, then each uploaded file id.
	 * Entries from earlier calls therefore stay unless the object is replaced.
	 */
	private static RequestForHelpRelease mRequestForHelpRelease = new RequestForHelpRelease();

	/**
	 * 函数功能：用户登陆
	 */
	public static void userLogin(String loginId, String password,
			String verifycode) {
		// Every request gets its own UserCallBack. UserCallBack.onSuccess routes the reply by uid
		// and reports it to whichever activity is current when the reply arrives, which is not
		// necessarily the activity that made the call.
		NRBPackageBiz.userLogin(loginId, password, verifycode, new UserCallBack());
	}

	public static void codeLogin(String loginId, String verifycode) {
		NRBPackageBiz.codeLogin(loginId, verifycode, new UserCallBack());
	}

	public static void initPassword(String verifycode, String psd) {
		NRBPackageBiz.initPassword(verifycode, psd, new UserCallBack());
	}

	/**
	 * 函数功能：用户注册
	 */
	public static void userRegister(String phone, String verifycode,
			String password, String username, String areaid,String invitedphone,int iscodeuser) {
		NRBPackageBiz.userRegister(phone, verifycode, password, username,
				areaid,invitedphone,iscodeuser, new UserCallBack());
	}

	/**
	 * 函数功能：验证手机是否可使用
	 */
	public static void checkphone(String phone) {
		NRBPackageBiz.checkphone(phone, new UserCallBack());
	}

	/**
	 * 函数功能：忘记密码
	 */
	public static void userForgetPasswork(String phone, String verifycode,
			String password) {
		NRBPackageBiz.userForgetPW(phone, verifycode, password,
				new UserCallBack());
	}

    /**
     * 函数功能：修改手机
     */
    public static void updatePhone(String phone, String verifycode,
                                     String passwd) {
        NRBPackageBiz.updatePhone(phone, verifycode,
                passwd, new UserCallBack());
    }

	/**
	 * 函数功能：修改密码
	 */
	public static void updatePsd(String phone, String oldpassword,
			String password) {
		NRBPackageBiz.updatePsd(phone, oldpassword, password, new UserCallBack());
	}


	/**
	 * 函数功能：核验身份认证
	 */
	public static void checkIDCertify() {
		NRBPackageBiz.checkIDCertify(new UserCallBack());
	}

    /**
     * 函数功能：验证码是否正确
     */
    public static void verifycode(String phone, int codetype) {
        NRBPackageBiz.verifyCode(phone, codetype, new UserCallBack());
    }


	/**
	 * 函数功能：获取求助列表
	 */
	public static void toHelpListInfo(float longitude, float latitude,
			String ability, int current_page, int page_size) {
		NRBPackageBiz.toHelpListInfo(longitude, latitude, ability,
				current_page, page_size, new UserCallBack());
	}

	/**
	 * 函数功能：获取生活号列表
	 */
	public static void lifeListInfo(float longitude, float latitude,
			int current_page, int page_size) {
		NRBPackageBiz.lifeListInfo(longitude, latitude, current_page, page_size,
				new UserCallBack());
	}

	/**
	 * 函数功能：显示首页场景列表
	 */
	public static void getSenesList() {
		NRBPackageBiz.getScensesList(new UserCallBack());
	}

	/**
	 * 函数功能：获取场景介绍
	 */
	public static void getSenesDetail(String sceneid) {
		NRBPackageBiz.getScensesDetail(sceneid, new UserCallBack());
	}

	/**
	 * 函数功能：删除场景
	 */
	public static void getSensesDelete(String id) {
		NRBPackageBiz.getSensesDelete(id, new UserCallBack());
	}

	/**
	 * 函数功能：设备注册
	 */
	public static void registerDevice(String registrationID) {
		NRBPackageBiz.registerDevice(registrationID, new UserCallBack());
	}

	/**
	 * 函数功能：添加场景
	 */
	public static void getSensesAdd(String sceneid, String screenorder) {
		NRBPackageBiz.getSensesAdd(sceneid, screenorder, new UserCallBack());
	}

	/**
	 * 函数功能：显示所有场景列表
	 */
	public static void getSenseAll() {
		NRBPackageBiz.getSenseAll(new UserCallBack());
	}

	/**
	 * 函数功能：查询配置信息
	 */
	public static void getConfigInfo(String configname) {
		NRBPackageBiz.getConfigInfo(configname, new UserCallBack());
	}


	/**
	 * 函数功能：获取个人信息
	 */
	public static void getUserInfo() {
		NRBPackageBiz.getUserInfo(new UserCallBack());
	}

	/**
	 * 函数功能：获取个人信息
	 */
	public static void getUserCenterInfo() {
		NRBPackageBiz.getUserCenterInfo(new UserCallBack());
	}
	/**
	 * 函数功能：修改个人头像
	 */
	 public static void updateUserPhoto(String profileicon) {
	        NRBPackageBiz.updateUserPhoto(profileicon, new UserCallBack());
	    }
	
	/**
	 * 函数功能：修改个人昵称
	 */
    public static void updateUserNickname(String nickname) {
        NRBPackageBiz.updateUserNickName(nickname, new UserCallBack());
    }

	/**
	 * 函数功能：获取省份列表
	 */
	public static void getProviceList() {
		NRBPackageBiz.getProviceList(new UserCallBack());
	}

	/**
	 * 函数功能：根据省份id获取城市列表
	 */
	public static void getCityList(int pareaid) {
		NRBPackageBiz.getCityList(pareaid, new UserCallBack());
	}

	/**
	 * 函数功能：根据城市id获取区域列表
	 */
	public static void getDistrictList(int pareaid) {
		NRBPackageBiz.getDistrictList(pareaid, new UserCallBack());
	}

	/**
	 * 函数功能：获取最新版本
	 */
	public static void getNewestversion() {
		NRBPackageBiz.getNewestVersion(new UserCallBack());
	}

	/**
	 * 函数功能：获取邀请人信息
	 */
	public static void getInviter() {
		NRBPackageBiz.getInviter(new UserCallBack());
	}

    /**
     * 函数功能：根据定位信息获取园区
     */
    public static void getAreaByLocation(double longitude, double latitude) {
        NRBPackageBiz.getAreaByLocation(longitude, latitude, new UserCallBack());
    }

	/**
	 * Instance accessor for static state, so every UserService instance returns the same bean.
	 * uploadIDPicture overwrites this bean on each upload.
	 */
	public UploadImageRequestBean getImgRequestBean() {
		return imgRequestBean;
	}

	/**
	 * Returns the shared static bean that forHelpUploadImg and the upload replies add to. Changes
	 * made through it reach the next release.
	 */
	public RequestForHelpRelease getRequestForHelpRelease() {
		return mRequestForHelpRelease;
	}

	/**
	 * While a chain runs, the argument is dropped and the caller gets no signal. Once requestStep
	 * is back at -1, the passed object replaces the shared one for all instances.
	 */
	public void setRequestForHelpRelease(RequestForHelpRelease mRequestForHelpRelease) {
		// A release chain still running keeps its request.
		if (-1 == requestStep) {
			UserService.mRequestForHelpRelease = mRequestForHelpRelease;
		}
	}

	/**
	 * 函数功能：APP下载
	 */
	public static void downloadApp (String fileUrl) {
		NRBPackageBiz.downloadApp(fileUrl, new UserCallBack());
	}


	/**
	 * Entry point of the release chain. Example with an empty updateId, two ids and two bitmaps:
	 * both ids are appended, requesttotalStep becomes 2, requestStep becomes 0 and idpic1.jpg is
	 * uploaded. Each reply appends its file id and advances the step, and step 2 sends
	 * forHelpRelease with four picture ids. ids and bmps must not be null, because both lengths
	 * are read.
	 */
	public void forHelpUploadImg(String updateId,String [] ids,Bitmap [] bmps) {
		// requestStep other than -1 means an earlier release chain has not finished. This call is
		// then refused with a toast, and nothing is sent or kept.
		if (-1 != requestStep) {
			AppContext.getCurrentActivity().toast("已经在进行一个求助发布，请稍后再试。");
		}
		else {
			// Existing picture ids go in first, so they come before the ids of newly uploaded
			// images in picturelist.
			for (int i = 0; i < ids.length; i++) {
				mRequestForHelpRelease.picturelist.add(ids[i]);
			}
			cachUpdateId = updateId;
			cachedbmps = bmps;
			requesttotalStep = bmps.length;
			// With no bitmaps the request goes out at once and requestStep stays -1, so no chain
			// is marked busy. This path does not assign userid; the bean is sent with whatever
			// userid it already holds.
			if (cachedbmps.length == 0) {
				if (!StringUtils.isEmpty(cachUpdateId)) {
					updateHelpRelease(cachUpdateId,mRequestForHelpRelease);
				}
				else {
					NRBPackageBiz.forHelpRelease(mRequestForHelpRelease,new UserCallBack());
				}
			}
			else {
				// The chain is busy from its first upload on.
				requestStep = 0;
				// If the first upload cannot be sent, step 0 sets requestStep back to -1 before
				// returning, so the next call is accepted.
				longUploadingStep(0);
			}
		}
	}

	// 逐张上传图片，全部上传完成后提交求助发布
	private static void longUploadingStep (int step) {
		// Step n uploads bitmap n with order n, or it releases once n equals requesttotalStep.
		// Steps arrive from the IMAGE_UPLOAD reply, which sets requestStep to order + 1 before
		// calling here. Step 0 has no release check because forHelpUploadImg handles the
		// zero-bitmap case itself.
		if (step == 0) {
			// A false result means nothing was sent, so no reply will move the chain forward.
			// requestStep is cleared here so a new chain can start.
			if (!safelyUploadingImage("idpic1.jpg",cachedbmps[0],0)) {
				requestStep = -1;
			}
		}
		else if (step == 1) {
			// With one bitmap its file id is already in picturelist, so the chain ends and the
			// request is sent. requestStep is cleared before sending, so a new chain may start
			// while the release reply is still pending.
			if (requesttotalStep == 1) {
				requestStep = -1;
				// userid is read from GlobalVarible.USER_ID just before sending, so it reflects
				// the login at release time.
				mRequestForHelpRelease.userid = GlobalVarible.USER_ID;
				if (!StringUtils.isEmpty(cachUpdateId)) {
					updateHelpRelease(cachUpdateId,mRequestForHelpRelease);
				}
				else {
					NRBPackageBiz.forHelpRelease(mRequestForHelpRelease,new UserCallBack());
				}
			}
			else {
				// The file names differ only by the image's position in the chain.
				if (!safelyUploadingImage("idpic2.jpg",cachedbmps[1],1)) {
					requestStep = -1;
				}
			}
			
		}
		else if (step == 2) {
			// With two bitmaps both file ids are present, and the release runs the same way as in
			// step 1.
			if (requesttotalStep == 2) {
				requestStep = -1;
				mRequestForHelpRelease.userid = GlobalVarible.USER_ID;
				if (!StringUtils.isEmpty(cachUpdateId)) {
					updateHelpRelease(cachUpdateId,mRequestForHelpRelease);
				}
				else {
					NRBPackageBiz.forHelpRelease(mRequestForHelpRelease,new UserCallBack());
				}
			}
			else {
				// Third and last image this chain uploads.
				if (!safelyUploadingImage("idpic3.jpg",cachedbmps[2],2)) {
					requestStep = -1;
				}
			}
			
		}
		else if (step == 3) {
			// This step is reached after the third upload whatever requesttotalStep is, so a chain
			// uploads at most three bitmaps. With four, cachedbmps[3] is never sent and the
			// release carries three new file ids.
			requestStep = -1;
			mRequestForHelpRelease.userid = GlobalVarible.USER_ID;
			if (!StringUtils.isEmpty(cachUpdateId)) {
				updateHelpRelease(cachUpdateId,mRequestForHelpRelease);
			}
			else {
				NRBPackageBiz.forHelpRelease(mRequestForHelpRelease,new UserCallBack());
			}
		}
		else {
			// Any other step number ends the chain without sending anything.
			requestStep = -1;
		}
	}
	
	/**
	 * Wraps uploadIDPicture so that longUploadingStep gets a boolean. It returns true when
	 * uploadIDPicture returns normally, and false after a size error or any other exception; in
	 * both failure cases the user sees a toast and the progress indicator is cancelled.
	 */
	private static boolean safelyUploadingImage (String filename,Bitmap bmp,int order) {
		boolean uploadingsuccess = false;
		try {
			uploadIDPicture(filename,bmp,order);
			uploadingsuccess = true;
		} catch (FileSizeTooBigException e) {
            // Size errors get their own message naming the 2M limit. cancelProgress is called
            // because no reply will follow.
            NRBApplication.getCurrentNRBActivity().cancelProgress();
			AppContext.getCurrentActivity().toast("图片太大不能上传,请选择2M以下的图片。");
		} catch (Exception e) {
            NRBApplication.getCurrentNRBActivity().cancelProgress();
			AppContext.getCurrentActivity().toast("图片上传失败。");
			// Any other failure is also reported to Umeng analytics with the exception's message,
			// which may be null. This includes the NullPointerException raised when compression
			// produced no data.
			MobclickAgent.reportError(AppContext.getCurrentActivity(), e.getMessage());
		}
		return uploadingsuccess;
	}
	
	/**
	 * Builds and sends one image upload, throwing FileSizeTooBigException for an oversized JPEG;
	 * other failures surface as unchecked exceptions. order is stored in currentLoadingImage and
	 * decides in the reply which step follows: 0, 1 and 2 advance the chain, and any other value
	 * leaves requestStep unchanged.
	 */
	public static void uploadIDPicture (String fileName,Bitmap bmp,int order) throws FileSizeTooBigException {
		// When imageUploading is true the call returns without sending and without throwing.
		if (!imageUploading) {
			// userid is taken from GlobalVarible.USER_ID at send time.
			imgRequestBean.userid = GlobalVarible.USER_ID;
			imgRequestBean.filename = fileName;
			imgRequestBean.filetype = "img";
			imgRequestBean.filecategory = UPLOAD_CATEGORY_FORHELP;

			byte [] imgdata = null;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				// Quality 100 keeps full JPEG quality, so the encoded size follows the image
				// content.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
				// If compress throws, imgdata stays null. The length check below then throws a
				// NullPointerException, which safelyUploadingImage reports as a general failure.
				imgdata = output.toByteArray();
				output.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// The limit, 2 × 1024 × 1024 = 2,097,152 bytes, applies to the JPEG to upload. The
			// bean's fields are already overwritten when the exception is thrown.
			if (imgdata.length > 1024*1024*2) {
				throw new FileSizeTooBigException();
			}
			// Base64.DEFAULT pads the output and wraps lines, and the text is about 4/3 the size
			// of the JPEG. A 2,097,152-byte image becomes 2,796,204 characters, or about 2.83
			// million once line breaks are counted.
			String content = new String(Base64.encode(imgdata, Base64.DEFAULT));
			imgRequestBean.content = content;
			// Recorded before the send so the reply handler knows which image it is answering.
			currentLoadingImage = order;
			NRBPackageBiz.uploadPicture(imgRequestBean, new UserCallBack());
		}
	}

	/**
	 * This runs after every 307 response and after every failed 307 request.
	 */
	private static void resetImageUploadingState () {
		// Only imageUploading and currentLoadingImage are cleared. requestStep is left to the
		// caller, so the IMAGE_UPLOAD reply can still read the step it has just set.
		currentLoadingImage = -1;
		imageUploading = false;
	}
	/**
	 * 函数功能：求助发布
	 */
	public static void forHelpRelease(RequestForHelpRelease mRequestForHelpRelease){
		// Sends a release directly, outside the chain. requestStep and the shared picturelist are
		// not touched.
		NRBPackageBiz.forHelpRelease(mRequestForHelpRelease, new UserCallBack());
	}
	
	/**
	 * 函数功能：更新求助发布
	 */
	public static void updateHelpRelease(String taskId,RequestForHelpRelease mRequestForHelpRelease){
		// Also the final call of a chain whose cachUpdateId is non-empty.
		NRBPackageBiz.updateHelpRelease(taskId,mRequestForHelpRelease, new UserCallBack());
	}

	public static void toHelpDetail(String id, String isreview) {
		NRBPackageBiz.toHelpDetail(id, isreview, new UserCallBack());
	}
	
	public static void toHelpOrder(String id) {
		NRBPackageBiz.toHelpOrder(id, new UserCallBack());
	}

	/**
	 * 函数功能：历史求助任务查询
	 */
	public static void getHistoryMyDemandsList(int currentPage,int pageSize,int taskType) {
		NRBPackageBiz.getHistoryMyDemandsList(currentPage, pageSize,taskType,new UserCallBack());
	}
	
	/**
	 * 函数功能：撤销任务
	 */
	public static void getHistoryMyDemandsRevoke(String taskId) {
		NRBPackageBiz.getHistoryMyDemandsRevoke(taskId, new UserCallBack());
	}
	
	/**
	 * 函数功能：删除任务
	 */
	public static void getHistoryMyDemandsDelete(String taskId) {
		NRBPackageBiz.getHistoryMyDemandsDelete(taskId,new UserCallBack());
	}

	/**
	 * 函数功能：任务评价接口
	 */
	public static void getHistoryDemandsEvaluate(DemandsEvaluateRequestBean requestBean) {
		NRBPackageBiz.getHistoryDemandsEvaluate(requestBean, new UserCallBack());
	}

	/**
	 * 函数功能：获取评价标签
	 */
	public static void getHistoryDemandsOriginevaluate(String evaltype) {
		NRBPackageBiz.getHistoryDemandsOriginevaluate(evaltype, new UserCallBack());
	}

	/**
	 *  获取所有评价标签
	 */
	public static void getAllHistoryDemandsOriginevaluate() {
		NRBPackageBiz.getAllHistoryDemandsOriginevaluate(new UserCallBack());
	}

	/**
	 * 获取广告
	 */
	public static void getAdvertisings(String areaid) {
		NRBPackageBiz.getAdvertisings(areaid, new UserCallBack());
	}

	/**
	 * 函数功能：历史帮助任务查询
	 */
	public static void getHistoryMySuppliesList(int currentPage,int pageSize,int taskType) {
		NRBPackageBiz.getHistoryMySuppliesList(currentPage, pageSize, taskType, new UserCallBack());
	}

	/**
	 * 函数功能：获取慷慨豆
	 */
	public static void getAllBeans(int action) {
		NRBPackageBiz.getAllBeans(action, new UserCallBack());
	}

	/**
	 * 函数功能：获取豆子详情
	 */
	public static void getBeansByPage(int currentPage,int pageSize,int taskType) {
		NRBPackageBiz.getBeansByPage(currentPage,pageSize,taskType,new UserCallBack());
	}

	public static void getCreditByPage(int currentPage,int pageSize,int taskType) {
		NRBPackageBiz.getCreditByPage(currentPage,pageSize,taskType,new UserCallBack());
	}

	public static void getNewsByPage(int currentPage,int pageSize) {
		NRBPackageBiz.getNewsByPage(currentPage,pageSize,new UserCallBack());
	}

	public static void getMsgByPage(int currentPage,int pageSize) {
		NRBPackageBiz.getMsgByPage(currentPage,pageSize,new UserCallBack());
	}

    public static void getUnreadMsg() {
        NRBPackageBiz.getUnreadMsg(new UserCallBack());
    }

    public static void getNewsAll() {
		NRBPackageBiz.getNewsAll(new UserCallBack());
	}

	public static void getMsgAll() {
		NRBPackageBiz.getMsgAll(new UserCallBack());
	}

	public static void modifyMsg(String id) {
		NRBPackageBiz.modifyMsg(id,new UserCallBack());
	}
	public static void modifyNews(String id) {
		NRBPackageBiz.modifyNews(id,new UserCallBack());
	}

	/**
	 * 函数功能：日常签到
	 */
	public static void getDaylyBean() {
		NRBPackageBiz.getDaylyBean(new UserCallBack());
	}

	/**
	 * 函数功能：意见反馈
	 * @param areaid
	 * @param text
	 */
	public static void addSuggestion(String areaid, String text) {
		NRBPackageBiz.addSuggestion(areaid, text, new UserCallBack());
	}

	/**
	 * 函数功能：慷慨豆赠予
	 * @param giveId
	 * @param givenum
	 * @param givepw
	 */
	public static void giveBean(String giveId, String givenum, String givepw) {
		NRBPackageBiz.giveBean(giveId, givenum, givepw, new UserCallBack());
	}

	/**
	 * 函数功能：生活号置顶参数获取
	 * @param longitude
	 * @param latitude
	 */
	public static void getNearLifeParam(double longitude, double latitude) {
		NRBPackageBiz.getNearLifeParam(longitude, latitude, new UserCallBack());
	}

	/**
	 * 函数功能：发表评论
	 * @param currentLifeId
	 * @param comment
	 */
	public static void createComments(String currentLifeId, String comment) {
		NRBPackageBiz.createComments(currentLifeId, comment, new UserCallBack());
	}

	/**
	 * Http请求的回调方法实现类，每个Http请求都会有一个独一无二的uid，在该类中通过判断uid的值来进行不同的逻辑处理
	 * 
	 */
	public static class UserCallBack extends NRBPackageBiz.MyCallBack {

		/**
		 * super.onFailure runs first. After an image upload failure the chain is freed and the
		 * upload state is reset, but nothing in this override cancels the progress indicator or
		 * shows a message.
		 */
		@Override
		public void onFailure(int uid, int errorCode, String errorMsg) {
			super.onFailure(uid, errorCode, errorMsg);
			// A failed image upload ends its release chain; other requests leave it alone.
			if (uid == StaticVarible.HTTP_KEY_IMAGE_UPLOAD) {
				requestStep = -1;
				resetImageUploadingState();
			}
		}


		/**
		 * super.onSuccess runs first; errorNo and errorMessage are inherited fields and are read
		 * only after it returns.
		 */
		@Override
		public void onSuccess(int uid, String returnStr) {
			super.onSuccess(uid, returnStr);
			// errorNo 401 overrides every uid. The current activity gets message 401 and no branch
			// below runs, so parsing, storing and chain updates are all skipped for that reply.
			if (errorNo == 401 ) {
				((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(401);
			}
			else{
				// 解析出错时统一在下面的catch中处理
				try {
					// Most branches follow one pattern. On errorNo 0 they parse returnStr with the
					// shared Gson, store the data in a global and post a message to the current
					// activity's mHandler; otherwise they toast errorMessage, with some codes
					// posted as messages instead. Several uids share a branch and so share a
					// message what; where arg1 = uid is set, it lets the handler tell them apart.
					switch (uid) {
					case StaticVarible.HTTP_KEY_LOGIN:// 用户登陆返回信息
						if (errorNo == 0) {
							ResponseUserLoginBean mResponseUserLoginBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserLoginBean.class);

							// A successful login only stores userid and tokenid; this branch posts
							// no handler message.
							AppInit.storeLoginInfo(
									mResponseUserLoginBean.data.userid,
									mResponseUserLoginBean.data.tokenid);
						} else {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.cancelProgress();
							// During auto login a rejected login sends the user to LoginAty
							// instead of showing the error. Otherwise the error is toasted, and
							// code 324 is also posted.
							if (GlobalVarible.IS_AUTO_LOGIN) {
								NRBApplication.getCurrentNRBActivity().skipActivity(
										NRBApplication.getCurrentNRBActivity(),
										LoginAty.class);
							} else {
								AppContext.getCurrentActivity().toast(
										errorMessage);
								if (errorNo == 324) {
									((NRBBaseAty) AppContext.getCurrentActivity())
											.mHandler.sendEmptyMessage(324);
								}
							}
						}
						break;
					// Registration and password reset replies are parsed as the same login bean,
					// so both store credentials the same way.
					case StaticVarible.HTTP_KEY_REGISTER:
					case StaticVarible.HTTP_KEY_FORGETPW:
						if (errorNo == 0) {
							ResponseUserLoginBean mResponseUserLoginBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserLoginBean.class);

							AppInit.storeLoginInfo(
									mResponseUserLoginBean.data.userid,
									mResponseUserLoginBean.data.tokenid);
						} else {
							AppContext.getCurrentActivity().toast(errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_SENDVERYFYCODE:
						// Success posts message 2. Code 321 is posted as its own message instead
						// of a toast.
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity()).mHandler
									.sendEmptyMessage(2);
						} else {
							if(errorNo == 321){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(321);
							}else{
								AppContext.getCurrentActivity().toast(errorMessage);
							}
						}
						break;
					case StaticVarible.HTTP_KEY_TOHELPLISTINFO:// 求助列表
						if (errorNo == 0) {

							ResponseToHelp mResponseToHelp = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseToHelp.class);

							// Each reply replaces the stored list with its own data, whatever page
							// was requested.
							GlobalVarible.toHelpListInfos = mResponseToHelp.data;

							// 通知UI已经获取到求助列表数据
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(101);
						} else {
							// 1102 goes to the handler without a toast.
							if(1102 == errorNo) {
								((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(1102);
							} else{
								AppContext.getCurrentActivity().toast(
										errorMessage);
							}
						}
						break;
					// A delete reply is parsed as the same bean as a list fetch. It replaces
					// MainScenseList and posts 102, just like a fetch.
					case StaticVarible.HTTP_KEY_SCENESLIST:// 首页场景列表
					case StaticVarible.HTTP_KEY_SCENESDELETE:
						if (errorNo == 0) {

							ResponseScenseBean mResponseScenseBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseScenseBean.class);

							GlobalVarible.MainScenseList = mResponseScenseBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(102);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

						}
						break;
					case StaticVarible.HTTP_KEY_FORHELPRELEASE:// 求助发布
						if (errorNo == 0) {
							ResponseForHelpReleaseBean mResponseForHelpReleaseBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseForHelpReleaseBean.class);
							String taskid = mResponseForHelpReleaseBean.data.taskid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(105);
						} else {
							// 322 is left to the handler. Other errors cancel the progress
							// indicator here and toast the message.
							if(errorNo == 322){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(322);
							}else{
								NRBApplication.getCurrentNRBActivity().cancelProgress();
								AppContext.getCurrentActivity().toast(errorMessage);
							}
						}
						break;
					case StaticVarible.HTTP_KEY_TOHELPDETAIL:// 求助详情
						if (errorNo == 0) {
							ResponseToHelpDetailBean mResponseToHelpDetailBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseToHelpDetailBean.class);
							GlobalVarible.toHelpDetailInfo = mResponseToHelpDetailBean.data;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(106);
						} else {
							// 1111 is posted unchanged, while 1112 is posted as 1001.
							if(errorNo == 1111){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1111);
							}else if(errorNo == 1112){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1001);
							}else{
								AppContext.getCurrentActivity().toast(
										errorMessage);
							}
						}
						break;
					case StaticVarible.HTTP_KEY_TOHELPORDER:// 求助订单信息
						if (errorNo == 0) {
							ResponseToHelpDetailBean mResponseToHelpDetailBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseToHelpDetailBean.class);
							// The parsed order travels in m.obj instead of a global, so the
							// handler has to read it from the message.
							Message m = new Message();
							m.what = 107;
							m.obj = mResponseToHelpDetailBean;
							((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(m);
						} else {
							// Same codes as the detail case plus 1001 itself; 1112 is again posted
							// as 1001.
							if(errorNo == 1001){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1001);
							}else if(errorNo == 1111){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1111);
							}else if(errorNo == 1112){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1001);
							}
							else{
								AppContext.getCurrentActivity().toast(
										errorMessage);
							}
						}
						break;
					// The location lookup writes currentProvinceList, the same field the province
					// list reply fills, but posts 104 instead of 103.
					case StaticVarible.HTTP_KEY_AREABYLOCATION:// 省份列表
						if (errorNo == 0) {
							ResponseAreaBean mResponseAreaBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAreaBean.class);

							GlobalVarible.currentProvinceList = mResponseAreaBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(104);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_USERINFO:// 个人信息
						if (errorNo == 0) {
							ResponseUserInfo mResponseUserInfo = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserInfo.class);
							// USERINFO and USERCENTERINFO both overwrite GlobalVarible.UserInfo
							// and each posts its own uid as the message, so whichever reply
							// arrives last wins.
							GlobalVarible.UserInfo = mResponseUserInfo.data;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_USERINFO);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_USERCENTERINFO:
						if (errorNo == 0) {
							ResponseUserInfo mResponseUserInfo = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserInfo.class);
							GlobalVarible.UserInfo = mResponseUserInfo.data;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_USERCENTERINFO);
						} else {
							AppContext.getCurrentActivity().toast(errorMessage);
						}
						break;
					// Five history keys share message 108, with arg1 carrying the uid so the
					// handler knows which list the page belongs to. On failure the message is
					// still posted with obj null, so the handler has to check obj.
					case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST:// 历史任务列表
					case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_1:
					case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_2:
					case StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST:
					case StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST_1:
						if (errorNo == 0) {
							ResponseHistoryTaskBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseHistoryTaskBean.class);
							Message m = new Message();
							m.what = 108;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							// 失败时也通知主线程，以便恢复下拉刷新控件状态
							Message m = new Message();
							m.what = 108;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					// Same pattern with message 109: obj holds the bean on success and is null
					// after an error.
					case StaticVarible.HTTP_KEY_GET_ALL_BEANS:// 慷慨豆
						if (errorNo == 0) {
							ResponseAllBeansBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAllBeansBean.class);
							Message m = new Message();
							m.what = 109;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							Message m = new Message();
							m.what = 109;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					// Both bean-detail keys post 110; arg1 tells them apart.
					case StaticVarible.HTTP_KEY_GET_BEANS_BY_TYPE:// 豆子详情
					case StaticVarible.HTTP_KEY_GET_BEANS_BY_TYPE2:
						if (errorNo == 0) {
							ResponseBeansDetailBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseBeansDetailBean.class);
							Message m = new Message();
							m.what = 110;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							Message m = new Message();
							m.what = 110;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_DAYLY_BEAN:// 日常签到
						if (errorNo == 0) {
							ResponseDayBean response = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseDayBean.class);
							// A success without a date is treated as a failed sign-in and shows a
							// retry toast. With a date, the uid itself is posted.
							if (!StringUtils.isEmpty(response.data.date)) {
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(uid);
							} else {
								AppContext.getCurrentActivity().toast(
										"签到失败，请重试");
							}
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_REVOKE:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_REVOKE);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_APP_VERSION:// 获取版本信息
						if (errorNo == 0) {
							ResponseAppVersionBean mResponseAppVersionBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAppVersionBean.class);

							// appversion "0" posts the NO message. Any other value stores apkUrl
							// and posts the update message without comparing versions, unlike the
							// newest-version case.
							if (!"0".equals(mResponseAppVersionBean.data.appversion)) {
								GlobalVarible.apkUrl = mResponseAppVersionBean.data.appurl;
								((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_APP_VERSION);
							} else {
								((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_APP_VERSION_NO);
							}
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					// This case has no break and falls into the scene-add case. On success the
					// handler receives SCENE_DETAIL and then SCENESADD; on error it receives
					// SCENE_DETAIL and errorMessage is toasted twice.
					case StaticVarible.HTTP_KEY_SCENE_DETAIL:// 场景介绍
						if (errorNo == 0) {
							ResponseScenseDetailBean mResponseScenseDetaiBean = NRBPackageBiz
								.getGson().fromJson(returnStr, ResponseScenseDetailBean.class);

							// The description is stored only when data and scene are both present;
							// the handler is notified either way.
							if (mResponseScenseDetaiBean.data != null && mResponseScenseDetaiBean.data.scene != null) {
								GlobalVarible.scenseDescription = mResponseScenseDetaiBean.data.scene.description;
							}
							((NRBBaseAty) AppContext.getCurrentActivity())
								.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_SCENE_DETAIL);
						} else {
							((NRBBaseAty) AppContext.getCurrentActivity())
								.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_SCENE_DETAIL);
							AppContext.getCurrentActivity().toast(errorMessage);
						}
						// 继续执行1052的处理
					case StaticVarible.HTTP_KEY_SCENESADD:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_SCENESADD);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_HISTORY_DEMAND_EVALUATE:// 发表评论
						if (errorNo == 0) {
							AppContext.getCurrentActivity().toast(
									"评论成功");
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_EVALUATE);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE:// 评价标签
						if (errorNo == 0) {
							ResponseDemandsOriginevaluateBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseDemandsOriginevaluateBean.class);

							// The whole reply goes to one list, chosen by the first item's
							// evaltype, so items of other types in the same reply end up in that
							// list too. An empty list, or a type other than 0, 1 or 2, posts
							// nothing and keeps the old lists.
							if (mResponseStatusBean.data.size()>0) {
								int evaltype = mResponseStatusBean.data.get(0).evaltype;
								if (evaltype ==0) {
									GlobalVarible.currentOriginevalute0List = mResponseStatusBean.data;
									((NRBBaseAty) AppContext.getCurrentActivity())
											.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE);
								}
								else if (evaltype ==1) {
									GlobalVarible.currentOriginevalute1List = mResponseStatusBean.data;
									((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE1);
								}
								else if (evaltype ==2) {
									GlobalVarible.currentOriginevalute2List = mResponseStatusBean.data;
									((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE2);
								}

							}
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE:// 信用详情
					case StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE2:
						if (errorNo == 0) {
							ResponseCreditDetailBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseCreditDetailBean.class);
							Message m = new Message();
							// Both credit keys post HTTP_KEY_GET_CREDIT_BY_TYPE; arg1 holds the
							// actual uid.
							m.what = StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							Message m = new Message();
							m.what = StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_NEWS:
						if (errorNo == 0) {
							ResponseMsgDetailBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseMsgDetailBean.class);
							Message m = new Message();
							// News and messages use the same response bean but post their own
							// keys.
							m.what = StaticVarible.HTTP_KEY_GET_NEWS;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							Message m = new Message();
							m.what = StaticVarible.HTTP_KEY_GET_NEWS;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_MSG:
						if (errorNo == 0) {
							ResponseMsgDetailBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseMsgDetailBean.class);
							Message m = new Message();
							m.what = StaticVarible.HTTP_KEY_GET_MSG;
							m.obj = mResponseStatusBean;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

							Message m = new Message();
							m.what = StaticVarible.HTTP_KEY_GET_MSG;
							m.arg1 = uid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendMessage(m);
						}
						break;
					case StaticVarible.HTTP_KEY_MODIFY_NEWS:
						// Only success is reported; a failed modify reply shows nothing.
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_MODIFY_NEWS);
						}
						break;
					case StaticVarible.HTTP_KEY_MODIFY_MSG:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_MODIFY_MSG);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_NEWEST_VERSION:// 比较本地版本与最新版本
						if (errorNo == 0) {
							ResponseAppVersionBean mResponseAppVersionBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAppVersionBean.class);
							// appversion "0" posts neither message, so the handler hears nothing
							// for that reply.
							if (!"0".equals(mResponseAppVersionBean.data.appversion)) {
								GlobalVarible.apkUrl = mResponseAppVersionBean.data.appurl;
								// The versions are compared part by part, numerically where both
								// parts are numbers, so 1.10 is offered to a 1.9 client. apkUrl is
								// stored even when no update message follows.
								if (compareVersion(GlobalVarible.USER_VERSIONNAME, mResponseAppVersionBean.data.appversion)<0) {
									((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_APP_VERSION);
								}
								else {
									((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_APP_VERSION_NO);
								}
							}
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_UPDATEHELPRELEASE:// 更新求助发布
						if (errorNo == 0) {
							ResponseForHelpReleaseBean mResponseForHelpReleaseBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseForHelpReleaseBean.class);
							String taskid = mResponseForHelpReleaseBean.data.taskid;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_UPDATEHELPRELEASE);
						} else {
							// 1001 is posted unchanged. Other errors cancel the progress indicator
							// and toast, as for a new release.
							if(1001 == errorNo){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(1001);
							}else{
								NRBApplication.getCurrentNRBActivity().cancelProgress();
								AppContext.getCurrentActivity().toast(errorMessage);
							}
						}
						break;
					case StaticVarible.HTTP_KEY_ADD_SUGGESTION:
						// The handler is also posted to after a failure, following the toast, so
						// it runs in both cases.
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_ADD_SUGGESTION);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_ADD_SUGGESTION);
						}
						break;
					// Phone and password changes both post HTTP_KEY_CHANGEPHONE, so the handler
					// cannot tell them apart by what.
					case StaticVarible.HTTP_KEY_CHANGEPHONE:
					case StaticVarible.HTTP_KEY_CHANGEPSD:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHANGEPHONE);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GIVE_BEAN:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GIVE_BEAN);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_ADVERTISINGS:// 广告
						if (errorNo == 0) {
							ResponseGetAdvertisingsBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseGetAdvertisingsBean.class);

							GlobalVarible.currentAdvertisings = mResponseStatusBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_ADVERTISINGS);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_ALL_HISTORY_DEMAND_ORIGINEVALUATE:// 所有评价标签，按类型分组
						// Rebuilds all three tag lists from scratch and files each item by
						// evaltype; items of other types are dropped. Nothing is posted and errors
						// show no toast, so this reply only fills the globals. An empty reply
						// keeps the previous lists.
						if (errorNo == 0) {
							ResponseDemandsOriginevaluateBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseDemandsOriginevaluateBean.class);
							if (mResponseStatusBean.data.size()>0) {
								
								GlobalVarible.currentOriginevalute0List = new ArrayList<>();
								GlobalVarible.currentOriginevalute1List = new ArrayList<>();
								GlobalVarible.currentOriginevalute2List = new ArrayList<>();
								for(int i=0;i<mResponseStatusBean.data.size();i++){
									int evaltype = mResponseStatusBean.data.get(i).evaltype;
									if (evaltype ==0) {
										GlobalVarible.currentOriginevalute0List.add(mResponseStatusBean.data.get(i));
									}
									else if (evaltype ==1) {
										GlobalVarible.currentOriginevalute1List.add(mResponseStatusBean.data.get(i));
									}
									else if (evaltype ==2) {
										GlobalVarible.currentOriginevalute2List.add(mResponseStatusBean.data.get(i));
									}
								}
							}
						}
						break;
					case StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_DELETE:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_DELETE);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_NEWS_ALL:
						if (errorNo == 0) {
							// The bean is parsed but not stored; only the message is posted.
							// Parsing still matters, because a malformed body raises
							// JsonSyntaxException and leads to the network error message instead.
							ResponseMsgDetailBean bean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseMsgDetailBean.class);
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_NEWS_ALL);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_MSG_ALL:
						if (errorNo == 0) {
							ResponseMsgDetailBean bean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseMsgDetailBean.class);
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_MSG_ALL);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_INVITER:// 邀请人信息
						if (errorNo == 0) {
							ResponseGetInviterBean mResponseGetInviterBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseGetInviterBean.class);
							// inviterPhone changes only when a phone is present, so an absent
							// inviter keeps any earlier value. The message is posted either way.
							if ((mResponseGetInviterBean != null) && (mResponseGetInviterBean.data != null) && (mResponseGetInviterBean.data.inviterphone != null)) {
								GlobalVarible.inviterPhone = mResponseGetInviterBean.data.inviterphone;
							}
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_INVITER);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_UNREAD_MSG:// 未读消息数
						if (errorNo == 0) {
							ResponseMsgUnreadBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseMsgUnreadBean.class);
							// The count changes only on success, but the message is posted on
							// failure too, without a toast. The handler always hears back, and
							// after an error the count keeps its previous value.
							StaticVarible.unreadMsgNo = mResponseStatusBean.data.count;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_UNREAD_MSG);
						} else {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GET_UNREAD_MSG);
						}
						break;
					// Handled like password login, but without the auto-login redirect or the
					// progress cancel.
					case StaticVarible.HTTP_KEY_CODE_LOGIN:
						if (errorNo == 0) {
							ResponseUserLoginBean mResponseUserLoginBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserLoginBean.class);

							AppInit.storeLoginInfo(
									mResponseUserLoginBean.data.userid,
									mResponseUserLoginBean.data.tokenid);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
							if (errorNo == 324) {
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(324);
							}
						}
						break;
					case StaticVarible.HTTP_KEY_INIT_PSD:
						// Only failure is reported, by a toast and a message; success posts
						// nothing.
						if (errorNo != 0) {
							AppContext.getCurrentActivity().toast(errorMessage);
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_INIT_PSD);
						}
						break;
					case StaticVarible.HTTP_KEY_CHECK_PHONE:// 获取个人认证类型
						if (errorNo == 0) {
							ResponseUserTypeBean mResponseUserTypeBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseUserTypeBean.class);
							// registerstatus is stored before the handler is told.
							GlobalVarible.registerstatus = mResponseUserTypeBean.data.registerstatus;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHECK_PHONE);
						} else {
							AppContext.getCurrentActivity().toast(errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_GETCONFIG:// 查询配置信息
						if (errorNo == 0) {
							ResponseConfigBean mResponseConfigBean = NRBPackageBiz
                                    .getGson().fromJson(returnStr, ResponseConfigBean.class);
							// Only the first config entry's value is kept. An empty list makes
							// get(0) throw, and the outer catch drops that exception without
							// posting a message.
							GlobalVarible.wannengScenceId = mResponseConfigBean.data.get(0).value;
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_GETCONFIG);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:// 求助图片上传
						// Reply to one chain image. On success the file id is appended and
						// requestStep is set to order + 1 (order 0 gives 1); on error the chain is
						// cleared. The reset then always runs, and a positive step moves the chain
						// forward.
						if (errorNo == 0) {
							UploadImageResponseBean reponsebean = NRBPackageBiz
								.getGson().fromJson(returnStr,
											UploadImageResponseBean.class);
							String picid = reponsebean.data.fileid;
							
							// Orders outside 0 to 2, including the -1 left by a reset, fall to
							// default: the file id is dropped and requestStep keeps its value.
							switch (currentLoadingImage) {
							case 0:
								mRequestForHelpRelease.picturelist.add(picid);
								requestStep = 1;
								break;
							case 1:
								mRequestForHelpRelease.picturelist.add(picid);
								requestStep = 2;
								break;
							case 2:
								mRequestForHelpRelease.picturelist.add(picid);
								requestStep = 3;
								break;
							default:
								break;
							}
						} else {
							AppContext.getCurrentActivity().toast(errorMessage);
							if(errorNo == 324){
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(324);
							}
							// requestStep is cleared only when a chain was running, since -1
							// already means idle.
							if (requestStep >= 0) {
								requestStep = -1;
							}
						}
						
						resetImageUploadingState();
						
						// 继续上传下一张图片或提交发布
						if (requestStep > 0) {
							// Example: the second image's reply sets requestStep to 2, and
							// longUploadingStep(2) then either releases (two bitmaps) or uploads
							// the third image.
							longUploadingStep(requestStep);
						}
						break;
					case StaticVarible.HTTP_KEY_GET_LIFE_PARAM:// 生活号置顶参数
						if (errorNo == 0) {
							ResponseLifeParamBean mResponseLifeParamBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseLifeParamBean.class);
							Message m = new Message();
							m.what = StaticVarible.HTTP_KEY_GET_LIFE_PARAM;
							m.obj = mResponseLifeParamBean;
							m.arg1 = uid;

							//添加生活号类型图标，根据屏幕dpi取对应大小图片
							if (mResponseLifeParamBean != null && mResponseLifeParamBean.data != null && mResponseLifeParamBean.data.typelist != null) {

								GlobalVarible.lifeTypeList = mResponseLifeParamBean.data.typelist;

								// Screens at exactly 320 dpi (DisplayMetrics.DENSITY_XHDPI) get
								// the small icon URL; every other density, higher or lower, gets
								// the big one. Icons are keyed by type name.
								if (AppContext.getCurrentActivity().getResources().getDisplayMetrics().densityDpi == 320) {
									for (int i = 0; i < mResponseLifeParamBean.data.typelist.size(); i++) {
										GlobalVarible.lifeTypeIconMap.put(mResponseLifeParamBean.data.typelist.get(i).name, mResponseLifeParamBean.data.typelist.get(i).smallimageurl);
									}
								} else {
									for (int i = 0; i < mResponseLifeParamBean.data.typelist.size(); i++) {
										GlobalVarible.lifeTypeIconMap.put(mResponseLifeParamBean.data.typelist.get(i).name, mResponseLifeParamBean.data.typelist.get(i).bigimageurl);
									}
								}

								// requirebeans must be an integer string. Otherwise parseInt
								// throws, the catch below drops the exception and m is never sent,
								// even though the type list and icons are already stored.
								GlobalVarible.onedaybean = Integer.parseInt(mResponseLifeParamBean.data.requirebeans);
							}

							((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(m);
						} else {
							AppContext.getCurrentActivity().toast(errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_LIFELISTINFO:// 生活号列表
						if (errorNo == 0) {
							ResponseNearLifeBean mResponseNearLifeBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseNearLifeBean.class);
							// The list sits one level deeper, in data.data.
							GlobalVarible.lifeListInfos = mResponseNearLifeBean.data.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_LIFELISTINFO);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);

						}
						break;
					case StaticVarible.HTTP_KEY_CREATE_COMMENT:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CREATE_COMMENT);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_SCENESALL:// 所有场景列表
						if (errorNo == 0) {
							ResponseScenseListBean mResponseScenseBean = NRBPackageBiz
									.getGson().fromJson(returnStr, ResponseScenseListBean.class);
							GlobalVarible.CurrentScenseList = mResponseScenseBean.data;

							// The local scene table is cleared only when the reply has scenes, so
							// an empty reply keeps the cached rows. The fetch time is saved in
							// milliseconds under SP_KEY_GETTIME in both cases.
							if (GlobalVarible.CurrentScenseList.size()>0) {
								AppInit.helper.delete("scensetable");
							}
							for (int i = 0; i< GlobalVarible.CurrentScenseList.size(); i++) {
								AppInit.helper.insert(GlobalVarible.CurrentScenseList.get(i));
							}
							SPUtils.put(AppContext.mApplication, "SP_KEY_GETTIME", System.currentTimeMillis());


							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_SCENESALL);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_PROVINCE_LIST:// 省份列表
						if (errorNo == 0) {
							ResponseAreaBean mResponseAreaBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAreaBean.class);

							// Province, city and district replies each fill their own list, but
							// all three post 103.
							GlobalVarible.currentProvinceList = mResponseAreaBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(103);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_CITY_LIST:// 城市列表
						if (errorNo == 0) {
							ResponseAreaBean mResponseAreaBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAreaBean.class);

							GlobalVarible.currentCityList = mResponseAreaBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(103);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_DISTRICT_LIST:// 区域列表
						if (errorNo == 0) {
							ResponseAreaBean mResponseAreaBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseAreaBean.class);

							GlobalVarible.currentDistrictList = mResponseAreaBean.data;

							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(103);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_CHECKIDSTATUS:// 状态查询
						if (errorNo == 0) {
							ResponseStatusBean mResponseStatusBean = NRBPackageBiz
									.getGson().fromJson(returnStr,
											ResponseStatusBean.class);
							String status = mResponseStatusBean.data.status;
							// Status strings "1", "2" and "3" each map to their own message.
							// Anything else, null included, posts STATUS0.
							if ("1".equals(status)) {
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHECKIDSTATUS1);
							}
							else if ("2".equals(status)) {
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHECKIDSTATUS2);
							}
							else if ("3".equals(status)) {
								((NRBBaseAty) AppContext.getCurrentActivity())
										.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHECKIDSTATUS3);
							}
							else {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_CHECKIDSTATUS0);
							}
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_USERUPDATEUSERPHOTO:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_USERUPDATEUSERPHOTO);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;
					case StaticVarible.HTTP_KEY_USERUPDATEUSERNICKNAME:
						if (errorNo == 0) {
							((NRBBaseAty) AppContext.getCurrentActivity())
									.mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_USERUPDATEUSERNICKNAME);
						} else {
							AppContext.getCurrentActivity().toast(
									errorMessage);
						}
						break;

                    // Uids without a branch are ignored.
                    default:
						break;
					}
                } catch (Exception e) {
                    // Only a Gson syntax error, recognised by its class name in toString, is
                    // reported, as a network error message. Any other exception in a branch, such
                    // as a null field or a failed cast, is dropped, and that branch stops where it
                    // threw.
                    if (e.toString().contains("JsonSyntaxException")) {
                        ((NRBBaseAty) AppContext.getCurrentActivity())
                                .mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_NETWORK_ERROR);
                    }
                }

			}
		}

	}

	/** Compares dotted versions part by part, as numbers where both parts are digits ("1.9" < "1.10"); a missing part counts as 0. */
	private static int compareVersion(String a, String b) {
		// Both strings are lowercased and split on literal dots; a negative result means a is
		// older. Example with "1.2" against "1.2.1": parts 1 and 2 match, then "0" against "1"
		// gives a negative value.
		String[] x = a.toLowerCase().split("\\."), y = b.toLowerCase().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// The shorter version is padded with "0" parts, so "1.2" and "1.2.0" compare as equal.
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// Up to 18 digits always fit in a long, so numeric parts compare by value. A part with
			// letters, or with more digits, falls back to String.compareTo, so "2a" ranks above
			// "10" because '2' comes after '1'.
			int c = p.matches("\\d{1,18}") && q.matches("\\d{1,18}") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			// The first part that differs decides the result, and later parts are not read.
			if (c != 0) return c;
		}
		return 0;
	}
}
