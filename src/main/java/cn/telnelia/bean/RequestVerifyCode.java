/*
 * Verify-code request adding a phone and an int codetype to the base fields.
 */
package cn.telnelia.bean;

public class RequestVerifyCode extends BaseRequestBean {
    public String phone;
    public int codetype;
}
