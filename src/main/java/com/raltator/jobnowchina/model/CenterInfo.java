/*
 * Holds job counts by stage, resume completeness, nickname, auth status and system user id, on top
 * of the error code, success flag and message inherited from RespModel; every count starts at
 * zero.
 */
package com.raltator.jobnowchina.model;

public class CenterInfo extends RespModel{
	public int applying = 0;
	public int working = 0;
	public int toPay = 0;
	public int toEvaluated = 0;
	
	//待经纪人审核的给企业发布的工作
	public int checking = 0;
	//审核通过的处于发布状态的发布给企业的工作
	public int toPublish = 0;
	//在发布状态之下的给企业发布的已经关闭的工作
	public int yiguanbi = 0;
	
	public String resumeComplete = "";
	
	public String nickName = "";
	public String status;//认证状态
	public long systemUid;
}
