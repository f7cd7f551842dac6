/*
 * Carries one pay order's record: ids, beans count, money, status, time and trade numbers.
 */
package cn.telnelia.bean.response;

public class QueryOrderResponseBean {

	public OrderInfo data = new OrderInfo();
	
	public class OrderInfo {
		
		public String id;

		public String userid;

		/**
		 * Boxed types are used here, so a count, amount or status that was never set stays null
		 * instead of reading as 0.
		 */
		public Integer beanscount;

		public Float money;

		public Integer status;

		public Integer isdeleted;

		public String occurtime;

		public String thirdpartyname;

		public String description;

		public String tradeno;

		public String thirdpartyno;
		
	}
	
}
