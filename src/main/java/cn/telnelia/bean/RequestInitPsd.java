/*
 * Request adding a password and a verify code to the base fields.
 */
package cn.telnelia.bean;

public class RequestInitPsd extends BaseRequestBean {
    public String password;
    public String verifycode;
}
