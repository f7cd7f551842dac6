/*
 * Standalone counterpart of RequestForHelpRelease: it carries userid and coordinates itself and
 * has no username or userphone. picturelist starts empty.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class RequestUpdateHelpRelease {
    public String userid;
    public String sceneid;
    public String remark;
    public ArrayList<String> picturelist = new ArrayList<String>();
    public long deadline;
    public float reward;
    public String useraddress;
    public float longitude;
    public float latitude;
}
