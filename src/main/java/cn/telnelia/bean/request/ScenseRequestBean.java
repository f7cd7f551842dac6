/*
 * Request body naming a user, a scene id and a screenorder string.
 */
package cn.telnelia.bean.request;

public class ScenseRequestBean {

	public String userid;
	
	public String sceneid;
	
	public String screenorder;
	
}
