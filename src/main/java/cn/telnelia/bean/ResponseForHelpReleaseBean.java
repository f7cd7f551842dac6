/*
 * Response whose data carries a taskid string, initialised empty.
 */
package cn.telnelia.bean;

public class ResponseForHelpReleaseBean extends BaseResponseBean {
    public HelpReleaseInfo data = new HelpReleaseInfo();

    public class HelpReleaseInfo {
        public String taskid = "";
    }
}
