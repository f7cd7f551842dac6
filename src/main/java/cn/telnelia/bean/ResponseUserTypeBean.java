/*
 * Carries a response with the user type and the register and password status strings, each
 * starting empty.
 */
package cn.telnelia.bean;

public class ResponseUserTypeBean extends BaseResponseBean {

	public UserTypeInfo data = new UserTypeInfo();
	
	/**
	 * Holds the user-type fields.
	 */
	public class UserTypeInfo {
		
		public String usertype = "";
		
		public String registerstatus = "";
		
		public String passwordstatus = "";
		
	}
	
}
