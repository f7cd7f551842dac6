/*
 * Registration request extending RequestLogin with username, areaid, oldpassword and an int
 * iscodeuser flag.
 */
package cn.telnelia.bean;

public class RequestRegister extends RequestLogin {
    public String username;
    public String areaid;
    public String oldpassword;
    public int iscodeuser;
}
