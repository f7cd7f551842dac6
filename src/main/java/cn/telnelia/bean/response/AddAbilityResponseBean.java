/*
 * Response whose data is a single string, starting empty rather than null.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

public class AddAbilityResponseBean extends BaseResponseBean {

	public String data="";
	
}
