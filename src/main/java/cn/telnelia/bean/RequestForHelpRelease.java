/*
 * Extends the base request with scene, remark, pictures, deadline, reward and contact fields.
 * picturelist starts as an empty list, so items can be added without a null check.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class RequestForHelpRelease extends BaseRequestBean {
    public String sceneid;
    public String remark;
    public ArrayList<String> picturelist = new ArrayList<String>();
    public long deadline;
    public float reward;
    public String useraddress;
    public String username;
    public String userphone;
}
