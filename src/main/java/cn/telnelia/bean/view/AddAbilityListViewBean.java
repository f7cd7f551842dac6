/*
 * Row model for a list that expands and collapses, with level, isExpand starting false, and
 * ability fields.
 */
package cn.telnelia.bean.view;

public class AddAbilityListViewBean {
	
	public String id;
	
	public int level;
	
	public String title;
	
	public String name;
	
	public boolean isExpand = false;
	
	public String icon;
	
	public String description;
	
	public int requirecertification;
	
	public int status;
	
}
