/*
 * Replaces the activity's POI list with the POIs around a reverse-geocoded point and shows them in
 * the list view through a new PoiAdapter. Forward-geocoding callbacks are ignored.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.util.Log;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

class RegeocodeListener  implements GeocodeSearch.OnGeocodeSearchListener {
    final PersonalNearbyActivity activity;

    RegeocodeListener(PersonalNearbyActivity activity){

        this.activity=activity;
    }
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The result code is only logged. A null result or address returns early and leaves the
        // previous list showing.
        Log.e("","regeoi="+rCode);
        if (result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        activity.mPoiList.clear();
        // Unlike the keyword path, no entry for the address itself is added, only the POIs around
        // it.
        activity.mPoiList.addAll(regeocodeAddress.getPois());
        PoiAdapter<PoiItem>  mPoiListAdapter = new PoiAdapter<PoiItem>(activity, activity.getApplicationContext());
        mPoiListAdapter.add(activity.mPoiList);
        activity.mPoiListView.setAdapter(mPoiListAdapter);
        mPoiListAdapter.notifyDataSetChanged();
        activity.mPoiListView.setVisibility(View.VISIBLE);
    }
}
