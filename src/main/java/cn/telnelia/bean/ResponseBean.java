/*
 * Paging and ordering fields; standalone, not a BaseResponseBean.
 */
package cn.telnelia.bean;

public class ResponseBean {
    public int totalPage;
    public int currentPage;
    public String orderField;
    public String order;
    public int startLimit;
    public int endLimit;
    public int offset;
}
