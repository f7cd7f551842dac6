/*
 * Row model for an expandable ability list: level, title, isExpand, and an ability record that
 * starts null.
 */
package cn.telnelia.bean.view;

import cn.telnelia.bean.response.UARBAbilityItemBean;

public class MyAbilityListViewBean {

	public int level;
	
	public String title;
	
	public boolean isExpand = false;
	
	public UARBAbilityItemBean data = null;
	
}
