/*
 * Message update request for one id; it defaults to isread 1 and istrashed 0.
 */
package cn.telnelia.bean;

public class RequestModifyMsgBean {
    public int type = 0;
    public String userid;
    public String id;
    public int isread = 1;
    public int istrashed = 0;
}
