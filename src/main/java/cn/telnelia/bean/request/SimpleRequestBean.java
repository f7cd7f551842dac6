/*
 * Request body carrying only a user id string.
 */
package cn.telnelia.bean.request;

public class SimpleRequestBean {

	public String userid;
	
}
