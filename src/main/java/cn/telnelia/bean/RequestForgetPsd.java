/*
 * Request adding a phone, a new password and a verify code to the base fields.
 */
package cn.telnelia.bean;

public class RequestForgetPsd extends BaseRequestBean {
    public String phone;
    public String password;
    public String verifycode;
}
