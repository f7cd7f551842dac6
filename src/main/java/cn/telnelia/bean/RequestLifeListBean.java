/*
 * Paged request with float coordinates; it does not extend BaseRequestBean.
 */
package cn.telnelia.bean;

public class RequestLifeListBean {
    public float longitude;
    public float latitude;
    public int currentPage;
    public int pageSize;
}
