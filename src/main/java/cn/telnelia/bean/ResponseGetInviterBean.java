/*
 * Response whose data carries an inviter user id and phone, both initialised empty.
 */
package cn.telnelia.bean;

public class ResponseGetInviterBean extends BaseResponseBean {
    public InviterInfo data = new InviterInfo();

    public class InviterInfo {
        public String inviteruserid  = "";
        public String inviterphone = "";
    }
}
