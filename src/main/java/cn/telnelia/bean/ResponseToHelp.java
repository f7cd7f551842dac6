/*
 * Holds a response whose data is a list of help requests, starting empty. Each ToHelpInfo carries
 * scene, reward, requester, timing, location and ability fields; its strings start as empty
 * strings rather than null, and its numeric fields start at zero.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseToHelp extends BaseResponseBean {

	public ArrayList<ToHelpInfo> data = new ArrayList<ToHelpInfo>();
	
	/**
	 * Static, so items can be created on their own, as GlobalVarible.toHelpListInfos holds them,
	 * without an enclosing response instance.
	 */
	public static class ToHelpInfo {
		
		public ToHelpInfo() {
			super();
		}
		
		public String id = "";
		
		public String sceneid = "";
		
		public String scenename = "";
		
		public String sceneicon = "";
		
		public String reward = "";
		
		public String deadline = "";
		
		public String demander = "";
		
		public String nickname = "";
		
		public String createtime = "";
		
		public String lastupdate = "";
		
		public int priority;
		
		public double distance;
		
		public double latitude;
		
		public double longitude;
		
		public double distsqr;
		
		public String professionids = "";
		
		public String abilityids = "";
		
        public String userid = "";
		
		public String ability = "";
		
		public String qabilityids = "";
		
		public String userimage = "";
		
		public String taskdescription = "";
		
		public String taskaddress = "";

	}

}
