/*
 * Wraps AMap's GeocodeSearch and reports its asynchronous results through a DataCallback. The
 * constructor registers this object as the search listener, searchAddress starts a reverse lookup,
 * and onRegeocodeSearched later answers with true and the RegeocodeAddress, or with false and
 * null. Forward geocode results are handled too, reporting the first address in the list. With a
 * null callback, results are dropped.
 */
package com.raltator.jobnowchina.amap;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeocodeSearcher implements OnGeocodeSearchListener {
	private final String tag = GeocodeSearcher.class.getSimpleName();
    private GeocodeSearch geocodeSearch;
    private DataCallback callback = null;
    public GeocodeSearcher(Context context,DataCallback cb) {
        callback = cb;
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }
    
    /**
     * Returns at once; the answer arrives in onRegeocodeSearched. The second argument, 200, is the
     * query's search radius.
     */
    public void searchAddress(LatLonPoint point) {
        RegeocodeQuery query = new RegeocodeQuery(point, 200,
                GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }
    

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rcode) {
		// Only rcode 0 with a non-empty address list counts as success; every other outcome falls
		// through to the failure call below.
		if(rcode == 0 && result != null && result.getGeocodeAddressList() != null&&result.getGeocodeAddressList().size()>0){
			GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
    		if(callback != null){
    			callback.dataCallback(true, geocodeAddress);
        		return;
    		}
    	}
		if(callback != null){
			callback.dataCallback(false, null);
		}
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
		// A result whose formatted address is null is reported as a failure, even when the address
		// object itself exists.
		if(rcode == 0 && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null){
	        RegeocodeAddress addres = result.getRegeocodeAddress();
	        if(callback != null && addres != null){
	        	callback.dataCallback(true, addres);
	        	return;
	        }
    	}
		 if(callback != null){
			callback.dataCallback(false, null);
		 }
	}
}
