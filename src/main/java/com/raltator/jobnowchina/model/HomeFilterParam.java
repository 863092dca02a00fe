/*
 * Gathers the home screen's filter choices in public fields. The unset state is -1 for numeric
 * limits, an empty string for text and null for the map region, and clear returns an instance to
 * that state so it can be reused.
 */
package com.raltator.jobnowchina.model;

import com.amap.api.maps.model.VisibleRegion;

import java.io.Serializable;

public class HomeFilterParam implements Serializable {
    public int filterType = 0;
    public String filterJobType = "";
    public int filterJobSalaryMin = -1;
    public int filterJobSalaryMax = -1;
    public int filterPersonalGender = -1;
    public int filterPersonalMinAge = -1;
    public int filterPersonalMaxAge = -1;
    public VisibleRegion region;
    public String type = "";

    public HomeFilterParam() {

    }

    /**
     * Resets every field to the value its initializer gives, so a cleared object matches a new
     * one; a new field needs its reset added here too.
     */
    public void clear() {
        filterType = 0;
        filterJobType = "";
        filterJobSalaryMin = -1;
        filterJobSalaryMax = -1;
        filterPersonalGender = -1;
        filterPersonalMinAge = -1;
        filterPersonalMaxAge = -1;
        type = "";
        region = null;
    }
}
