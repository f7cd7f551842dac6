/*
 * Response whose data holds only an int unread count.
 */
package cn.telnelia.bean;

public class ResponseMsgUnreadBean extends BaseResponseBean {
    public MsgData data = new MsgData();

    public class MsgData {
        public int count;
    }
}
