/*
 * Request body for adding an ability: user, ability, certify year and an array of picture ids.
 */
package cn.telnelia.bean.request;

public class AbilityAddRequestBean {
	
	public String userid;
	
	public String abilityid;
	
	public String certifyyear;
	
	public String[] picids;
	
}
