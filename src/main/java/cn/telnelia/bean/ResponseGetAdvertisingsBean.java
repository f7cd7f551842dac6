/*
 * Response with a list of ad items. Each item has id, name, description, URL and image URL
 * strings, plus an int adorder.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseGetAdvertisingsBean extends BaseResponseBean {
    public ArrayList<GetAdvertisingsInfo> data = new ArrayList<GetAdvertisingsInfo>();

    public class GetAdvertisingsInfo {

        public String aditemid = "";
        public String adname="";
        public String addesc = "";
        public String adurl = "";
        public String adimageurl = "";
        public int adorder;
    }
}
