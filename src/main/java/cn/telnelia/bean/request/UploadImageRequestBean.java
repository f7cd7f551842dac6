/*
 * Request body for an image upload; unlike the other request beans here it extends
 * BaseRequestBean.
 */
package cn.telnelia.bean.request;

import cn.telnelia.bean.BaseRequestBean;

public class UploadImageRequestBean extends BaseRequestBean {

	public String filecategory;
	
	public String content;
	
	public String filetype;
	
	public String filename;
	
}
