/*
 * Holds a response whose data is one help-request detail, created up front so data is never null
 * before it is assigned.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseToHelpDetailBean extends BaseResponseBean {
	
	public ToHelpDetailInfo data = new ToHelpDetailInfo();
	
	public static class ToHelpDetailInfo {

		public ToHelpDetailInfo() {
			super();
		}
		
		public String taskid = "";
		
		public String phone = "";
		
		public String content = "";
		
		public String reward = "";
		
		public String beans = "";
		
		public String deadline = "";
		
		/**
		 * Coordinates are kept as strings here, while distance is a float that starts at 0.
		 */
		public String longitude = "";
		
		public String latitude = "";
		
		/**
		 * Starts as an empty list rather than null.
		 */
		public ArrayList<String> pictures = new ArrayList<String>();
		
		public String useraddress = "";
		
		public float distance;

	}

}
