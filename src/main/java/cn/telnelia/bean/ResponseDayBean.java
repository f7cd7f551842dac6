/*
 * Response carrying one date string in data, initialised empty.
 */
package cn.telnelia.bean;

public class ResponseDayBean extends BaseResponseBean {
    public DayBeanInfo data = new DayBeanInfo();

    public class DayBeanInfo {
        public String date = "";
    }
}
