/*
 * Carries the certify id returned for an identity-certification response.
 */
package cn.telnelia.bean;

public class ResponseUserIDCertifyBean extends BaseResponseBean {
	
	public UserCertify data = new UserCertify();

	public class UserCertify {
		public String certifyid = "";
	}
	
}
