/*
 * Grid item model pairing a name and image with type, order, an edit-mode flag and the server
 * scene entry.
 */
package cn.telnelia.bean;

public class MainHelpTypeGridBean {
    public String name;
    public String imageName;
    public int imageResource;
    public int type;
    public int order;
    public ResponseScenseBean.ScenseInfo serverBean;
    public boolean isEditMode = false;
}
