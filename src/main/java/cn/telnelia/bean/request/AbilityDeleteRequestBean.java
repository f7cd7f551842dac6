/*
 * Request body for deleting an ability, naming the user and the ability id.
 */
package cn.telnelia.bean.request;

public class AbilityDeleteRequestBean {
	
	public String userid;
	
	public String abilityid;

}
