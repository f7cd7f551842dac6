/*
 * Request body for identity certification: real name, sex, id card, area, and up to three picture
 * ids.
 */
package cn.telnelia.bean.request;

public class IDCertifyRequestBean {
	
	public String userid;
	
	public String realname;
	
	public String sex;
	
	public String idcard;
	
	public String areaid;
	
	public String idpic1;
	
	public String idpic2;
	
	public String idpic3;

}
