/*
 * Plain test bean with an id, title, content and coordinates; longtitude is spelled as it stands.
 */
package cn.telnelia.bean;

public class TestBean {

	public TestBean() {
		super();
	}
	
	public String id;
	
	public String title;
	
	public String content;
	
	public double latitude;
	
	public double longtitude;
	
}
