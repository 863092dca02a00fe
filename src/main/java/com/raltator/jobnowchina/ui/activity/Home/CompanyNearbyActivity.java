/*
 * Shows a map of nearby markers fetched from the server and lets the user search for a place to
 * centre on. The first successful location fix records the user's position and city code, enables
 * the search field and posts CAN_LOAD to the Handler. Handling CAN_LOAD posts the visible region
 * and zoom to "/homepage/map", redraws the cluster markers, and then queues DEFAULT_MARKER to put
 * the chosen-place and own-location markers back. Gestures, the my-location button and list picks
 * set isTouchMove, so the next camera change queues a load two seconds later. Every load request
 * first clears pending messages, so a new one replaces any queued one. Typed text is geocoded
 * within the city, and the nearby POIs found around that point fill the result list.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import static java.lang.Math.rint;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.amap.JLatLng;
import com.raltator.jobnowchina.amap.MapController;
import com.raltator.jobnowchina.amap.MapEventListener;
import com.raltator.jobnowchina.amap.OnMarkerSelectedListener;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.MarkerClusterModel;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.dialog.HomeDialogOptionListener;
import com.raltator.jobnowchina.ui.widget.dialog.MarkerClustDialog;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompanyNearbyActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,AdapterView.OnItemClickListener,
		LocationSource.OnLocationChangedListener, MapEventListener, OnMarkerSelectedListener,HomeDialogOptionListener {
	final static String TAG = CompanyNearbyActivity.class.getSimpleName();
	/**
	 * Message codes dispatched in handleMessage: CAN_LOAD runs loadData, and DEFAULT_MARKER
	 * redraws the location markers after a reload.
	 */
	private static final int CAN_LOAD = 0x5D;
	private static final int DEFAULT_MARKER = 0x5E;
	/**
	 * Delay in milliseconds before a gesture-driven reload; because each scheduling clears pending
	 * messages first, repeated moves keep pushing the reload back.
	 */
	private static final int FREE_TIME = 2000; // 2s
	/**
	 * Radius of the circular POI search bound around the geocoded point.
	 */
	private static final int RANGE = 1000;
	private static final int defaultLevel = 15;
	/**
	 * Kept within 5..17 by onMapMove. It is rounded when sent to the server and when deciding what
	 * a cluster click does.
	 */
	private float zoomLevel = defaultLevel;
	/**
	 * Armed by a touch release, the my-location button or a list pick, and consumed by the next
	 * onMapMove, which schedules exactly one delayed reload.
	 */
	private boolean isTouchMove = false;
	private MapView mapView;
	MapController jMap;
	EditText searchEd;
	/**
	 * Place picked from the search list, redrawn by DEFAULT_MARKER after every successful reload.
	 */
	LatLng selectLocation;
	LatLng myLocation;
	ListView mPoiListView;
	List<PoiItem> mPoiList ;

	Handler handeler;
	private JSHttp http;
	/**
	 * Null until the first successful fix; the search field stays disabled until then.
	 */
	String  c_cityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		handeler = new Handler(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.my_loc).setOnClickListener(this);
		searchEd = (EditText) findViewById(R.id.tv_search);
		mPoiListView = (ListView) findViewById(R.id.tipListView);
		mPoiListView.setOnItemClickListener(this);
		mPoiList = new ArrayList<PoiItem>();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before setUp asks it for its map.
		mapView.onCreate(savedInstanceState);
		setUp();
	}

	/**
	 * n is the latitude and e the longitude; the new marker is kept in the marker field so
	 * removeMarker can take it off the map.
	 */
	private void addLocationMarker(double n,double e){
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(n,e)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei))
				.draggable(false);

		marker = jMap.getMap().addMarker(markerOption);
	}

	Marker marker = null;
	private void removeMarker(){
		jMap.removeMarker(marker);
		marker = null;
	}

	private void setUp() {
		AMap aMap;
		aMap = mapView.getMap();
		jMap = new MapController(aMap, this);
		jMap.setMapLoadedCallback(this);
		jMap.setMapLongClickCallback(this);
		jMap.setMapTouchCallback(this);
		jMap.setCameraChangeCallback(this);
		jMap.setListener(this);
		jMap.activate(this);
		// Disabled here and enabled in onLocationChanged, so no search runs before a city code
		// exists.
		searchEd.setEnabled(false);
		searchEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Reacts only while the field has focus, so text set by code does not start a
				// search.
				if (searchEd.isFocused()) {
					String newText = s.toString().trim();
					// For example "a" hides the list, while "ab" starts a geocode search.
					if (newText.length() < 2) {
						mPoiListView.setVisibility(View.INVISIBLE);
					} else {
						search(newText, null,c_cityCode); // 地名
					}
				}
			}
		});
	}

	/**
	 * Cancels any earlier request so that only the newest response replaces the markers. The body
	 * sends the bottom-left corner (nearLeft), the top-right corner (farRight), the zoom, the city
	 * code and role 2.
	 */
	private synchronized void loadData(String cityCode) {
		VisibleRegion region = jMap.getVisibleRegion2();
		if (http != null) {
			http.cancel();
		}
		http = new JSHttp();
		http.putToBody("lbLongitude",region.nearLeft.longitude);
		http.putToBody("lbLatitude",region.nearLeft.latitude);
		http.putToBody("rtLongitude",region.farRight.longitude);
		http.putToBody("rtLatitude",region.farRight.latitude);
		// rint rounds halves to even: 14.5 becomes 14 and 15.5 becomes 16.
		http.putToBody("zoomLevel", (int)rint(zoomLevel));
		http.putToBody("cityCode",cityCode);
		http.putToBody("currentRole",2);
		http.post("/homepage/map", Resp.PersonalMapMarkerResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp h, BaseResponse response) {
				// A failed response leaves the current markers untouched. A successful one clears
				// them, adds the clusters, then queues DEFAULT_MARKER to restore the location
				// markers.
				if (response.success) {
					jMap.clearMarkers();
					Resp.PersonalMapMarkerResp r = (Resp.PersonalMapMarkerResp) response;
					jMap.addClusterMarkers(r.mapMarkers);
					handeler.sendEmptyMessage(DEFAULT_MARKER);
				}
			}
		});
	}

	@Override
	public void onPostResponse(boolean success, String taskName, String action, Object data) {
		if (success && action.equals("itemClick")) {
			if (data instanceof JobIntent) {
				JobIntent j = (JobIntent) data;
				Intent intent = new Intent(this, PersonDetailActivity.class);
				intent.putExtra("person", j);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CAN_LOAD: {
			loadData(c_cityCode);
		}
		break;
		case DEFAULT_MARKER:

			if(selectLocation!=null){
				// Only positive latitudes are drawn, so a point at latitude 0 is never shown.
				if(selectLocation.latitude >0){
					addLocationMarker(selectLocation.latitude, selectLocation.longitude);
				}
			}
			if(myLocation!=null){
				if(myLocation.latitude >0)
					jMap.addPointMarker(myLocation);
			}

			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void hidenLoading() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.my_loc:
			// Flags the move so that the camera change from this animation schedules a reload for
			// the area.
			jMap.animateToPosition(MapController.loadLastPosition(this));
			isTouchMove= true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Drops queued loads so that none fire while the activity is paused.
		handeler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {	}

	@Override
	public void onLocationChanged(Location location) {

		// A null location shows a toast. Fixes that are not AMapLocation, or that carry a non-zero
		// error code, are ignored.
		if (location != null) {
			if (location instanceof AMapLocation) {
				AMapLocation mAMapLocation = (AMapLocation) location;
				if (mAMapLocation.getAMapException().getErrorCode() == 0) {

					jMap.animateToPosition(new JLatLng(mAMapLocation
							.getLatitude(), mAMapLocation.getLongitude()));
					myLocation= new LatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
					jMap.addPointMarker(new LatLng(mAMapLocation.getLatitude(),
							mAMapLocation.getLongitude()));
					MapController.saveLastPosition(this, new JLatLng(
							location.getLatitude(), location.getLongitude()));

					// City code used both for map loads and to scope the geocode search.
					c_cityCode = ((AMapLocation)location).getCityCode();

					searchEd.setEnabled(true);
					// Cancels any delayed load so this fix triggers a single immediate one.
					handeler.removeCallbacksAndMessages(null);
					handeler.sendEmptyMessage(CAN_LOAD);

					Logger.debug(TAG,"定位成功load.....");
				}
			}
		} else {
			toast(R.string.location_tips);
		}
	}

	@Override
	public void onMapMove(CameraPosition position) {
		// For example, a pinch to 18.2 sets zoomLevel to 17 and animates back to 17 around the
		// same target.
		if (zoomLevel != position.zoom) {
			zoomLevel = position.zoom;
			Logger.debug("", "level = " + zoomLevel);
			// keep the zoom level within 5..17
			if (zoomLevel < 5.0F) {
				zoomLevel = 5.0F;
				LatLng target = position.target;
				jMap.animateToPositionWithZoom(new JLatLng(
						target.latitude, target.longitude), zoomLevel);
			} else if (zoomLevel > 17.0F) {
				zoomLevel = 17.0F;
				LatLng target = position.target;
				jMap.animateToPositionWithZoom(new JLatLng(
						target.latitude, target.longitude), zoomLevel);
			}
		}
		// Camera changes that were not flagged do not load. onMarkerClick, for example, clears the
		// flag and loads directly.
		if (isTouchMove) {
			isTouchMove = false;
			handeler.removeCallbacksAndMessages(null);
			handeler.sendEmptyMessageDelayed(CAN_LOAD, FREE_TIME);
			Logger.debug(TAG,"Map Move load.....");
		}
	}

	@Override
	public void onMapLongClick(LatLng position) {

	}

	@Override
	public void onMapTouched(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			Logger.debug(TAG,"---- ACTION_UP ------");
			// Only the release arms a reload, so a drag triggers one load after it ends rather
			// than one per step.
			isTouchMove = true;
			break;
		}
	}

	@Override
	public void onMarkerClick(Object marker) {
		if (marker != null) {
			if (marker instanceof MarkerClusterModel) {
				MarkerClusterModel m = (MarkerClusterModel) marker;

				double c_zoom = rint(zoomLevel);
				if(c_zoom == 17.0){
					MarkerClustDialog picListDialog = new MarkerClustDialog(this);
					picListDialog.dataSource(m, zoomLevel,"");
					picListDialog.setListener(this);
					picListDialog.show();
				}
				else{
					c_zoom = (float)rint(zoomLevel)+2;
					if(c_zoom >= 17){
						c_zoom = 17;
					}
					jMap.animateToPositionWithZoom(new JLatLng(m.latitude
							, m.longitude), (int) c_zoom);
					zoomLevel = (int) c_zoom;
					// Clears the flag so the zoom animation's camera change does not add a second,
					// delayed load after the immediate one.
					isTouchMove = false ;
					handeler.removeCallbacksAndMessages(null);
					handeler.sendEmptyMessage(CAN_LOAD);
					Logger.debug(TAG,"Marker Click load.....");
				}
			}else if(marker instanceof JobIntent){
				Intent intent = new Intent(this, PersonDetailActivity.class);
				intent.putExtra("person", (JobIntent)marker);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes mPoiList directly, because the adapter was filled from that list in
		// the same order.
		PoiItem address_item =  (PoiItem) mPoiList.get(position);
		JLatLng point = new JLatLng(address_item.getLatLonPoint().getLatitude(),address_item.getLatLonPoint().getLongitude());
		jMap.animateToPosition(point);
		
		selectLocation = new LatLng(address_item.getLatLonPoint().getLatitude(),address_item.getLatLonPoint().getLongitude());

		addLocationMarker(address_item.getLatLonPoint().getLatitude(),address_item.getLatLonPoint().getLongitude());
		// The resulting camera move then schedules a reload around the picked place.
		isTouchMove = true;
		closeKeyboard();
		mPoiListView.setVisibility(View.GONE);
	}

	/**
	 * 开始POI搜索
	 */
	void search(String name, LatLonPoint location,String city) {
		// With a name, it forward-geocodes within the city and passes the first address on to
		// poiSearch. With only a location, it reverse-geocodes and lists the POIs around it. The
		// text watcher always passes a name.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				List<GeocodeAddress> addressList = result.getGeocodeAddressList();
				Iterator<GeocodeAddress> it = addressList.iterator();
				while (it.hasNext()) {
					GeocodeAddress address = it.next();
					// The list is cleared inside the loop, so a search with no addresses leaves
					// the previous results in place; the break keeps only the first address.
					mPoiList.clear();
					PoiItem item = new PoiItem("",address.getLatLonPoint(),name,address.getFormatAddress());
					item.setAdCode(address.getAdcode());
					mPoiList.add(item);
					poiSearch(address.getLatLonPoint());
					break;
				}
			}
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			}
		});
		if (name != null) {
			geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(name, city));
		} else if (location != null) {
			GeocodeSearch geocoderSearch_R = new GeocodeSearch(this);
			geocoderSearch_R
					.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
							Log.e("", "regeoi=" + rCode);
							RegeocodeAddress address = result.getRegeocodeAddress();
							mPoiList.clear();
							mPoiList.addAll(address.getPois());
							
							POIAdapter adapter = new POIAdapter<PoiItem>(getApplicationContext());
							adapter.add(mPoiList);
							mPoiListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							mPoiListView.setVisibility(View.VISIBLE);
						}
						@Override
						public void onGeocodeSearched(GeocodeResult result,int rCode) {
						}
					});
			// The 1000 and "autonavi" are the query's radius and coordinate type.
			geocoderSearch_R.getFromLocationAsyn(new RegeocodeQuery(location, 1000, "autonavi"));
		}
	}

	void poiSearch(LatLonPoint point) {
		// An empty keyword, type and city with a bound searches everything within RANGE of the
		// point, returning the first page of 20.
		PoiSearch.Query query = new PoiSearch.Query("", "", "");
		query.setPageSize(20);
		query.setPageNum(1);

		PoiSearch poiSearch = new PoiSearch(this, query);
		
		if (point != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(point, RANGE));
		}

		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			public void onPoiSearched(PoiResult result, int rCode) {
				List<PoiItem> m = result.getPois();
				if (m != null) {
					// Appended after the geocoded entry, so the list holds the searched place
					// first and then the nearby POIs.
					mPoiList.addAll(m);
				}
				// The list is shown only if nearby POIs were found; otherwise it stays as it was.
				if (m != null && m.size() > 0) {
					com.raltator.jobnowchina.ui.activity.Home.CompanyNearbyActivity.POIAdapter<PoiItem> adapter = new POIAdapter<PoiItem>(getApplicationContext());
					adapter.add(mPoiList);
					mPoiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					mPoiListView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
			}
		});
		poiSearch.searchPOIAsyn();
	}

	/**
	 * The type parameter named PoiItem hides the AMap class, which is why getView casts to the
	 * fully qualified name.
	 */
	class POIAdapter<PoiItem> extends BaseListAdapter {

		public POIAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; new rows are inflated without a parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(CompanyNearbyActivity.this.getApplicationContext())
						.inflate(R.layout.view_list_poi_item, null);
			}
			TextView item_title = (TextView) convertView.findViewById(R.id.textView1);
			TextView item_summary = (TextView) convertView.findViewById(R.id.textView2);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// The row icon is hidden for every entry; each row shows only the POI title and
			// snippet.
			imageView.setVisibility(View.INVISIBLE);
			
			com.amap.api.services.core.PoiItem entry = (com.amap.api.services.core.PoiItem) getItem(position);
			item_title.setText(entry.getTitle());
			item_summary.setText(entry.getSnippet());

			return convertView;
		}
	}

	@Override
	public void ondismiss() {}

	@Override
	public void onOption(String title, String... data) {
	}

}
