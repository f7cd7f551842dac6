/*
 * Response whose data wraps a second list also named data, so records are reached as data.data.
 * Every record field is a string initialised empty, including numeric-looking ones such as
 * changevalue.
 */
package cn.telnelia.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseBeansDetailBean extends BaseResponseBean {
    public BeansData data = new BeansData();

    public class BeansData {
        public List<BeansDeatilInfo> data = new ArrayList<BeansDeatilInfo>();
    }

    public class BeansDeatilInfo {
        public String taskid = "";
        public String taskno = "";
        public String changevalue = "";
        public String tradeno = "";
        public String occurtime = "";
        public String operationtype = "";
        public String description = "";
        public String isdeleted = "";
    }
}
