/*
 * User update request with id, nickname and profile icon; type defaults to 0.
 */
package cn.telnelia.bean;

public class RequestUser {
    public int type = 0;
    public String id;
    public String nickname;
    public String profileicon;
}
