/*
 * Common response fields (a numeric error code, a success flag and a message) that CenterInfo
 * inherits.
 */
package com.raltator.jobnowchina.model;

public class RespModel {
	public int errorCode;
	public boolean success;
	public String msg;
}
