/*
 * Response with a list of ConfigInfo entries. ConfigInfo extends ResponseConfigBean, so each entry
 * also has errcode, errtext and its own data list; its fields start as empty strings.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseConfigBean extends BaseResponseBean {
    public ArrayList<ConfigInfo> data = new ArrayList<ConfigInfo>();

    public class ConfigInfo extends ResponseConfigBean {

        public String configname = "";
        public String category = "";
        public String value = "";
        public String defaultvalue = "";
        public String note = "";
        public String updator = "";
        public String updatetime = "";
    }
}
