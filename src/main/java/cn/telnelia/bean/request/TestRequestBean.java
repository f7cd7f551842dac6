/*
 * Test request carrying only a pageSize, kept as a string.
 */
package cn.telnelia.bean.request;

public class TestRequestBean {

	public String pageSize;
	
}
