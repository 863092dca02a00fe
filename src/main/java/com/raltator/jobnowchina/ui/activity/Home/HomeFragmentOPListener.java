/*
 * Declares two callbacks: one takes a map coordinate, the other an integer.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import com.amap.api.maps.model.LatLng;

public interface HomeFragmentOPListener {
    public void show(LatLng latLng);
    public void change(int num);
}
