/*
 * Request body carrying only a device registrationID string.
 */
package cn.telnelia.bean.request;

public class RegisterDeviceRequestBean {

	public String registrationID;
	
}
