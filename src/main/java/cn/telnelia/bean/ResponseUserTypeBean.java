package cn.telnelia.bean;

public class ResponseUserTypeBean extends BaseResponseBean {

	public UserLogin data = new UserLogin();
	
	/**
	 * Shares the name UserLogin with the login response's class but holds the user-type fields.
	 */
	public class UserLogin {
		
		public String usertype = "";
		
		public String registerstatus = "";
		
		public String passwordstatus = "";
		
	}
	
}
