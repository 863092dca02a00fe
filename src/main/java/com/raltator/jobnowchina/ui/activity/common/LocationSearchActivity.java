/*
 * Lets the user pick a place on an AMap map and returns it to the calling screen as a serializable
 * LocationResult in the result intent. Typing two or more characters fetches input tips. Choosing
 * a tip or submitting the text geocodes the name, moves the map there and runs a nearby POI search
 * that fills a second list, with the geocoded place first. When the user drags the map and it
 * stops, a delayed POI search runs around the new center, gated by mSearchEnabled, which each
 * touch-down re-arms. Tapping a POI row stores it in mSelectedPoi and finishes through retData.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMyLocationChangeListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.amap.MapController;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.SearchTextField;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * Radius of the circular SearchBound that poiSearch uses around a point.
	 */
	private static final int RANGE = 1000;

	/**
	 * Result payload put in the result intent under NAME; the same key is also read from the
	 * launching intent to preset the map position.
	 */
	public static class LocationResult implements Serializable {

		public static final String NAME = "RESULT";

		public String address;
		public double lati;
		public double longi;

		public String cityCode;
		public String city;
		public String district;
	}

	AMap mMap; // 地图控制器对象

	/**
	 * Both lists report taps to this activity's onItemClick, which tells them apart by reference.
	 */
	ListView mTipListView, mPoiListView;
	SearchTextField mSearchField;
	/**
	 * Backing lists handed to freshly built adapters on every result; mPoiList is cleared by
	 * callers before a new search because poiSearch only appends to it.
	 */
	List<Tip> mTipList;
	List<PoiItem> mPoiList;

	/**
	 * Set only when a POI row is tapped, just before retData reads it.
	 */
	PoiItem mSelectedPoi;

	/**
	 * Pending delayed camera search, kept so that a later camera stop can cancel it before it
	 * runs.
	 */
	Runnable mSearchRunnable;

	/**
	 * Starts true, so the first camera stop after launch searches; each camera stop that searches
	 * sets it false, and only a touch-down sets it true again, so later moveMap animations alone
	 * do not start a search.
	 */
	boolean mSearchEnabled = true;
	/**
	 * True when the launching intent carried a LocationResult; device-location following is then
	 * skipped.
	 */
	boolean mHasLatLon = false;

	Handler mSearchHandler = new Handler();

	/**
	 * Read from the launching intent and may be null; when non-empty it overrides the tip's adcode
	 * in the name search.
	 */
	String cityCode = "";

	/**
	 * Finishes with RESULT_OK only when a POI is selected and both its snippet and title are
	 * non-empty; otherwise it shows a toast and the screen stays open.
	 */
	private void retData() {
		LocationResult result = new LocationResult();
		if (mSelectedPoi != null) {
			if (!TextUtils.isEmpty(mSelectedPoi.getSnippet())
					&& !TextUtils.isEmpty(mSelectedPoi.getTitle())) {
				// Since the check above requires a non-empty snippet, this branch always yields
				// the snippet.
				result.address = TextUtils.isEmpty(mSelectedPoi.getSnippet()) ? mSelectedPoi
						.getTitle() : mSelectedPoi.getSnippet(); // some could
																	// be null
				result.lati = mSelectedPoi.getLatLonPoint().getLatitude();
				result.longi = mSelectedPoi.getLatLonPoint().getLongitude();
				// City falls back to the snippet text when the POI has no city name.
				result.city = TextUtils.isEmpty(mSelectedPoi.getCityName()) ? mSelectedPoi.getSnippet() : mSelectedPoi.getCityName();
				result.cityCode = mSelectedPoi.getCityCode();
				result.district = mSelectedPoi.getAdName(); // 区
				Logger.debug("", "==== Latitude ="+result.lati+" === Longitude="+result.longi);
				Intent intent = new Intent();
				intent.putExtra(LocationResult.NAME, result);
				setResult(RESULT_OK, intent);
				finish();
				overrideExitTransition();
			} else {
				toast("获取详细位置信息失败,请重试!");
			}
		} else
			toast("获取位置失败!");
	}

	/**
	 * Each qualifying camera stop clears and hides the POI list, cancels the pending search and
	 * schedules a new one 1000 ms later around the stop position. Example: the user drags, the map
	 * stops and a search is queued; within the second the user touches and drags again, and on the
	 * second stop the first runnable is removed, so only the final center is searched.
	 */
	private void setCameraChangeListener() {
		mMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(final CameraPosition position) {
				if (mSearchEnabled) {
					Log.i("map", "onCameraChangeFinish");

					mPoiList.clear();
					mPoiListView.setVisibility(View.INVISIBLE);

					if (mSearchRunnable != null)
						mSearchHandler.removeCallbacks(mSearchRunnable);
					mSearchRunnable = new Runnable() {
						@Override
						public void run() {
							poiSearch(
									null,
									new LatLonPoint(position.target.latitude,
											position.target.longitude));
						}
					};
					mSearchHandler.postDelayed(mSearchRunnable, 1000);
					mSearchEnabled = false;
				}
			}

			@Override
			public void onCameraChange(CameraPosition position) {
			}
		});
	}

	/**
	 * Copies the current camera (zoom, tilt, bearing) and replaces only its target; the animation
	 * ends in onCameraChangeFinish, which may start a nearby search if mSearchEnabled is still
	 * true.
	 */
	void moveMap(LatLng latlng) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition
				.builder(mMap.getCameraPosition()) // current Camera
				.target(latlng).build()); // set new camera's location
		mMap.animateCamera(cameraUpdate);
	}

	/**
	 * Converts a search-service point to the map library's LatLng.
	 */
	void moveMap(LatLonPoint target) {
		moveMap(new LatLng(target.getLatitude(), target.getLongitude()));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		setTitle(null);
		Intent intent = getIntent();
		cityCode = intent.getStringExtra("cityCode");
		try {
			MapsInitializer.initialize(this);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		try {
			MapsInitializer.initialize(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SupportMapFragment mapfragment = new SupportMapFragment();
		// executePendingTransactions runs the add immediately, so the fragment is attached before
		// getMap is called on the next line; every later use of mMap depends on this.
		getSupportFragmentManager().beginTransaction().add(R.id.map_container, mapfragment).commit();
		getSupportFragmentManager().executePendingTransactions();
		mMap = mapfragment.getMap();

		UiSettings mUiSettings = mMap.getUiSettings();
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);
 
		// A finger going down re-arms the camera search so the next stop after a user drag
		// searches.
		mMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mSearchEnabled = true;
				}
					break;
				default:
					break;
				}
			}
		});

		mPoiList = new ArrayList<>();
		mTipList = new ArrayList<>();
		mTipListView = (ListView) findViewById(R.id.tipListView);
		mTipListView.setOnItemClickListener(this);

		mPoiListView = (ListView) findViewById(R.id.poiListView);
		mPoiListView.setOnItemClickListener(this);

		mSearchField = (SearchTextField) findViewById(R.id.search_field);
		// Pressing the IME Done key searches the typed name with no city code from the tip, then
		// hides the keyboard.
		mSearchField.getEdit().setOnEditorActionListener(
				new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean consumed = false;

						if (actionId == EditorInfo.IME_ACTION_DONE) { // User
																		// pressed
																		// action
																		// key
							mSearchField.getEdit().clearFocus();
							search(mSearchField.getEdit().getText().toString(), null,
									null);
							closeKeyboard();
							consumed = true;
						}

						return consumed;
					}
				});

		// A preset result fills the field and centers the map; with none, a MapController is
		// attached and every reported location change recenters the map.
		Intent i = getIntent();
		LocationResult res = (LocationResult) i.getSerializableExtra(LocationResult.NAME);
		if (res != null) {
			mSearchField.getEdit().setText(res.address);
			mHasLatLon = true;
			moveMap(new LatLng(res.lati, res.longi));
			setCameraChangeListener();
		}
		if (!mHasLatLon) {
			setCameraChangeListener();
 
			new MapController(mMap, this);
			mMap.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {

				@Override
				public void onMyLocationChange(Location location) {
					moveMap(new LatLng(location.getLatitude(), location.getLongitude()));
				}
			});
		} 
		
		// Acts only while the field is focused, so programmatic setText after focus is cleared
		// does not fetch tips. Trimmed text shorter than 2 characters hides the tip list;
		// otherwise tips are requested with an empty city.
		mSearchField.getEdit().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void afterTextChanged(Editable s) {
				if (mSearchField.getEdit().isFocused()) {
					String newText = s.toString().trim();
					if (newText.length() < 2) {
						mTipListView
								.setVisibility(View.INVISIBLE);
					} else {
						Inputtips inputTips = new Inputtips(LocationSearchActivity.this,
								new InputtipsListener() {

									@Override
									public void onGetInputtips(List<Tip> tips,
											int rCode) {
										// On result code 0 the tip list is replaced and a new
										// adapter is set; the list becomes visible only if at
										// least one tip came back.
										if (rCode == 0) {
											mTipList.clear();
											mTipList.addAll(tips);
											TIPAdapter adapter = new TIPAdapter(
													LocationSearchActivity.this,
													getApplicationContext());
											adapter.add(mTipList);
											mTipListView.setAdapter(adapter);
											adapter.notifyDataSetChanged();
											if (mTipList.size() > 0)
												mTipListView
														.setVisibility(View.VISIBLE);
										}
									}
								});
						try {
							inputTips.requestInputtips(newText, "");// 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * A tapped tip geocodes its name with the tip's adcode. A tapped POI recenters the map,
	 * becomes the selection and is returned at once.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == mTipListView) {
			if (!CommonUtils.isEmpty(mTipList)) {
				Tip t = mTipList.get(position);
				search(t.getName(), null, t.getAdcode());
				// Focus is cleared before setText so the text watcher ignores this change and the
				// tip list is not reopened.
				mSearchField.getEdit().clearFocus();
				mSearchField.getEdit().setText(t.getName());
			}
		} else if (parent == mPoiListView) {
			if (!CommonUtils.isEmpty(mPoiList)) {
				PoiItem poi = mPoiList.get(position); 
				moveMap(new LatLng(poi.getLatLonPoint().getLatitude(), poi
						.getLatLonPoint().getLongitude()));

				mSelectedPoi = poi; 

				retData(); 
			}
		}
	}

	
	@Override
	public void onRightButtonPressed() {
		String text = mSearchField.getEdit().getText().toString();
		if (!TextUtils.isEmpty(text))
			search(text, null, null);
		else
			toast(mSearchField.getEdit().getHint().toString());
	}

	/**
	 * Queries 20 POIs (page 1) with an empty keyword, limited to a RANGE circle around point when
	 * one is given. Results are appended to mPoiList. If item is given, it takes the first
	 * result's city code and area name and is inserted at index 0. Example: a geocoded place plus
	 * 20 nearby results shows 21 rows with the place on top. With no results, item is not added
	 * and the list stays hidden.
	 */
	void poiSearch(final PoiItem item, final LatLonPoint point) {
		PoiSearch.Query query = new PoiSearch.Query("", "", "");
		query.setPageSize(20);
		query.setPageNum(1);

		PoiSearch poiSearch = new PoiSearch(this, query);

		if (point != null)
			poiSearch.setBound(new SearchBound(point, RANGE));

		poiSearch.setOnPoiSearchListener(new OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int rCode) {
				List<PoiItem> poiList = result.getPois();
				if (poiList != null)
					mPoiList.addAll(poiList);
				if (poiList != null && poiList.size() > 0) {
					if (item != null) {
						item.setCityCode(poiList.get(0).getCityCode());
						item.setAdName(poiList.get(0).getAdName());
						mPoiList.add(0, item);
					}
					POIAdapter adapter = new POIAdapter(LocationSearchActivity.this,
							getApplicationContext());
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
	 * Hides tips and the keyboard, then either geocodes name or reverse-geocodes point; when name
	 * is non-null, point is ignored.
	 */
	void search(final String name, final LatLonPoint point, String cityCode_) {
		mTipListView.setVisibility(View.INVISIBLE);

		closeKeyboard();

		GeocodeSearch geocoderSearch = new GeocodeSearch(this);

		geocoderSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				if (result == null || result.getGeocodeAddressList() == null)
					return;
				// The loop body ends in break, so only the first geocoded address is used: the
				// list is cleared, the map moves there, and a synthetic PoiItem with the name as
				// title and the formatted address as snippet is searched around it.
				List<GeocodeAddress> geoAddressList = result.getGeocodeAddressList();
				// only the first address is used
				for (GeocodeAddress address : geoAddressList) {
					mPoiList.clear();
					moveMap(address.getLatLonPoint());
					poiSearch(
							new PoiItem("",address.getLatLonPoint(), name, address
									.getFormatAddress()), address.getLatLonPoint());
					break;
				}
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

			}
		});
		if (name != null) {
			// The activity-level cityCode, when non-empty, wins over the caller's code. For
			// example, a tip adcode is replaced by the intent's cityCode if one was passed.
			String cityCode = cityCode_;
			if(!TextUtils.isEmpty(LocationSearchActivity.this.cityCode))
				 cityCode = LocationSearchActivity.this.cityCode;
			geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(name,
					cityCode));
		} else if (point != null) {
			// The point path uses a separate searcher whose reverse-geocode callback fills the POI
			// list straight from the address's POIs, with no nearby POI search.
			GeocodeSearch geocoderSearch2 = new GeocodeSearch(this);

			geocoderSearch2.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					Log.e("", "regeoi=" + rCode);
					RegeocodeAddress address = result.getRegeocodeAddress();
					mPoiList.clear();
					mPoiList.addAll(address.getPois());
					moveMap(point);

					POIAdapter adapter = new POIAdapter(LocationSearchActivity.this,
							getApplicationContext());
					adapter.add(mPoiList);
					mPoiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					mPoiListView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
				}
			});

			// Reverse geocodes within a radius of 1000 using AMap coordinates.
			geocoderSearch2.getFromLocationAsyn(new RegeocodeQuery(point, 1000,
					GeocodeSearch.AMAP));
		}
	}

	/**
	 * Shows each Tip's name in text1 of view_list_text_item, inflating a row only when none is
	 * recycled; the activity reference supplies the inflation context.
	 */
	class TIPAdapter extends BaseListAdapter {
		final LocationSearchActivity activity;

		public TIPAdapter(LocationSearchActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater vi = LayoutInflater.from(activity.getApplicationContext());
				view = vi.inflate(R.layout.view_list_text_item, null);
			}

			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			Tip tip = (Tip) getItem(position);
			textView.setText(tip.getName());
			return view;
		}
	}

	/**
	 * Shows each PoiItem's title and snippet, hides the row's image view and logs the POI's area
	 * and city codes.
	 */
	class POIAdapter extends BaseListAdapter {
		final LocationSearchActivity activity;

		public POIAdapter(LocationSearchActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater vi = LayoutInflater.from(activity.getApplicationContext());
				view = vi.inflate(R.layout.view_list_poi_item, null);
			}

			TextView title = (TextView) view.findViewById(R.id.textView1),
					summary = (TextView) view.findViewById(R.id.textView2);

			((ImageView) view.findViewById(R.id.imageView)).setVisibility(View.INVISIBLE);

			PoiItem poi = (PoiItem) getItem(position);
			title.setText(poi.getTitle());
			summary.setText(poi.getSnippet()); 

			Logger.info("poi",""+String.format("title=%s|adcode=%s|adname=%s|citycode=%s|cityname=%s", poi.getTitle(), 
					poi.getAdCode(), poi.getAdName(), poi.getCityCode(), poi.getCityName()));
			return view;
		}
	}
}
