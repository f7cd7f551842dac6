/*
 * Response whose data carries app version, URL and version-info strings, each initialised empty.
 */
package cn.telnelia.bean;

public class ResponseAppVersionBean extends BaseResponseBean {
    public AppVersion data = new AppVersion();

    public class AppVersion {
        public String appversion = "";
        public String appurl = "";
        public String versioninfo = "";
    }
}
