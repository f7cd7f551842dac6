package cn.telnelia.bean;

/**
 * Request pairing a lifeid with comment text.
 */
public class RequestCreateCommentBean {
    public String lifeid;
    public String content;
}
