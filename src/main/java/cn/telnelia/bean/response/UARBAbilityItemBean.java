/*
 * Ability record for a user's abilities, with named int constants for requirecertification and
 * status.
 */
package cn.telnelia.bean.response;

public class UARBAbilityItemBean {
	
	/**
	 * RC_ values 0, 1 and 2 are the named choices for requirecertification.
	 */
	public static final int RC_NOTREQUIRED = 0;
	
	public static final int RC_REQUIRED = 1;
	
	public static final int RC_OPTIONAL = 2;
	
	/**
	 * STATUS_ values 0, 1 and 2 are the named choices for status; an unset status is 0,
	 * STATUS_NOTAUDITED.
	 */
	public static final int STATUS_NOTAUDITED = 0;
	
	public static final int STATUS_APPROVED = 1;
	
	public static final int STATUS_NOTAPPROVED = 2;
	
	public String abilityid;
	
	public String profissionid;
	
	public String profissionname;
	
	public String abilityname;
	
	public String abilityinfo;
	
	public String profissioninfo;
	
	public int requirecertification;
	
	public int status;
	
}
