/*
 * Request body for a prepay: user, int pay and subject types, beans, a float amount, and type
 * defaulting to 0.
 */
package cn.telnelia.bean.request;

public class PrePayRequestBean {
	
	public String userid;
	
	public int paytype;
	
	public int subjecttype;
	
	public int beans;
	
	public float amount;
	
	public int type = 0;
	
}
