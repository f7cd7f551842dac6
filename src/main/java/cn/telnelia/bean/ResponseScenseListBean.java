/*
 * Response with a list of ScenseInfo entries combining business and scene fields. The class is
 * static, so entries can be built without a response instance.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseScenseListBean extends BaseResponseBean {
    public ArrayList<ScenseInfo> data = new ArrayList<ScenseInfo>();

    public static class ScenseInfo {
        public String businessid = "";
        public String businessname = "";
        public String businessdescription = "";
        public String businessicon = "";
        public String sceneid = "";
        public String scenename = "";
        public String scenedescription = "";
        public String sceneicon = "";
        /**
         * Defaults differ: type starts at 0 and addType at 1.
         */
        public int type = 0;
        public int addType = 1;
    }
}
