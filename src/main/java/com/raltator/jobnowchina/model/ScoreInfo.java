package com.raltator.jobnowchina.model;

/**
 * status and action stay raw server strings rather than enums.
 */
public class ScoreInfo {
	public String status;// "SUCCESS", 关闭 ：PENDING
	public String action;// "LOGIN",
	public int score;// 20
	public String title;
}
