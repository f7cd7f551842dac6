/*
 * Error fields shared by the response beans that extend it; errtext starts empty, not null.
 */
package cn.telnelia.bean;

public class BaseResponseBean {
    public int errcode;
    public String errtext="";
}
