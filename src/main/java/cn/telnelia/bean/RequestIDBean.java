/*
 * Its four fields hide the same-named ones inherited through RequestLogin from BaseRequestBean, so
 * writes through those supertypes reach the other copies.
 */
package cn.telnelia.bean;

public class RequestIDBean extends RequestLogin {
    public String userid;
    public int type = 0;
    public float longitude;
    public float latitude;
}
