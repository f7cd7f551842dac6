/*
 * Response whose data wraps a list of LifeDeatilInfo records, reached as data.data. Each record
 * has string fields, a pictures list and a list of CommentInfo. Both record types are static
 * nested classes, so they can be created without a response instance, unlike the inner LifeData.
 */
package cn.telnelia.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseLifeDetailBean extends BaseResponseBean {
    public LifeData data = new LifeData();

    public class LifeData {
        public List<LifeDeatilInfo> data = new ArrayList<LifeDeatilInfo>();
    }

    public static class LifeDeatilInfo {
        public String lifeid = "";
        public String imageUrl = "";
        public String lifeType = "";
        public String lifeTitle = "";
        public String lifeContent = "";
        public ArrayList<String> pictures = new ArrayList<String>();
        public String location = "";
        public String phone = "";
        public String time = "";
        public List<CommentInfo> list = new ArrayList<CommentInfo>();
    }

    public static class CommentInfo {
        public String userName = "";
        public String comment = "";
    }
}
