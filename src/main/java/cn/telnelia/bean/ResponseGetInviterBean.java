package cn.telnelia.bean;

public class ResponseGetInviterBean extends BaseResponseBean {
    /**
     * data starts non-null with empty inviter fields.
     */
    public AppVersion data = new AppVersion();

    public class AppVersion {
        public String inviteruserid  = "";
        public String inviterphone = "";
    }
}
