/*
 * Response with a flat list of ScenseInfo entries: string fields initialised empty, plus an int
 * type.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseScenseBean extends BaseResponseBean {
    public ArrayList<ScenseInfo> data = new ArrayList<ScenseInfo>();

    public class ScenseInfo {
        public String id = "";
        public String sceneid = "";
        public String scenename = "";
        public String sceneicon = "";
        public String screenorder = "";
        public int type;
    }
}
