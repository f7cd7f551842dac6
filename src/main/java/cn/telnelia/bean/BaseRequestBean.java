/*
 * Base for most requests: user id, a type defaulting to 0, and float coordinates.
 */
package cn.telnelia.bean;

public class BaseRequestBean {
    public String userid;
    public int type=0;
    public float  longitude;
    public float  latitude;
}
