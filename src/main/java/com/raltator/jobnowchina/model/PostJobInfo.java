/*
 * Plain holder for one posted job's title, image, status, time, counts and new flag.
 */
package com.raltator.jobnowchina.model;

public class PostJobInfo{
    public String jobTitle;
    public String jobImg;
    public String status;
    public String time;
    public int enrollNumber;
    public int needNumber;
    public int joinNumber;
    public boolean isNew;

}
