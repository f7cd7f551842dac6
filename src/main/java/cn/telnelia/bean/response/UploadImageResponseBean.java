/*
 * Carries an uploaded file's id and url, both starting as empty strings.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

public class UploadImageResponseBean extends BaseResponseBean {

	public UploadImgInfo data = new UploadImgInfo();
	
	public class UploadImgInfo {
		
		public String fileid = "";
		
		public String fileurl = "";
		
	}
	
}
