/*
 * Request adding a taskid to the base fields.
 */
package cn.telnelia.bean;

public class RequestTask extends BaseRequestBean {
    public String taskid;
}
