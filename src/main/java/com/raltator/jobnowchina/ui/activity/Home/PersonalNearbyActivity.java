/*
 * Drives a job map. A location fix centres the camera, stores the city code and enables the search
 * box, and markers for the visible region are then fetched through the handler's CAN_LOAD message.
 * Each marker fetch goes through loadData. Its reply, in MapMarkerResponseListener, posts
 * DEFAULT_MARKER so that handleMessage redraws the selected point, the user's position and the
 * user's intentions. Search text passes through SearchTextWatcher and the geocode listeners into
 * mPoiList, which is shown in mPoiListView, and tapping an entry recentres the map. Cluster,
 * intention and long-press dialogs report back through onPostResponse and onOption.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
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
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.raltator.jobnowchina.amap.DataCallback;
import com.raltator.jobnowchina.amap.GeocodeSearcher;
import com.raltator.jobnowchina.amap.JLatLng;
import com.raltator.jobnowchina.amap.MapController;
import com.raltator.jobnowchina.amap.MapEventListener;
import com.raltator.jobnowchina.amap.OnMarkerSelectedListener;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Constant;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.MarkerClusterModel;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.job.QuickJobDetailActivity;
import com.raltator.jobnowchina.ui.widget.dialog.HomeDialogOptionListener;
import com.raltator.jobnowchina.ui.widget.dialog.MapLongClickDialog;
import com.raltator.jobnowchina.ui.widget.dialog.MarkerClustDialog;
import com.raltator.jobnowchina.ui.widget.dialog.MyIntentDialog;
import com.raltator.jobnowchina.ui.widget.dialog.ReleaseIntentDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Map screen that shows clustered job markers for the visible region. Markers reload after a
 * location fix, after a cluster tap, after my intentions change, and 2000 ms after the camera
 * settles from a touch or an explicit recentre.
 */
public class PersonalNearbyActivity extends BaseActivity implements View.OnClickListener, LocationSource.OnLocationChangedListener, MapEventListener, OnMarkerSelectedListener, AdapterView.OnItemClickListener, HomeDialogOptionListener, Handler.Callback {
    static final String TAG = PersonalNearbyActivity.class.getSimpleName();
    /**
     * Last zoom seen in onMapMove, kept within the cluster zoom range. It is rounded and sent as
     * zoomLevel with each marker request, and it decides what a cluster tap does.
     */
    private float zoomLevel = 15;
    /**
     * Delay in milliseconds between the camera settling after a touch and the marker reload.
     */
    private final static int FREE_TIME = 2000;
    /**
     * Handler message codes. CAN_LOAD runs loadData, and DEFAULT_MARKER redraws the overlay
     * markers after a marker reply.
     */
    private final static int CAN_LOAD = 93;
    private final static int DEFAULT_MARKER = 94;
    private final static int RANGE = 1000;
    private final static int defaultLevel = 15;

    private MapView mapView;
    MapController jMap;
    private JSHttp http;
    /**
     * Set by a finger lift, the my-location button or a POI tap, so that the next camera change
     * schedules a reload. onMapMove clears it as soon as it is used, and camera changes while it
     * is false schedule nothing.
     */
    private boolean isTouchMove = false;

    /**
     * Built in onCreate with this activity as its callback and used by the listener classes too.
     * Clearing its queue is how pending reloads are dropped.
     */
    Handler  handeler;

    /**
     * Set in onDestroy so that later location fixes and queued messages are ignored.
     */
    private boolean destroyed = false;

    /**
     * City code from the last good fix. It is null until then and is sent as it stands with each
     * marker request and keyword search.
     */
    String   c_cityCode;

    EditText   searchEd;


    @Override
    public void hidenLoading() {
        hideLoading();
    }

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
        // The search listeners clear and fill this one list in place, so it must exist before any
        // of them runs.
        mPoiList = new ArrayList<PoiItem>();
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle forwarded, starting with onCreate, before setUp reads
        // getMap().
        mapView.onCreate(savedInstanceState);
        setUp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Drops any pending reload so that no marker request starts while the screen is paused.
        handeler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared and the request cancelled, so messages or
        // fixes arriving during teardown are ignored.
        destroyed = true;
        handeler.removeCallbacksAndMessages(null);
        if (http != null) http.cancel();
        super.onDestroy();
        mapView.onDestroy();
    }

    private void setUp() {
        // Registers this activity for each map callback and starts location updates through
        // activate. The search box stays disabled until a fix supplies a city code.
        jMap = new MapController(mapView.getMap(), this);
        jMap.setMapLoadedCallback(this);
        jMap.setMapLongClickCallback(this);
        jMap.setMapTouchCallback(this);
        jMap.setCameraChangeCallback(this);
        jMap.setListener(this);
        jMap.activate(this);
        searchEd.setEnabled(false);
        searchEd.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.my_loc:
                // Recentres on the last saved fix. Setting isTouchMove makes the camera change
                // that follows schedule a reload.
                JLatLng  n_LatLng = MapController.loadLastPosition(this);
                jMap.animateToPosition(n_LatLng);
                isTouchMove = true;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes mPoiList directly, which works because the adapter is always built from
        // this same list.
        PoiItem  item = mPoiList.get(position);
        JLatLng  n_LatLng = new JLatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        jMap.animateToPosition(n_LatLng);
        // Remembered so that DEFAULT_MARKER can draw this pin again after the markers are
        // replaced.
        selectLocation = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        addLocationMarker(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        isTouchMove = true;
        closeKeyboard();
        mPoiListView.setVisibility(View.GONE);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (destroyed) {
            return;
        }
        if (location == null) {
            toast(R.string.location_tips);
        } else if (location instanceof AMapLocation) {
            AMapLocation aMapLocation = (AMapLocation) location;
            // A fix with a non-zero error code is ignored. Only a good fix recentres the map,
            // saves the position, sets the city code and triggers a load.
            if( aMapLocation.getAMapException().getErrorCode() == 0){
                jMap.animateToPosition(new JLatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude()));
                myLocation = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                jMap.addPointMarker(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                MapController.saveLastPosition(this, new JLatLng(location.getLatitude(), location.getLongitude()));
                c_cityCode=((AMapLocation) location).getCityCode();
                searchEd.setEnabled(true);
                if (User.isLogined()) {
                    // For a logged-in user the intentions are fetched too, and their reply sends a
                    // second CAN_LOAD.
                    loadMyIntents();
                }
                // Any delayed reload is replaced by an immediate one for the new position.
                handeler.removeCallbacksAndMessages(null);
                handeler.sendEmptyMessage(CAN_LOAD);
                Logger.debug(TAG,"定位成功load.....");

            }
        }
    }

    @Override
    public void onMapLoaded() {

    }

    /** Offers the long-pressed point, with its address, for publishing an intention there. */
    @Override
    public void onMapLongClick(final LatLng point) {
        new GeocodeSearcher(this, new DataCallback() {
            @Override
            public void dataCallback(boolean success, Object response) {
                // A failed reverse geocode shows nothing.
                if (success) {
                    MapLongClickDialog dialog = new MapLongClickDialog(PersonalNearbyActivity.this);
                    dialog.dataSource(point, (RegeocodeAddress) response);
                    dialog.setListener(PersonalNearbyActivity.this);
                    dialog.show();
                }
            }
        }).searchAddress(new LatLonPoint(point.latitude, point.longitude));
    }

    @Override
    public void onMapMove(CameraPosition cameraPosition) {
        // Clamps the zoom to the cluster range. For example, pinching out below clusterMinZoom
        // animates back to clusterMinZoom at the same centre. A later callback at the clamped zoom
        // then compares equal and does nothing more.
        if(zoomLevel!=cameraPosition.zoom){
            zoomLevel= cameraPosition.zoom;
            Logger.debug("","level = "+zoomLevel);
            if(zoomLevel<jMap.clusterMinZoom){
                zoomLevel=jMap.clusterMinZoom;
                JLatLng n_LatLng=new JLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                jMap.animateToPositionWithZoom(n_LatLng, zoomLevel);
            }else if(zoomLevel>jMap.clusterMaxZoom){
                zoomLevel=jMap.clusterMaxZoom;
                JLatLng n_LatLng=new JLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                jMap.animateToPositionWithZoom(n_LatLng, zoomLevel);
            }
        }
        // Debounce: each settled move after a touch restarts the FREE_TIME timer. For example, two
        // drags one second apart load once, 2000 ms after the second.
        if (isTouchMove) {
            isTouchMove = false;
            handeler.removeCallbacksAndMessages(null);
            handeler.sendEmptyMessageDelayed(CAN_LOAD, FREE_TIME);
            Logger.debug(TAG, "Map Move load.....");
        }
    }

    @Override
    public void onMapTouched(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Only the finger lift is noted here; the camera change that follows it does the
            // scheduling.
            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "---- ACTION_UP ------");
                isTouchMove = true;
                break;
        }
    }

    @Override
    public void onMarkerClick(Object clusterModel) {
        if (clusterModel != null && (clusterModel instanceof MarkerClusterModel)) {
            MarkerClusterModel model = (MarkerClusterModel) clusterModel;
            // A single marker opens its job only when type is 1; other single types do nothing.
            if (model.count == 1) {
                if(model.type==1){
                    NetPartTimeJob  job=model.job;
                    if(job!=null){
                        Intent intent = new Intent(this, QuickJobDetailActivity.class);
                        intent.putExtra("jobId", job.id);
                        startActivity(intent);
                    }
                }
            } else if (Math.rint(zoomLevel) == 17) {
                // at full zoom a cluster is shown as a list dialog
                MarkerClustDialog dialog = new MarkerClustDialog(this);
                dialog.dataSource(model, zoomLevel, "");
                dialog.setListener(this);
                dialog.show();
            } else {
                // Otherwise the map zooms two levels in, towards the cluster, capped at
                // clusterMaxZoom. For example, zoom 14.6 rounds to 15 and goes to 17, unless the
                // cap is lower.
                int nextLevel = (int) Math.rint(zoomLevel) + 2;
                if (nextLevel >jMap.clusterMaxZoom) {
                    nextLevel = jMap.clusterMaxZoom;
                }
                JLatLng n_LatLng=new JLatLng(model.latitude, model.longitude);
                jMap.animateToPositionWithZoom(n_LatLng, nextLevel);
                zoomLevel=nextLevel;
                // The reload is sent at once instead of through the touch debounce. isTouchMove is
                // cleared so that the zoom animation does not schedule a second reload.
                isTouchMove = false;
                handeler.removeCallbacksAndMessages(null);
                handeler.sendEmptyMessage(CAN_LOAD);
            }
        } else if (clusterModel instanceof JobIntent) {
            // one of my intentions: all of them, a long press deleting one
            MyIntentDialog dialog = new MyIntentDialog(this);
            dialog.dataSource(getString(R.string.job_intent), myIntents);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public void onPostResponse(boolean success, String httpTage, String tag, Object obj) {
        // Each dialog action reports through tag, and only itemClick needs both success and a job
        // object to act.
        if (success && tag.equals("itemClick")) {
            if(obj instanceof NetPartTimeJob){
                NetPartTimeJob  job=(NetPartTimeJob)obj;
                Intent intent = new Intent(this, QuickJobDetailActivity.class);
                intent.putExtra("jobId", job.id);
                startActivity(intent);
            }
        } else if (tag.equals("releaseJob")) {
            // the new intention comes onto the map with the others
            if (success) {
                loadMyIntents();
            } else {
                // On failure httpTage carries the message to show.
                toast(httpTage);
            }
        } else if (tag.equals("delIntent")) {
            // The deletion is posted here. Once the server confirms it, the intentions are
            // reloaded, and that reload refreshes the markers as well.
            JSHttp del = new JSHttp();
            del.putToBody("id", ((JobIntent) obj).id);
            del.post(Constant.URL_JOBINTENT_DEL, Resp.SimpleResp.class, new PostResponseListener() {
                @Override
                public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                    if (response.success) {
                        loadMyIntents();
                    } else {
                        toast(response.msg);
                    }
                }
            });
        }
    }

    /** My intentions (URL_MAP_INTENT), then the markers again with them. */
    void loadMyIntents() {
        new JSHttp().post(Constant.URL_MAP_INTENT, Resp.HomeMyIntentResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                if (response.success) {
                    // The list is replaced as a whole, and DEFAULT_MARKER walks it after each
                    // marker reply.
                    myIntents = ((Resp.HomeMyIntentResp) response).myJobIntent;
                    handeler.sendEmptyMessage(CAN_LOAD);
                }
            }
        });
    }

    @Override
    public void ondismiss() {

    }

    /**
     * The map sheet's option that carries a city code (option, latitude, longitude, address, city
     * code) publishes an intention at its point.
     */
    @Override
    public void onOption(String tag, String... params) {
        // The length check makes sure index 4 exists. The coordinates arrive as strings and go
        // through parseDouble.
        if ("ReleaseJob".equals(tag) && params.length > 4) {
            ReleaseIntentDialog dialog = new ReleaseIntentDialog(this);
            dialog.dataSource(new LatLng(Double.parseDouble(params[1]), Double.parseDouble(params[2])), params[3], params[4]);
            dialog.setListener(this);
            dialog.show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false in every case, so the Handler's own handleMessage is called afterwards as
        // well.
        if (destroyed) {
            return false;
        }
        switch (msg.what) {
            case CAN_LOAD:
                loadData(c_cityCode);
                break;
            case DEFAULT_MARKER:
                // Only points with a positive latitude are redrawn.
                if(selectLocation!=null && selectLocation.latitude>0){
                    addLocationMarker(selectLocation.latitude, selectLocation.longitude);
                }
                if(myLocation!=null && myLocation.latitude>0){
                    jMap.addPointMarker(myLocation);
                }
                for (JobIntent intent : myIntents) {
                    jMap.addMarkerForObject(intent);
                }
                break;
        }
        return false;
    }

    //===============================================================================================
    // LOAD MAP INFO
    //===============================================================================================
    private synchronized void loadData(String t_city_ode) {
        Logger.debug("", "t_city_ode = " + t_city_ode);
        VisibleRegion  visibleRegion=jMap.getVisibleRegion2();
        if (http != null) http.cancel();
        http = new JSHttp();
        // The view is sent as two corners: nearLeft as the lb values and farRight as the rt
        // values.
        http.putToBody("lbLongitude", visibleRegion.nearLeft.longitude);
        http.putToBody("lbLatitude", visibleRegion.nearLeft.latitude);
        http.putToBody("rtLongitude", visibleRegion.farRight.longitude);
        http.putToBody("rtLatitude", visibleRegion.farRight.latitude);
        // Math.rint rounds to the nearest integer, and halves go to the even one: 15.4 sends 15
        // and 16.5 sends 16.
        http.putToBody("zoomLevel", (int)Math.rint(zoomLevel));
        http.putToBody("cityCode", t_city_ode);
        http.putToBody("currentRole", 1);
        http.post("/homepage/map", Resp.PersonalMapMarkerResp.class, new MapMarkerResponseListener(this));
    }

    void  poiSearch(LatLonPoint point) {
        // The query has an empty keyword, page size 20 and page 1, so it asks for the first 20
        // POIs. It is bounded to a 1000 m circle around the point; a null point sets no bound.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(this, query);
        if (point != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));
        }
        // The results are appended to mPoiList, after the geocoded entry that
        // KeywordGeocodeListener put there.
        poiSearch.setOnPoiSearchListener(new PoiSearchResultListener(this));
        poiSearch.searchPOIAsyn();
    }

    void search(String keyword, LatLonPoint point, String cityCode) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new KeywordGeocodeListener(this, keyword));

        // A keyword takes priority. The point branch runs only when keyword is null: it
        // reverse-geocodes within 1000 m in AMap coordinates, and its listener replaces the list
        // with the POIs near that address.
        if (keyword != null) {
            geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(keyword, cityCode));
        } else if (point != null) {
            GeocodeSearch   g = new GeocodeSearch(this);
            g.setOnGeocodeSearchListener(new RegeocodeListener(this));
            g.getFromLocationAsyn(new RegeocodeQuery(point, 1000, GeocodeSearch.AMAP));
        }
    }

    //===============================================================================================
    // ADD LOCATION MARKER
    //===============================================================================================
    private Marker marker = null;
    /**
     * The user's last good fix, redrawn by DEFAULT_MARKER.
     */
    LatLng        myLocation;
    /**
     * The point picked from the POI list, redrawn by DEFAULT_MARKER.
     */
    LatLng        selectLocation;
    /**
     * Starts empty so that DEFAULT_MARKER can walk it before the first intentions reply arrives.
     */
    List<JobIntent> myIntents = new ArrayList<JobIntent>();
    /**
     * Adds a non-draggable pin straight onto the underlying map and keeps the new marker in
     * marker.
     */
    private void addLocationMarker(double latitude, double longitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei)).draggable(false);
        marker = jMap.getMap().addMarker(markerOptions);
    }
    private void removeMarker() {
        jMap.removeMarker(marker);
        marker = null;
    }

    /**
     * Shared with the POI listeners: they fill mPoiList and bind mPoiListView, and onItemClick
     * reads entries back from the same list by position.
     */
    ListView  mPoiListView;
    List<PoiItem> mPoiList;

}
