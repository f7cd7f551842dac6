/*
 * Carries a prepay response: trade number, prepare id, nonce, alipay order info, timestamp and
 * sign.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

public class PrePayResponseBean extends BaseResponseBean {

	public PrepayOrder data = new PrepayOrder();
	
	public class PrepayOrder {
		
		public String tradeno;
		
		public String prepareid;
		
		public String noncestr;
		
		public String alipay_orderinfo;
		
		/**
		 * Kept as a long; the string fields here have no default and start null.
		 */
		public long timestamp;
		
		public String sign;
		
	}
	
}
