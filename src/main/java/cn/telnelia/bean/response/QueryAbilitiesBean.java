/*
 * Carries a response whose data is a list of ability records, starting empty, each with
 * profession, certification, creator and icon fields.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;
import cn.telnelia.bean.ResponseBean;

import java.util.ArrayList;

public class QueryAbilitiesBean extends BaseResponseBean {
	
	public ArrayList<AbilityItem> data = new ArrayList<AbilityItem>();

	/**
	 * Not static, so each AbilityItem holds a reference to its enclosing QueryAbilitiesBean; it
	 * also inherits whatever ResponseBean declares.
	 */
	public class AbilityItem extends ResponseBean {

		public String id;
		
		public String abilityname;
		
		public String description;
		
		public int priority; 
		public String profissionid;
		
		public String professionname;
		
		public String certificationids;
		
		public int requirecertification;
		
		public String creator;
		
		public String creatorarea;
		
		public String creatorcompany;
		
		public String createtime;
		
		public int isdeleted;
		
		public String icon;
		
	}

}
