// Stand-in for the AMap location SDK: relays Android LocationManager fixes (last known, then updates) as AMapLocation with city, city code and address.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One instance per context. "lbs" (network positioning) listens to Android's network provider, and
 * to gps as well once setGpsEnable(true); other names are Android provider names. A negative
 * minTime asks for a single fix: the request ends after the first one. When no provider can be
 * used, the listener gets one fix whose error code is not 0.
 */
public class LocationManagerProxy {

	private static final Map<Context, LocationManagerProxy> instances = new WeakHashMap<Context, LocationManagerProxy>();

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();
	private boolean gpsEnable = false;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		LocationManagerProxy proxy = instances.get(context);
		if (proxy == null) {
			proxy = new LocationManagerProxy(context);
			instances.put(context, proxy);
		}
		return proxy;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public boolean isProviderEnabled(String provider) {
		return manager.isProviderEnabled(provider);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		List<String> providers = new ArrayList<String>();
		// Unlike the AMap SDK, whose "lbs" provider is its own network positioning and whose fixes
		// in China use GCJ-02 coordinates, this stub listens to Android's network provider and
		// passes Android's WGS-84 fixes on unchanged, so a fix can sit a little off the AMap base
		// map.
		if ("lbs".equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable)
				providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		Location last = null;
		boolean requested = false;
		for (String name : providers) {
			try {
				if (!manager.isProviderEnabled(name))
					continue;
				Location known = manager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime()))
					last = known;
				Relay relay = new Relay(listener, minTime < 0);
				manager.requestLocationUpdates(name, Math.max(minTime, 0), Math.max(minDistance, 0), relay, Looper.getMainLooper());
				List<LocationListener> relays = requests.get(listener);
				if (relays == null)
					requests.put(listener, relays = new ArrayList<LocationListener>());
				relays.add(relay);
				requested = true;
			} catch (SecurityException e) {
				postError(listener, "no location permission", 12);
				return;
			} catch (IllegalArgumentException e) {
				// an unknown provider counts as a disabled one
			}
		}
		if (!requested) {
			postError(listener, "location provider disabled", 13);
		} else if (last != null) {
			final Location fix = last;
			final AMapLocationListener target = listener;
			final boolean once = minTime < 0;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(target, fix, once);
				}
			});
		}
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> relays = requests.remove(listener);
		if (relays != null) {
			for (LocationListener relay : relays)
				manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(requests.keySet()))
			removeUpdates(listener);
		handler.removeCallbacksAndMessages(null);
		synchronized (LocationManagerProxy.class) {
			instances.values().remove(this);
		}
	}

	private void deliver(AMapLocationListener listener, Location location, boolean once) {
		// A request that was removed, or a single one already answered, gets nothing more.
		if (!requests.containsKey(listener))
			return;
		if (once)
			removeUpdates(listener);
		AMapLocation fix = new AMapLocation(location);
		RegeocodeAddress address = new GeocodeSearch(context).getFromLocation(new RegeocodeQuery(new LatLonPoint(location.getLatitude(),
				location.getLongitude()), 200, GeocodeSearch.AMAP));
		fix.city = address.getCity();
		fix.cityCode = address.getCityCode();
		fix.address = address.getFormatAddress() == null ? "" : address.getFormatAddress();
		listener.onLocationChanged(fix);
	}

	private void postError(final AMapLocationListener listener, String message, int code) {
		final AMapLocation fix = new AMapLocation("lbs");
		fix.setAMapException(new AMapLocException(message, code));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(fix);
			}
		});
	}

	/** Hands one Android provider's events to the AMap listener. */
	private class Relay implements LocationListener {
		final AMapLocationListener listener;
		final boolean once;

		Relay(AMapLocationListener listener, boolean once) {
			this.listener = listener;
			this.once = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			deliver(listener, location, once);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
