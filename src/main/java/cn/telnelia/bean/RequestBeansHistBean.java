/*
 * Paged history query over a time window. starttime is a fixed early default, and endtime is
 * formatted when the object is built, so each instance captures its own creation time.
 */
package cn.telnelia.bean;

import cn.telnelia.util.DateTimeUtil;

import java.util.Date;

public class RequestBeansHistBean extends BaseActionRequestBean {
    public String starttime = "1970-01-01 00:00:00";
    public String endtime = DateTimeUtil.getFormatDateTime(new Date());
    public int currentPage;
    public int pageSize;
    public int addtype;
}
