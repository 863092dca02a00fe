/*
 * Appends the results of a nearby POI search to the activity's list and, when any arrive, shows
 * the whole list through a new PoiAdapter. The list is not cleared here, so the geocoded entry
 * that KeywordGeocodeListener added first stays at its head.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

class PoiSearchResultListener implements PoiSearch.OnPoiSearchListener {
    final PersonalNearbyActivity activity;

    PoiSearchResultListener(PersonalNearbyActivity activity){

        this.activity=activity;
    }
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int stat) {

        List<PoiItem> poiItems = result != null ? result.getPois() : null;
        if(poiItems!=null){
            activity.mPoiList.addAll(poiItems);
        }
        // An empty or failed result leaves the list view as it was, neither shown nor hidden.
        if(poiItems!=null&&poiItems.size()>0){
            PoiAdapter<PoiItem>    mPoiListAdapter = new PoiAdapter<PoiItem>(activity, activity.getApplicationContext());
            mPoiListAdapter.add(activity.mPoiList);
            activity.mPoiListView.setAdapter(mPoiListAdapter);
            mPoiListAdapter.notifyDataSetChanged();
            activity.mPoiListView.setVisibility(View.VISIBLE);
        }
    }
}
