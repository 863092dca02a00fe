/*
 * Plain holder for a left message's title, content and job id.
 */
package com.raltator.jobnowchina.model;

public class LeaveMsg {
	public String title;
	public String content;
	public long jobId;
}
