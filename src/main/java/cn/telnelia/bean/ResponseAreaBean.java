/*
 * Response with a list of areas. AreaInfo extends ResponseAreaBean itself, so every entry also
 * carries errcode, errtext and its own empty data list.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseAreaBean extends BaseResponseBean {
    public ArrayList<AreaInfo> data = new ArrayList<AreaInfo>();

    public class AreaInfo extends ResponseAreaBean {

        public String id = "";
        public String parentid = "";
        public String atype = "";
        public String areaname = "";
        public String zipcode = "";
        public String pivotlongitude = "";
        public String pivotlatitude = "";
    }
}
