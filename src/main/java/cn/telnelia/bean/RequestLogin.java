/*
 * Login request adding phone, password, verify code and invitedphone to the base fields.
 */
package cn.telnelia.bean;

public class RequestLogin extends BaseRequestBean {
    public String phone;
    public String password;
    public String verifycode;
    public String invitedphone;

}
