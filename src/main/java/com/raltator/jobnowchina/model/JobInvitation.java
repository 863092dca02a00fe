/*
 * Plain holder for one invitation row: avatar, name, time text, action text and an int status.
 */
package com.raltator.jobnowchina.model;

public class JobInvitation {
	public String avatar;
	public String name;
	public String time;
	public String action;
	public int status;
}
