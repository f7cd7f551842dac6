/*
 * Request with receiver, bean, userid and passwd strings; type defaults to 0.
 */
package cn.telnelia.bean;

public class RequestGiveBeansBean {
    public String receiver;
    public String bean;
    public String userid;
    public String passwd;
    public int type=0;
}
