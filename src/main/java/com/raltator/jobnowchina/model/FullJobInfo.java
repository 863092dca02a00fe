/*
 * Adds four public fields to those of JobInfo, with no behaviour of its own.
 */
package com.raltator.jobnowchina.model;

public class FullJobInfo extends JobInfo {
    public String duty;
    public long startTime;
    public long endTime;
    public String department;
}
