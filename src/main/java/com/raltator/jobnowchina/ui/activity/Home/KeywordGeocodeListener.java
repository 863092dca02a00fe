/*
 * Turns the first forward-geocoding match for a typed keyword into a single point of interest
 * titled with that keyword. It empties the activity's POI list, puts that entry at its head, and
 * starts a nearby POI search around the point; PoiSearchResultListener then appends the results
 * after it.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.Iterator;

class KeywordGeocodeListener   implements GeocodeSearch.OnGeocodeSearchListener {
    final PersonalNearbyActivity activity;
    final String keyword;

    KeywordGeocodeListener(PersonalNearbyActivity activity, String keyword){
        this.activity=activity;
        this.keyword=keyword;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (result == null || result.getGeocodeAddressList() == null) {
            return;
        }
        Iterator<GeocodeAddress> iterator = result.getGeocodeAddressList().iterator();
        // Only the first address is used and later matches are ignored. An empty address list
        // leaves the previous suggestions as they were.
        if (iterator.hasNext()) {
            GeocodeAddress  address=iterator.next();
            activity.mPoiList.clear();
            PoiItem  poiItem = new PoiItem("", address.getLatLonPoint(),keyword, address.getFormatAddress());
            poiItem.setAdCode(address.getAdcode());
            activity.mPoiList.add(poiItem);
            activity.poiSearch(address.getLatLonPoint());
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }
}
