/*
 * Response whose data carries one status string, initialised empty.
 */
package cn.telnelia.bean;

public class ResponseStatusBean extends BaseResponseBean {
    public StatusInfo data = new StatusInfo();

    public class StatusInfo {
        public String status = "";
    }
}
