/*
 * Carries a verification-code response: a verifyinfo string and the code, both starting empty.
 */
package cn.telnelia.bean;

public class ResponseVerifyCodeBean extends BaseResponseBean {
	
	public VerifyCode data=new VerifyCode();
	
	public class VerifyCode {
		
		public String verifyinfo = "";
		
		public String verifycode = "";
		
	}
	
}
