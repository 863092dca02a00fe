/*
 * A serializable city record made of public fields.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    public String cityId;
    public String cityName;
    public String cityPY;
    public String cityCode;
    public char initial;
    public CityModel(){}

    public CityModel(String cityId,String cityName,String cityPY){
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityPY = cityPY;
    }
}
