/*
 * Serializable plain record of education details, with public fields and no logic of its own.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class Education implements Serializable {
    public String education;
    public int index;
    public int id;
    public String school;
    public String duration;
    public long startTime;
    public long endTime;
    public String professional;
}
