/*
 * Carries professions as a two-level list: each ProfessionItem holds its own list of AbilityItem
 * entries, and both lists start empty.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

import java.util.ArrayList;

public class QueryProfessionsBean extends BaseResponseBean {
	
	public ArrayList<ProfessionItem> data = new ArrayList<ProfessionItem>();
	
	public static class ProfessionItem {
		
		public String id;
		
		public String name;
		
		public String description;
		
		public int type; 
		
		public int requirecertification;
		
		public String icon;
		
		/**
		 * Starts empty for each profession, so it is never null until reassigned.
		 */
		public ArrayList<AbilityItem> abilityList = new ArrayList<AbilityItem>();
		
	}

	public static class AbilityItem {
		
		public String id;
		
		public String name;
		
		public String description;
		
		public int requirecertification;
		
		public String icon;
		
		public int status;
		
		public int hasAdded = 0; // Whether this ability is added or not. 
		
	}

}
