/*
 * Base request carrying a user id, an action code and a type defaulting to 0.
 */
package cn.telnelia.bean;

public class BaseActionRequestBean {
    public String userid;
    public int action;
    public int type=0;
}
