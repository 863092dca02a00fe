/*
 * Registers GPS location and status listeners on a LocationManager and removes them again, and
 * turns registration failures into a message for a handler. a(long, float) adds the status
 * listener g and two GPS update requests: one uses the caller's interval and distance for c, and
 * one runs every 5000 ms with no distance filter for b. b() removes all three. Status events reach
 * the private a(int, GpsStatus) through access$4200. That handler stores the elapsed-realtime
 * clock in e.i once at least three satellites are in the fix, and calls e.b(false) when GPS stops.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.core.AMapLocException;

import java.util.Iterator;

public class d {

	Context f;

	public LocationManager a = null;

	a e;

	a.a d;

	d(Context context, LocationManager locationManager,
			a.a handler,
			a callback) {
		this.f = context;
		this.a = locationManager;
		this.e = callback;
		this.d = handler;
	}

	/**
	 * Static forwarder that lets other classes hand a status event to the private handler.
	 */
	static void access$4200(d locator, int event, GpsStatus status) {
		locator.a(event, status);
	}

	void a() {
		
	}

	void a(long i, float f) {
		try {
			Looper l = this.f.getMainLooper();
			// Prepares a looper for the calling thread when it has none; the requests below still
			// pass the main looper l, so their callbacks run on the main thread.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			// 使用gps
			a.addGpsStatusListener(g);
			a.requestLocationUpdates("gps", i, f,
					c, l);
			a.requestLocationUpdates("gps", 5000L, 0.0F,
					b, l);

		} catch (SecurityException exception) {
			// On SecurityException, a location carrying the exception with provider "gps" is sent
			// to d as what 100, but only when d is set.
			Message message = Message.obtain();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider("gps");
			message.obj = location;
			message.what = 100;

			if (d != null) {
				d.sendMessage(message);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Any other failure first unregisters whatever was already added, then sends the same
			// message.
			b();
			Message message = Message.obtain();
			AMapLocation location = new AMapLocation("");
			location.setAMapException(new AMapLocException("获取基站/WiFi信息为空或失败"));
			location.setProvider("gps");
			message.obj = location;
			message.what = 100;

			if (d != null) {
				d.sendMessage(message);
			}
		}
	}

	void b() {
		if (c != null) {
			a.removeUpdates(c);
		}

		if (g != null) {
			a.removeGpsStatusListener(g);
		}

		if (b != null) {
			a.removeUpdates(b);
		}
	}

	LocationListener c = new f(this);

	private void a(int event, GpsStatus status) {
		if (event == 4) {
			// satellite status: note the time once at least three satellites are used in the fix
			int i = status.getMaxSatellites();

			int j = 0;
			GpsSatellite gpsSatellite;
			Iterator<GpsSatellite> iterator = status.getSatellites().iterator();
			// The j <= i bound ends the scan once the count passes the reported maximum; for
			// example, 3 of 5 listed satellites used in the fix gives j = 3, which is enough to
			// record the time.
			while (iterator.hasNext() && (j <= i)) {
				gpsSatellite = iterator.next();
				if (gpsSatellite.usedInFix()) {
					j++;
				}
			}

			if (j >= 3) {
				e.i = SystemClock.elapsedRealtime();
			}
		} else if (event == 2) {
			// GPS stopped
			e.b(false);
		}
	}

	private final GpsStatus.Listener g = new g(this);

	 
	LocationListener b  = new e(this); 
}
