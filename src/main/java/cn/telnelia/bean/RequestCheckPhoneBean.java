/*
 * Request holding only a phone number.
 */
package cn.telnelia.bean;

public class RequestCheckPhoneBean {
    public String phone;
}
