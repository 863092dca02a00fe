/*
 * Serializable record of a company, job content, preformatted time text and an int id.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class JobInfo implements Serializable {
	public String company;
	public String jobContent;
	public String timeStr;
	public int id;
}
