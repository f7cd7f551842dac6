/*
 * Request carrying a user id, an area id and text content; type defaults to 0.
 */
package cn.telnelia.bean;

public class RequestAddSuggestionBean {
    public int type = 0;
    public String userid;
    public String areaid;
    public String content;
}
