/*
 * A serializable certificate record with its id, name, and time kept as text and as a long.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class Cert implements Serializable {
    public int id;
    public String name;
    public String timeStr;
    public long time;
}
