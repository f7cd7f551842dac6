/*
 * Phone-change request adding the new phone, a verify code and a password to the base fields.
 */
package cn.telnelia.bean;

public class RequestChangePhone extends BaseRequestBean {
    public String phone;
    public String verifycode;
    public String password;

}
