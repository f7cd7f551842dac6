/*
 * Response whose data page starts null. Once set, its list holds ScenseInfo entries laid out like
 * those in ResponseScenseBean.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseScenseAllBean extends BaseResponseBean {
    public PageInfo data;

    public class PageInfo {
        public ArrayList<ScenseInfo> data = new ArrayList<ScenseInfo>();
    }

    public class ScenseInfo {
        public String id = "";
        public String sceneid = "";
        public String scenename = "";
        public String sceneicon = "";
        public String screenorder = "";
        public int type;
    }
}
