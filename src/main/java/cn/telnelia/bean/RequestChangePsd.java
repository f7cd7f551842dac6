/*
 * Password-change request carrying the phone, the old password and the new password.
 */
package cn.telnelia.bean;

public class RequestChangePsd extends BaseRequestBean {
    public String phone;
    public String oldpassword;
    public String password;
}
