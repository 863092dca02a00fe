// Stand-in for the AMap map SDK: keeps the camera, the markers and the listeners of one map and hands the listeners their events; no rendering.
package com.amap.api.maps;

import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera changes (moveCamera, animateCamera, a drag on the view) reach the camera listener on the
 * main looper, as a change and then a finish; a touch held still is a long click. The own-location
 * layer activates the location source while setMyLocationEnabled(true) and a source are both set,
 * and passes each good fix to the my-location listener. The screen area is a Web Mercator view of 256 dp tiles at the camera's
 * zoom, as large as the view (the display before the view is laid out).
 */
public final class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private View view;
	private boolean loaded;
	private float lastX, lastY;
	private boolean dragged;

	private OnCameraChangeListener cameraListener;
	private OnMapLoadedListener loadedListener;
	private OnMapTouchListener touchListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener longClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMyLocationChangeListener myLocationListener;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (longClickListener != null)
				longClickListener.onMapLongClick(pointAt(lastX, lastY));
		}
	};

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private final LocationSource.OnLocationChangedListener myLocationLayer = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean failed = location instanceof AMapLocation && ((AMapLocation) location).getAMapException().getErrorCode() != 0;
			if (location != null && !failed && myLocationListener != null)
				myLocationListener.onMyLocationChange(location);
		}
	};

	AMap() {
	}

	// ---- what the app calls

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.position, true);
	}

	public void animateCamera(CameraUpdate update) {
		setCamera(update.position, true);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationLayer();
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive && source != locationSource) {
			locationSource.deactivate();
			locationActive = false;
		}
		locationSource = source;
		updateLocationLayer();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		loadedListener = listener;
		if (loaded)
			postLoaded();
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationListener = listener;
	}

	// ---- what a test calls in place of a tap on a marker

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Hands the marker to the marker click listener, as a tap on it would. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	// ---- what MapView and SupportMapFragment call

	void attach(View view) {
		this.view = view;
	}

	void onLoaded() {
		if (!loaded) {
			loaded = true;
			postLoaded();
		}
	}

	void destroy() {
		if (locationActive)
			locationSource.deactivate();
		locationActive = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Passes the event to the touch listener; a drag moves the camera with the finger, a touch held
	 * still for the long-press time is a long click on the point under the finger.
	 */
	boolean onTouch(MotionEvent event) {
		if (touchListener != null)
			touchListener.onTouch(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = false;
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getX() == lastX && event.getY() == lastY)
				break;
			handler.removeCallbacks(longPress);
			float density = metrics().density;
			double[] centre = toWorld(camera.target, camera.zoom);
			LatLng target = fromWorld(centre[0] - (event.getX() - lastX) / density, centre[1] - (event.getY() - lastY) / density, camera.zoom);
			setCamera(CameraPosition.builder(camera).target(target).build(), false);
			dragged = true;
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPress);
			if (dragged)
				setCamera(camera, true);
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	VisibleRegion visibleRegion() {
		DisplayMetrics metrics = metrics();
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
		return new VisibleRegion(pointAt(0, height), pointAt(width, 0));
	}

	/** The point under the screen position (x, y) in pixels of the view. */
	private LatLng pointAt(float x, float y) {
		DisplayMetrics metrics = metrics();
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
		double[] centre = toWorld(camera.target, camera.zoom);
		return fromWorld(centre[0] + (x - width / 2f) / metrics.density, centre[1] + (y - height / 2f) / metrics.density, camera.zoom);
	}

	// ---- inside

	private void setCamera(final CameraPosition position, final boolean finish) {
		camera = position;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraListener != null) {
					cameraListener.onCameraChange(position);
					if (finish)
						cameraListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	private void postLoaded() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadedListener != null)
					loadedListener.onMapLoaded();
			}
		});
	}

	private void updateLocationLayer() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationLayer);
		} else if (!myLocationEnabled && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	private DisplayMetrics metrics() {
		return view != null ? view.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	/** Web Mercator position in dp of a world 256 * 2^zoom dp wide. */
	private static double[] toWorld(LatLng point, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, point.latitude))));
		return new double[] { (point.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	private static LatLng fromWorld(double x, double y, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
	}
}
