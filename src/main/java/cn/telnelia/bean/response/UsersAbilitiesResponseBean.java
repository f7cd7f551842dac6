/*
 * Response whose data is a list of UARBAbilityItemBean records, starting empty.
 */
package cn.telnelia.bean.response;

import cn.telnelia.bean.BaseResponseBean;

import java.util.ArrayList;

public class UsersAbilitiesResponseBean extends BaseResponseBean {
	public ArrayList<UARBAbilityItemBean> data = new ArrayList<UARBAbilityItemBean>();
}
