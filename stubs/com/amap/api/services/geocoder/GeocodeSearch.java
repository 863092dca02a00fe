// Stand-in for the AMap search SDK: forward and reverse geocoding over the stand-in's place table, answered on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	/** A point farther than this (metres) from every place of the table has no known address. */
	private static final double AREA_RANGE = 50000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The address of the nearest place; its name is the building when it lies within the query's
	 * radius, and the places within the radius are the POIs, nearest first.
	 */
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		double lat = query.point.getLatitude(), lng = query.point.getLongitude();
		RegeocodeAddress address = new RegeocodeAddress();
		List<Place> near = PlaceTable.around(lat, lng, AREA_RANGE, "", null);
		if (near.isEmpty())
			return address;
		for (Place p : near) {
			if (p.distanceTo(lat, lng) <= query.radius)
				address.pois.add(p.toPoiItem());
		}
		Place nearest = near.get(0);
		address.province = nearest.province;
		address.city = nearest.city;
		address.cityCode = nearest.cityCode;
		address.district = nearest.district;
		address.township = nearest.township;
		address.neighborhood = nearest.address;
		address.building = address.pois.isEmpty() ? "" : nearest.name;
		address.formatAddress = nearest.region() + nearest.district + nearest.township
				+ (address.pois.isEmpty() ? nearest.address : nearest.name);
		return address;
	}

	/**
	 * The places that the name names, best first; with none, the district or city it names, at the
	 * middle of its places.
	 */
	public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) {
		List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		String name = query.locationName == null ? "" : query.locationName.trim();
		if (name.isEmpty())
			return list;
		for (Place p : PlaceTable.find(name, query.city, 3))
			list.add(new GeocodeAddress(p.formatAddress(), new LatLonPoint(p.latitude, p.longitude), p.adcode));
		if (list.isEmpty()) {
			List<Place> area = PlaceTable.area(name, query.city);
			if (!area.isEmpty()) {
				Place first = area.get(0);
				boolean district = true;
				double lat = 0, lng = 0;
				for (Place p : area) {
					district &= p.adcode.equals(first.adcode);
					lat += p.latitude / area.size();
					lng += p.longitude / area.size();
				}
				list.add(new GeocodeAddress(first.region() + (district ? first.district : ""), new LatLonPoint(lat, lng),
						district ? first.adcode : first.cityAdcode));
			}
		}
		return list;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(new RegeocodeResult(getFromLocation(query)), 0);
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGeocodeSearched(new GeocodeResult(getFromLocationName(query)), 0);
			}
		});
	}
}
