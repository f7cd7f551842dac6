/*
 * Carries a user-profile response: one UserInfo whose fields are all strings starting empty, apart
 * from checkinStatus.
 */
package cn.telnelia.bean;

public class ResponseUserInfo extends BaseResponseBean {
	public UserInfo data = new UserInfo();

	/**
	 * Static, so GlobalVarible can create and replace an instance directly without a
	 * ResponseUserInfo around it.
	 */
	public static class UserInfo {
		public String id = "";
		public String regphone = "";
		public String nickname = "";
		public String sex = "";
		public String birthdate = "";
		public String areaid = "";
		public String realname = "";
		public String idcard = "";
		public String ablemanno = "";
		public String regdate = "";
		public String password = "";
		public String usertype = "";
		public String profileicon = "";
		public String failcount = "";
		public String money = "";
		public String bean = "";
		public String credit = "";
		public String idCertifyStatus = "";
		public String type = "";
		public String areaname = "";
		public String imgUrl = "";
		/**
		 * The only int field; it starts at 0 while every other field starts as an empty string.
		 */
		public int checkinStatus = 0;
		public String checkinTime = "";
		public String auditcompany = "";
		public String auditcompanyphone = "";
	}
}
