/*
 * Publishes a nearby-help post by running a queue of tasks one at a time. Each picture bitmap is
 * uploaded and its returned file id is appended to the comma-separated picids; the last queue
 * entry, the release request, is then posted with those ids. The head of the queue is the running
 * task: after a successful response the callback calls endTask to drop it and start the next, and
 * any failure clears the queue. createLife does nothing while the queue is non-empty, so only one
 * run is in flight.
 */
package cn.telnelia.nrbservices;

import android.graphics.Bitmap;
import android.os.Message;

import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.RequestForLifeRelease;
import cn.telnelia.bean.ResponseCreateLifeSuccessBean;
import cn.telnelia.bean.response.UploadImageResponseBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbhttpbiz.HttpBusiness;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;
import cn.telnelia.util.ImageUtil;

import java.util.LinkedList;
import java.util.Queue;

import org.kjframe.AppContext;
import org.kjframe.utils.StringUtils;

/**
 * Description:身边帮逻辑处理<br>
 */
public class LifeService {
	/**
	 * Sent as the upload category for every picture of a post.
	 */
	public static final String UPLOAD_CATEGORY_NEARLIFE = "UploadNearLife" ;
	

	/**
	 * Upload file names are this prefix plus currentImage, for example nearlife2.jpg.
	 */
	private String PICTURE_PREFIX = "nearlife";
	
	//身边帮请求bean
	private RequestForLifeRelease forLifeRelease= new RequestForLifeRelease();
	//当前正在上传第几张图片
	private int currentImage=-1;
	
	/**
	 * Holds Bitmap entries followed by one RequestForLifeRelease; runTask acts on the type of the
	 * head entry.
	 */
	private Queue<Object> taskQueue = new LinkedList<Object>();
	
	private LifeServiceCallBack mMyCallBack = new LifeServiceCallBack();
	
	/**
	 * The picids of the bean set here decide which pictures createLife skips.
	 */
	public void setRequestForLifeRelease(
			RequestForLifeRelease forLifeRelease) {
		this.forLifeRelease = forLifeRelease;
	}
	
	public LifeService() {
	}

	public void createLife(Bitmap[] pics) {
		currentImage=0;
		if(taskQueue.isEmpty()){
			for (int i = 0; i <pics.length; i++) {
				// Pictures whose ids picids already holds (from an earlier run) are not queued again
				// and currentImage ends as the id count; the rest are queued. For example, "a,b"
				// with three pictures gives 2 and queues the third before the request.
				if(!StringUtils.isEmpty(forLifeRelease.picids) && i < forLifeRelease.picids.split(",").length){
					currentImage = i+1;
				}else{
					if(pics.length==currentImage){
						break;
					}
					taskQueue.offer(pics[i]);
				}
			}
			// Queued last, so the request is posted only after every picture upload has succeeded.
			taskQueue.offer(forLifeRelease);
			runTask();
		}
	}
	private void runTask(){
		if(!taskQueue.isEmpty()){
			// peek, not poll: the task stays at the head until its response arrives and endTask
			// removes it.
			Object o = taskQueue.peek();
			if(o instanceof Bitmap){
				try {
					ImageUtil.uploadIDPicture(GlobalVarible.USER_ID, 
							PICTURE_PREFIX+String.valueOf(currentImage)+".jpg", UPLOAD_CATEGORY_NEARLIFE, 
							(Bitmap) o, mMyCallBack);
				} catch (Exception e) {
					Message msg = new Message();
					// The value 1104 tells the activity's handler that the upload failed, with the
					// text in obj; the queue is then cleared, which ends the run.
					msg.what = 1104;
					msg.obj="上传图片失败";
					((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);
					e.printStackTrace();
					abortTasks();
				}
			}else if(o instanceof RequestForLifeRelease){
				RequestForLifeRelease releaseRequest = (RequestForLifeRelease)o;
				// Copies the ids collected so far into the queued request before it is posted.
				releaseRequest.picids = forLifeRelease.picids;
				releaseLife(releaseRequest);
			}
		}
	}
	
	/**
	 * Posts the release request's parameters to the create-life endpoint; the response comes back
	 * to the callback under HTTP_KEY_CREATE_LIFE.
	 */
	public void releaseLife(RequestForLifeRelease releaseRequest) {
		HttpBusiness.postHttp(StaticVarible.HTTP_KEY_CREATE_LIFE, "https://manage.helper.example/service/mobile/nearlife/createlife",
				NRBPackageBiz.packageParams(releaseRequest), mMyCallBack);
	}
	
	/**
	 * Removes the finished task and starts the next one; on an empty queue, as after abortTasks,
	 * it does nothing.
	 */
	public void endTask(){
		if(!taskQueue.isEmpty()){
			taskQueue.poll();
			runTask();
		}
	}
	public void abortTasks(){
		// picids is kept, so a later createLife skips the pictures already uploaded.
		taskQueue.clear();
	}
	

	
	public class LifeServiceCallBack extends NRBPackageBiz.MyCallBack{
		
		@Override
		public void onFailure(int uid, int errorNo, String strMsg) {
			super.onFailure(uid, errorNo, strMsg);
			switch(uid){
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				// Clears ImageUtil's upload state after a failed upload, as onSuccess does after
				// every upload response.
				ImageUtil.resetUploadingStatus();
				break;
			}
			if(!taskQueue.isEmpty()){
				abortTasks();
			}
		}
		
		@Override
		public void onSuccess(int uid, String returnStr) {
			super.onSuccess(uid, returnStr);
			if(errorNo == 401){
				((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(401);
				// Like any other failure, this ends the run so createLife can be called again.
				abortTasks();
				return;
			}
			switch(uid){
			case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
				// Cleared before endTask below starts the next upload.
				ImageUtil.resetUploadingStatus();
				if(errorNo != 0)
				{
					AppContext.getCurrentActivity().toast(errorMessage);
					if(errorNo == 324)
					{
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
					}
					if(!taskQueue.isEmpty()){
						abortTasks();
					}
				}else{
					UploadImageResponseBean responseBean = NRBPackageBiz.getGson().fromJson(returnStr, UploadImageResponseBean.class);
					String picid = responseBean.data.fileid ;
					/***
					 * service返回图片成功以后，往上传图片请求里面保存图片id
					 */
					if(!StringUtils.isEmpty(forLifeRelease.picids)){
						forLifeRelease.picids +=(","+picid);
					}else{
						forLifeRelease.picids = picid;
					}
					endTask();
				}
				break;
			case StaticVarible.HTTP_KEY_CREATE_LIFE:
				if(errorNo != 0){
					// Code 322 goes to the handler alone. Other errors show a toast and send a
					// message with what and arg1 set to uid and no obj, while success sends the
					// same fields with the parsed response in obj.
					if(errorNo == 322){
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(322);
					}else{
						AppContext.getCurrentActivity().toast(errorMessage);
						Message m = new Message();
						m.what = uid;
						m.arg1 = uid;
						((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(m);
					}
				}else{
					ResponseCreateLifeSuccessBean mResponseCreateLifeSuccessBean = NRBPackageBiz.getGson().fromJson(returnStr, ResponseCreateLifeSuccessBean.class);
					Message m = new Message();
					m.what = uid;
					m.obj= mResponseCreateLifeSuccessBean;
					m.arg1 = uid;
					((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(m);
				}
				
				// Removes the request, the last entry, which leaves the queue empty for the next
				// createLife.
				endTask();
			}
		}
	}
	

}
