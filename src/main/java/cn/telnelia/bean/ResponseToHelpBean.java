/*
 * Holds a response whose data is a list of ToHelpListInfo entries, starting empty; every entry
 * field is a string that starts empty.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseToHelpBean extends BaseResponseBean {

	public ArrayList<ToHelpListInfo> data = new ArrayList<ToHelpListInfo>();
	
	/**
	 * Not static, so each instance keeps a reference to its enclosing response bean and can only
	 * be created through one.
	 */
	public class ToHelpListInfo {
		
		public ToHelpListInfo() {
			super();
		}
		
		public String id="";
		
		public String title="";
		
		public String busid="";
		
		public String busicon="";
		
		public String busiclongitudeon="";
		
		public String latitude="";
		
		public String calltime="";
		
		public String deadline="";

	}

}
