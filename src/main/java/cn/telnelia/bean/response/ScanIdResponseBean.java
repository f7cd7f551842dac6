/*
 * Carries the result of scanning an identity image: name, sex, address, id number and the stored
 * file's id and url.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

public class ScanIdResponseBean extends BaseResponseBean {

	public UploadImgInfo data = new UploadImgInfo();
	
	public class UploadImgInfo {
		
		public String name = "";
		
		public String sex = "";
		
		public String address = "";
		
		public String idnumber = "";
		
		public String fileid = "";
		
		public String fileurl = "";
		
	}
	
}
