/*
 * Request body asking for a pay order's status by user, outtradeno and int paytype.
 */
package cn.telnelia.bean.request;

public class PayOrderStatusRequestBean {
	
	public String userid;
	
	public String outtradeno;
	
	public int paytype;
	
}
