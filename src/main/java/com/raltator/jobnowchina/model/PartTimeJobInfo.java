/*
 * Adds a long time field beside JobInfo's time text.
 */
package com.raltator.jobnowchina.model;

public class PartTimeJobInfo extends JobInfo {
    public long time;
    public PartTimeJobInfo() {

    }
}
