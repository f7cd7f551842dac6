/*
 * Standalone request, not a BaseRequestBean, with its own float coordinates; type, picids and
 * deadline are strings here.
 */
package cn.telnelia.bean;

public class RequestForLifeRelease {
    public String demanderphone;
    public String type;
    public String title;
    public String description;
    public String picids;
    public String address;
    public float longitude;
    public float latitude;
    public String deadline;
}
