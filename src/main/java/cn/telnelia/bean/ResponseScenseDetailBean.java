/*
 * Response nesting one scene record two levels deep, read as data.scene. Both levels are created
 * up front, and the strings start empty.
 */
package cn.telnelia.bean;

public class ResponseScenseDetailBean extends BaseResponseBean {
    public ScenseData data = new ScenseData();

    public class ScenseData {
        public ScenseDeatilInfo scene = new ScenseDeatilInfo();
    }

    public class ScenseDeatilInfo {

        public String id = "";
        public String businessid = "";
        public String scenename = "";
        public String icon = "";
        public String description = "";
    }
}
