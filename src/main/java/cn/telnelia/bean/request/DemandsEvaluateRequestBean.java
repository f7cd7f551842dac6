/*
 * Request body for evaluating a task: user, task, int value, content, isappend, and type
 * defaulting to 0.
 */
package cn.telnelia.bean.request;

public class DemandsEvaluateRequestBean {
	
	public String userid;
	
	public String taskid;
	
	public int value;
	
	public String content;
	
	public int isappend;
	
	public int type = 0;
	
}
