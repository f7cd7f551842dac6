/*
 * Runs the certification application as a chain of asynchronous requests: up to three ID photos
 * are sent one at a time, and the ids the server returns fill idpic1 to idpic3 of idRequestBean
 * before that bean is submitted. requestIDCertify starts at the first slot that is still empty.
 * Each upload response in AbleManCallBack stores the id, advances requestStep and calls
 * longUploadingStep for the next slot, until step 3 submits. requestStep, currentLoadingImage,
 * imageUploading and cachedbmps are shared by the service and its inner callback, so a new request
 * is refused until requestStep is back at -1.
 */
package cn.telnelia.nrbservices;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.telnelia.NRBApplication;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.ResponseUserIDCertifyBean;
import cn.telnelia.bean.request.IDCertifyRequestBean;
import cn.telnelia.bean.request.UploadImageRequestBean;
import cn.telnelia.bean.response.UploadImageResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

import org.kjframe.AppContext;
import org.kjframe.utils.StringUtils;

/***
 * 能人的服务实现,可以申请能人的工作都封装在里面.
 *
 */
public class AbleManService {
	
	/**
	 * Sent as filecategory with every ID photo upload.
	 */
	public static final String UPLOAD_CATEGORY_IDCERTIFY = "UploadIDPhoto" ;
	
	private UploadImageRequestBean        imgRequestBean = new UploadImageRequestBean() ;
	private IDCertifyRequestBean        idRequestBean = new IDCertifyRequestBean();
	private AbleManCallBack        myCallBack = new AbleManCallBack();
	/**
	 * setSex maps the literal "男" to "M" and every other value, null included, to "F".
	 */
	private static   String[]  S_SexPost = new String[]{"M","F"};
	
	/**
	 * True from the moment an upload is sent until resetImageUploadingState runs on its response;
	 * while true, uploadIDPicture sends nothing.
	 */
	private boolean   imageUploading = false ;
	/***
	 *  当前正在上传的图片 
	 */
	private int   currentLoadingImage = -1 ;
	/***
	 * 把需要的位图缓存起来，因为上传图片只针对这些位图进行操作。 
	 */
	private Bitmap[]  cachedbmps = null ;
	/***
	 * 请求的时候使用，用于逐步上传图片和最后提交请求。 
	 */
	private int requestStep = -1 ;
	/**
	 * @return the imgRequestBean
	 */
	public UploadImageRequestBean getImgRequestBean() {
		return imgRequestBean;
	}
	/**
	 * @param imgRequestBean the imgRequestBean to set
	 */
	public void setImgRequestBean(UploadImageRequestBean imgRequestBean) {
		this.imgRequestBean = imgRequestBean;
	}
	/**
	 * @return the idRequestBean
	 */
	public IDCertifyRequestBean getIdRequestBean() {
		return idRequestBean;
	}
	/**
	 * @param idRequestBean the idRequestBean to set
	 */
	public void setIdRequestBean(IDCertifyRequestBean idRequestBean) {
		this.idRequestBean = idRequestBean;
	}
	public void setSex(String sex)
	{
		if("男".equalsIgnoreCase(sex))
		{
			idRequestBean.sex = S_SexPost[0];
		}else{
			idRequestBean.sex = S_SexPost[1];
		}
	}
	
	public AbleManService() {
	}
	
	/***
	 * 请求能人认证，先上传图片，再向服务提交申请。 
	 * @param bmps
	 */
	public void requestIDCertify(Bitmap[] bmps)
	{
		// requestStep is -1 when no certification is in flight; a new request sets it to its first
		// step. The callback sets it back to -1 on failure and after the submit response.
		if(-1 != requestStep)
		{
			AppContext.getCurrentActivity().toast("已经在进行一个认证请求，请稍后再试。");
		}else{
			// Step n reads cachedbmps[n], so the array needs three entries unless all three ids
			// are already set; the bitmaps are kept here for the later steps that the callback
			// starts.
			cachedbmps = bmps ;
			// 从第一张尚未上传的图片开始
			int step = 0 ;
			// For example, with idpic1 and idpic2 already filled and idpic3 empty, step ends as 2
			// and only the third bitmap is uploaded before the request is submitted.
			if(!StringUtils.isEmpty(idRequestBean.idpic1))
			{
				step = 1 ;
				if(!StringUtils.isEmpty(idRequestBean.idpic2))
				{
					step = 2 ;
					if(!StringUtils.isEmpty(idRequestBean.idpic3))
					{
						step = 3 ;
					}
				}
			}
			requestStep = step ;
			longUploadingStep(step);
		}
	}
	
	/**
	 * Starts one step and returns without waiting: steps 0 to 2 upload the matching bitmap, step 3
	 * submits the request, and anything else ends the run. The next step is chosen in
	 * AbleManCallBack.onSuccess once the server answers.
	 */
	private void longUploadingStep(int step)
	{
		switch(step)
		{
		case 0:
			if(!safelyUploadingImage("idpic1.jpg", cachedbmps[0], 0))
			{
				// The upload could not be sent, so the run ends here and a new requestIDCertify is
				// accepted.
				requestStep = -1 ;
			}
			break;
		case 1:
			if(!safelyUploadingImage("idpic2.jpg", cachedbmps[1], 1))
			{
				requestStep = -1 ;
			}
			break;
		case 2:
			if(!safelyUploadingImage("idpic3.jpg", cachedbmps[2], 2))
			{
				requestStep = -1 ;
			}
			break;
		case 3:
			idRequestBean.userid = GlobalVarible.USER_ID;
			NRBPackageBiz.userIDCertify(idRequestBean, myCallBack);
			break;
		default:
			requestStep = -1 ;
			break;	
		}
	}
	/**
	 * 在图片上传完毕之后提交用户认证操作。 
	 */
	public void userIDCertify()
	{
		idRequestBean.userid = GlobalVarible.USER_ID;
		NRBPackageBiz.userIDCertify(idRequestBean, myCallBack);
	}
	/***
	 * 上传鉴定能人申请的图片
	 * @param filename
	 * @param bmp
	 * @param order
	 * @throws FileSizeTooBigException 
	 */
	public void uploadIDPicture(String filename , Bitmap bmp , int order) throws FileSizeTooBigException
	{
		// While an earlier upload is still waiting for its response, the call returns normally
		// without sending, so safelyUploadingImage counts it as a success.
		if(!imageUploading)
		{
			imgRequestBean.userid = GlobalVarible.USER_ID ;
			imgRequestBean.filename = filename ;
			imgRequestBean.filetype = "img";
			imgRequestBean.filecategory = UPLOAD_CATEGORY_IDCERTIFY;
			byte[] imgdata = null ;
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
				imgdata = output.toByteArray();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The limit, 2*1024*1024 = 2,097,152 bytes, applies to the JPEG to upload.
			if(imgdata.length > 2*1024*1024)
			{
				throw new FileSizeTooBigException();
			}
			// Base64.DEFAULT wraps the encoded text into lines.
			String content = new String(Base64.encode(imgdata, Base64.DEFAULT));
			imgRequestBean.content = content ;
			// Records the slot this upload fills; the callback reads it to decide which idpic
			// field gets the returned id.
			currentLoadingImage = order ;
			NRBPackageBiz.uploadPicture(imgRequestBean, myCallBack);
			imageUploading = true ;
		}
	}
	
	private void resetImageUploadingState()
	{
		currentLoadingImage = -1 ;
		imageUploading = false ;
	}
	/**
	 * Turns exceptions from uploadIDPicture into false after closing the progress indicator and
	 * showing a toast, so that longUploadingStep can end the run. Other exceptions are also
	 * reported to the analytics service.
	 */
	private boolean safelyUploadingImage(String filename , Bitmap bmp , int order)
	{
		boolean success = false ;
		try {
			uploadIDPicture(filename, bmp, order);
		    success = true ;
		} catch (FileSizeTooBigException e) {
			NRBApplication.getCurrentNRBActivity().cancelProgress();
			AppContext.getCurrentActivity().toast("图片太大不能上传,请选择2M以下的图片。");
		}catch(Exception e)
		{
			NRBApplication.getCurrentNRBActivity().cancelProgress();
			AppContext.getCurrentActivity().toast("图片上传失败");
			MobclickAgent.reportError(AppContext.getCurrentActivity(), e.getMessage());
		}
		return success ;
	}
	/**
	 * An inner class, so responses update the enclosing service's step and upload state; errorNo
	 * and errorMessage are inherited fields read after super.onSuccess.
	 */
	public class AbleManCallBack extends NRBPackageBiz.MyCallBack{
		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			if(requestStep >= 0)
			{
				requestStep = -1 ;
			}
			super.onFailure(uid, errorNo, strMsg);
			// Also clears the upload flag, so a failed upload does not block later ones.
			resetImageUploadingState();
		}
		
		@Override
		public void onSuccess(int uid, String returnStr) {
			super.onSuccess(uid, returnStr);
			if(errorNo == 401){
				((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(401);
				// The request ends here, so a new one is accepted after logging in again.
				requestStep = -1 ;
				resetImageUploadingState();
				return;
			}
			switch(uid){
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				if(errorNo != 0)
				{
					AppContext.getCurrentActivity().toast(errorMessage);
					if(errorNo == 324)
					{
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
					}
					if(requestStep >= 0)
					{
						requestStep = -1 ;
					}
				}else{
					UploadImageResponseBean reponsebean = NRBPackageBiz.getGson().fromJson(returnStr, UploadImageResponseBean.class);
					String picid = reponsebean.data.fileid ;
					/***
					 * service返回图片成功以后，往上传图片请求里面保存图片id
					 */
					switch(currentLoadingImage)
					{
					case 0:
						idRequestBean.idpic1 = picid  ; 
						requestStep = 1 ;
						break;
					case 1:
						idRequestBean.idpic2 = picid ;
						requestStep = 2 ;
						break;
					case 2:
						idRequestBean.idpic3 = picid ; 
						requestStep = 3 ;
						break;
					default:
						break;
					}
				}
				// This must run before the next step starts: with imageUploading still true,
				// uploadIDPicture would skip the next picture.
				resetImageUploadingState();
				// After an error requestStep is -1, so the chain stops; after an id is stored it
				// is 1 to 3.
				if(requestStep > 0)
				{
					longUploadingStep(requestStep);
				}
				break;
			case StaticVarible.HTTP_KEY_USERIDCERTIFY:
				if(errorNo != 0)
				{
					NRBApplication.getCurrentNRBActivity().cancelProgress();
					AppContext.getCurrentActivity().toast(errorMessage);
				}else{
					ResponseUserIDCertifyBean response = NRBPackageBiz.getGson().fromJson(returnStr, ResponseUserIDCertifyBean.class);
					// A non-empty certifyid means the application was accepted; the activity
					// handler is then sent a message whose what is this uid.
					if(!StringUtils.isEmpty(response.data.certifyid))
					{
						//能人鉴定申请成功。
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(uid);
					}else{
						NRBApplication.getCurrentNRBActivity().cancelProgress();
						AppContext.getCurrentActivity().toast("申请能人认证失败，请重新尝试。");
					}
				}
				// Every submit response, accepted or not, ends the request.
				requestStep = -1 ;
				break;
			}
		}
	}
	

}
