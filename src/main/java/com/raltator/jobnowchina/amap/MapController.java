/*
 * Wraps an AMap: the constructor configures UI controls, registers this object as location source
 * and click, marker and info-window handler, and centres the camera on the last saved position.
 * Markers are built from users, job intents and cluster models, and each keeps its object through
 * setObject, so a marker click can hand it to the inherited listener. Avatars load asynchronously,
 * and onImageLoaded swaps a job-intent placeholder marker for an avatar marker. The map drives
 * activate and deactivate, which start and stop GPS-free location updates that feed the map's own
 * position display.
 */
package com.raltator.jobnowchina.amap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.android.volley.VolleyError;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.RequestManager;
import com.raltator.jobnowchina.model.JMarkerOptions;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.MarkerClusterModel;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MapController extends MapListenerHolder implements AMapLocationListener, InfoWindowAdapter, OnInfoWindowClickListener, OnMapClickListener,
		OnMarkerClickListener, LocationSource, ImageLoadListener {

	final static String logTag = MapController.class.getSimpleName();

	private AMap map = null;
	private UiSettings uiSettings = null;
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager = null;
	final int defaultZoom = 15;
	/**
	 * Held weakly so the controller does not keep the context alive; get() can return null once it
	 * is collected. The view-inflating helpers cast it to Activity, so icon building needs an
	 * Activity context.
	 */
	private WeakReference<Context> contextRef = null;

	public final int clusterThreshold = 5;
	public final int maxZoom = 17;
	public final int clusterMinZoom = 5;
	public final int clusterMaxZoom = 17;
	
	private List<Marker> markers;

	public MapController(AMap map, Context context) {
		this.map = map;
		contextRef = new WeakReference<Context>(context);
		this.markers = new ArrayList<Marker>();
		// 获得UI控制实例
		uiSettings = this.map.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		this.map.setMyLocationEnabled(true);// 设置显示自己的位置
		// Makes the map call activate and deactivate on this object when its location layer starts
		// and stops.
		this.map.setLocationSource(this);
		this.map.setMyLocationEnabled(true);
		this.map.setOnMapClickListener(this);
		this.map.setOnMarkerClickListener(this);
		this.map.setOnInfoWindowClickListener(this);
		this.map.setInfoWindowAdapter(this);
		// With no saved position both preferences default to "0", so a first launch opens the
		// camera at latitude 0, longitude 0.
		JLatLng lastLoc = MapController.loadLastPosition(context);
		LatLng pos = new LatLng(lastLoc.latitude, lastLoc.longitude);

		Log.i(logTag, "Last used pos: " + pos);
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(pos).zoom(defaultZoom).bearing(0)
				.tilt(0).build()));

	}

	/**
	 * Measuring with UNSPECIFIED lets the detached view take its natural size, and layout gives it
	 * bounds; without both steps it would have zero size and nothing to cache. The bitmap returned
	 * is the view's own drawing cache.
	 */
	private Bitmap viewToBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		return bmp;
	}

	/**
	 * Inflates the marker layout with iconId as background and white 16sp text. The count is
	 * written only when non-zero, so count 0 yields a plain icon, as used for single markers.
	 */
	private View createClusterView(int count, int iconId) {
		LayoutInflater inflater = ((Activity) contextRef.get()).getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_car_cluster_view, null);

		TextView tv = (TextView) layout.findViewById(R.id.my_car_num);
		URLImageView abg = (URLImageView) layout.findViewById(R.id.my_car_bg);

		abg.setBackgroundResource(iconId);

		tv.setTextColor(contextRef.get().getResources().getColor(R.color.white));
		tv.setTextSize(16);

		if (count != 0)
			tv.setText(String.valueOf(count));
		return layout;
	}

	private View createAvatarView(Bitmap bitmap) {
		LayoutInflater inflater = ((Activity) contextRef.get()).getLayoutInflater();
		View layout = inflater.inflate(R.layout.view_circle_avater, null);

		URLImageView abg = (URLImageView) layout.findViewById(R.id.avatar);

		abg.setImageBitmap(bitmap);

		return layout;
	}

	/**
	 * Codes 0 and 1 share one drawable and 2 to 6 each have their own; any other code falls back
	 * to the default marker. addMarkerForObject uses code 0 for users.
	 */
	private BitmapDescriptor markerIconForType(int type) {
		BitmapDescriptor bitmap = null;

		switch (type) {
		case 0:
		case 1:
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_d)));
			break;
		case 2:
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_e)));
			break;
		case 3:
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_f)));
			break;
		case 4:
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_c)));
			break;
		case 5:
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_b)));
			break;
		case 6:

			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.icon_map_a)));
			break;
		default:
			bitmap = BitmapDescriptorFactory.defaultMarker();
			break;

		}
		return bitmap;
	}

	/**
	 * Only a resource id above zero from DisplayUtils is drawn; anything else gives the default
	 * marker.
	 */
	private BitmapDescriptor markerIconForName(String name) {
		BitmapDescriptor bitmap = null;
		int resourceid = DisplayUtils.getIconResId(name);
		if (resourceid > 0)
			bitmap = BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, resourceid)));
		else
			bitmap = BitmapDescriptorFactory.defaultMarker();

		return bitmap;

	}

	/**
	 * Both coordinates are stored as strings in the private "mappos" preferences; saveLastPosition
	 * writes them with String.valueOf, which Double.valueOf reads back.
	 */
	public static JLatLng loadLastPosition(Context context) {
		SharedPreferences user = context.getSharedPreferences("mappos", Context.MODE_PRIVATE);
		double lati = Double.valueOf(user.getString("lati", "0"));
		double longi = Double.valueOf(user.getString("longi", "0"));

		return new JLatLng(lati, longi);
	}

	public static void saveLastPosition(Context context, JLatLng latlng) {
		SharedPreferences user = context.getSharedPreferences("mappos", Context.MODE_PRIVATE);
		Editor editor = user.edit();
		editor.putString("lati", String.valueOf(latlng.latitude));
		editor.putString("longi", String.valueOf(latlng.longitude));
		// commit writes synchronously, so the position is stored when this returns.
		editor.commit();
	}

	/**
	 * The cluster model is attached to the marker so a click hands it to the listener; its count
	 * is drawn on the icon.
	 */
	private void addClusterMarker(MarkerClusterModel cluster, int iconId) {
		MarkerOptions opt = new MarkerOptions();
		opt.title("");
		LatLng ll = new LatLng(cluster.latitude, cluster.longitude);
		opt.position(ll);
		opt.icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(cluster.count, iconId))));
		Marker mark = map.addMarker(opt);
		mark.setObject(cluster);
	}

	public VisibleRegion getVisibleRegion2() {
		return map.getProjection().getVisibleRegion();
	}

	/**
	 * No object is attached, so clicking this marker makes onMarkerClick return false without
	 * notifying the listener.
	 */
	public void addPointMarker(LatLng latLng) {

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(contextRef.get().getResources(),
				R.drawable.point5));

		MarkerOptions opt = new MarkerOptions();

		LatLng ll = new LatLng(latLng.latitude, latLng.longitude);
		opt.position(ll);
		opt.draggable(false);
		opt.icon(bitmap);
		opt.setFlat(true);
		map.addMarker(opt);
	}

	/**
	 * Null and hidden markers are left alone; only a visible marker is removed.
	 */
	public void removeMarker(Marker mark) {
		if (mark != null) {
			if (mark.isVisible())
				mark.remove();
		}
	}

	/**
	 * Starts from the current camera, so zoom, tilt and bearing stay and only the target changes.
	 */
	public void animateToPosition(JLatLng latlng) {
		map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(map.getCameraPosition())
				.target(new LatLng(latlng.latitude, latlng.longitude)).build()));
	}

	/**
	 * Like animateToPosition, but also replaces the zoom level.
	 */
	public void animateToPositionWithZoom(JLatLng latlng, float zoom) {
		map.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder(map.getCameraPosition())
				.target(new LatLng(latlng.latitude, latlng.longitude)).zoom(zoom).build()));
	}

	/**
	 * Wraps the callback so the map's loaded event reaches it; setCameraChangeCallback,
	 * setMapTouchCallback and setMapLongClickCallback do the same for their events.
	 */
	public void setMapLoadedCallback(MapEventListener callback) {
		map.setOnMapLoadedListener(new MapLoadedForwarder(this, callback));
	}

	/**
	 * Called back by the image load requested in addMarkerForObject. Only a marker carrying a
	 * JobIntent is replaced, and only when a bitmap arrived: the placeholder is removed and an
	 * avatar marker is added at the intent's position with the same intent attached, so clicks
	 * still deliver it. User markers keep their type icon.
	 */
	@Override
	public void onImageLoaded(ImageContainer container, boolean isImmediate) {
		if (container != null) {
			Logger.debug(logTag, "加载.....");
			Marker marker = container.getMarker();
			if (marker != null) {
				Bitmap bitmap = container.getBitmap();
				if (marker.getObject() instanceof JobIntent) {
					if (bitmap != null) {
						removeMarker(marker);
						JobIntent jobi = (JobIntent) marker.getObject();

						Bitmap bit = viewToBitmap(createAvatarView(bitmap));

						MarkerOptions opt = new MarkerOptions();
						opt.position(new LatLng(jobi.latitude, jobi.longitude));
						opt.draggable(false);
						opt.icon(BitmapDescriptorFactory.fromBitmap(bit));
						Marker mark = map.addMarker(opt);
						mark.setObject(jobi);

						if (bit != null)
							bit.recycle();

					}
				}

			}
		}
	}

	/**
	 * Adds one marker per supported object and ignores null or other types. JMarkerOptions
	 * supplies ready options plus the object to attach; a User gets the type-0 icon, a JobIntent
	 * the ico_avatar placeholder, and both request their avatar URL when set, with this controller
	 * as callback.
	 */
	public void addMarkerForObject(Object mo) {
		if (mo != null) {
			if (mo instanceof JMarkerOptions) {
				Marker mark = map.addMarker(((JMarkerOptions) mo).options);
				mark.setObject(((JMarkerOptions) mo).getObject());
			} else if (mo instanceof User) {
				User user = (User) mo;
				MarkerOptions opt = new MarkerOptions();
				opt.position(new LatLng(user.latitude, user.longitude));
				opt.draggable(false);
				opt.icon(markerIconForType(0));

				Marker mark = map.addMarker(opt);
				mark.setObject(user);
				if (!TextUtils.isEmpty(user.avatar)) {
					RequestManager.getInstance().getMapLoader().get(user.avatar, mark, this);
				}
			} else if (mo instanceof JobIntent) {
				JobIntent jobi = (JobIntent) mo;
				MarkerOptions opt = new MarkerOptions();
				opt.title("");
				LatLng ll = new LatLng(jobi.latitude, jobi.longitude);
				opt.position(ll);
				opt.icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(createClusterView(0, R.drawable.ico_avatar))));
				opt.draggable(false);
				Marker mark = map.addMarker(opt);
				mark.setObject(mo);
				if (!TextUtils.isEmpty(jobi.avater_url)) {
					RequestManager.getInstance().getMapLoader().get(jobi.avater_url, mark, this);
				}
			}
		}
	}

	/**
	 * Only the first element's type is checked; a list starting with a MarkerClusterModel is
	 * treated as all cluster models. Clusters with count 0, or of types other than 1 and 3, are
	 * skipped.
	 */
	public void addClusterMarkers(List<?> markers) {
		if (markers == null || markers.size() == 0)
			return;

		if (markers.get(0) instanceof MarkerClusterModel) {
			for (MarkerClusterModel cluster : (List<MarkerClusterModel>) markers) {
				if (cluster.count == 0)
					continue;

				// Type 1: a single job gets an icon chosen by its type name, or no marker if job
				// is null; a cluster of, say, 7 gets the icon_job icon labelled 7.
				if (cluster.type == 1) {
					// 只有一个兼职时，按兼职类型显示图标
					if (cluster.count == 1) {
						NetPartTimeJob job = cluster.job;
						if (job != null) {
							MarkerOptions opt = new MarkerOptions();
							LatLng ll = new LatLng(cluster.latitude, cluster.longitude);
							opt.position(ll);
							opt.icon(markerIconForName(job.getType()));
							opt.draggable(false);
							Marker mark = map.addMarker(opt);
							mark.setObject(cluster);
						}

					} else {

						addClusterMarker(cluster, R.drawable.icon_job);
					}
				} else if (cluster.type == 3) {
					if (cluster.count == 1) {
						JobIntent jobintent = cluster.intent;
						if (jobintent != null)
							this.addMarkerForObject(jobintent);
					} else {
						addClusterMarker(cluster, R.drawable.icon_intent);
					}
				}

			}
		}
	}

	/**
	 * Drops the map's listener and stops and destroys the manager; nulling it lets the next
	 * activate create a fresh one.
	 */
	@Override
	public void deactivate() {
		Logger.debug(logTag, "===== deactivate  =====");

		if (locationListener != null)
			locationListener = null;

		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * The manager is created only if none exists, so a repeated activate just replaces the
	 * listener. GPS is turned off and fixes arrive in onLocationChanged(AMapLocation).
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		Logger.debug(logTag, "===== activate  =====");
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(contextRef.get());
			// 关闭GPS，仅使用网络定位
			locationManager.setGpsEnable(false);
			locationManager.requestLocationData("lbs", -1, 100, this);
		}

	}

	public void clearMarkers() {
		map.clear();
	}

	public void setCameraChangeCallback(MapEventListener callback) {
		map.setOnCameraChangeListener(new CameraChangeForwarder(this, callback));
	}
	public AMap getMap(){
		return map;
	}
	public void setMapTouchCallback(MapEventListener callback) {
		map.setOnMapTouchListener(new MapTouchForwarder(this, callback));
	}

	public void setMapLongClickCallback(MapEventListener callback) {
		map.setOnMapLongClickListener(new MapLongClickForwarder(this, callback));
	}

	@Override
	public void onProviderDisabled(String arg0) {
		Logger.debug(logTag, "===== onProviderDisabled  =====");

	}

	@Override
	public void onProviderEnabled(String arg0) {
		Logger.debug(logTag, "===== onProviderEnabled  =====");

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		Logger.debug(logTag, "===== onStatusChanged  =====");

	}

	/**
	 * Passes each fix to the listener from activate so the map shows the current position; after
	 * deactivate the listener is null and fixes are dropped.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Logger.debug(logTag, "===== onLocationChanged(AMapLocation aMapLocation)  =====");
		if (locationListener != null)
			locationListener.onLocationChanged(aLocation);// 显示系统箭头
	}

	@Override
	public void onMapClick(LatLng latlng) {
		Logger.debug(logTag, "------ onMapClick ------");

	}

	@Override
	public View getInfoContents(Marker marker) {
		Logger.debug(logTag, "------getInfoContents------");

		return null;

	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * Returns true only when the marker carries an object and a listener is set; otherwise false
	 * goes back to the map.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj = marker.getObject();
		boolean r = false;
		if (obj != null && listener != null) {
			listener.onMarkerClick(obj);
			r = true;
		}
		return r;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	/**
	 * Only logs; the map is updated from the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Logger.debug(logTag, "===== onLocationChanged(Location location)  =====");

	}

}
