/*
 * Response whose data wraps the message list, reached as data.data.
 */
package cn.telnelia.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseMsgDetailBean extends BaseResponseBean {
    public MsgData data = new MsgData();

    public class MsgData {
        public List<MsgDeatilInfo> data = new ArrayList<MsgDeatilInfo>();
    }

    /**
     * Every field is a string initialised empty, except isread, which is an int starting at 0.
     */
    public class MsgDeatilInfo {
        public String id = "";
        public String category = "";
        public String title = "";
        public String content = "";
        public String senttime = "";
        public String posttime = "";
        public String deadline = "";
        public int isread;
        public String icon = "";
    }
}
