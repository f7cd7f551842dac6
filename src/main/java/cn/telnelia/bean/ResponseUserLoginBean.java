/*
 * Carries a login response's data: a user id and a token id, both starting empty.
 */
package cn.telnelia.bean;

public class ResponseUserLoginBean extends BaseResponseBean {

	public UserLogin data = new UserLogin();
	
	public class UserLogin {
		
		public String userid = "";
		
		public String tokenid = "";
		
	}
	
}
