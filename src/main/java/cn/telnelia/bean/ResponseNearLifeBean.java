/*
 * Response whose data has no initialiser and stays null until assigned; inside it, LifeList holds
 * NearLifeInfo records.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseNearLifeBean extends BaseResponseBean {
    public LifeList data;

    public class LifeList {
        public ArrayList<NearLifeInfo> data = new ArrayList<NearLifeInfo>();
    }

    public class NearLifeInfo {
        public String id = "";
        public String reward = "";
        public String address = "";
        public String longitude = "";
        public String latitude = "";
        public String deadline = "";
        public String createtime = "";
        public String title = "";
        public String description = "";
        public String type = "";
        public String demanderphone = "";
        public String picids = "";
        public String demanderimage = "";
        /**
         * The only numeric field; the other position fields are strings.
         */
        public float demanderdistance;
        public ArrayList<CommentInfo> commentlist = new ArrayList<CommentInfo>();
        /**
         * Unlike commentlist, this has no initialiser and is null until set.
         */
        public ArrayList<String> picturelist;
    }

    /**
     * Static, so comments can be built without an enclosing response; its fields have no defaults
     * and start null.
     */
    public static class CommentInfo {
        public String lifeid;
        public String userid;
        public String username;
        public String content;
    }
}
