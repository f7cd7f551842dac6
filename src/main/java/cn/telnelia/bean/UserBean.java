/*
 * Declares an empty bean whose only member is a no-argument constructor calling Object's.
 */
package cn.telnelia.bean;

public class UserBean {

	public UserBean() {
		super();
	}
	
}
