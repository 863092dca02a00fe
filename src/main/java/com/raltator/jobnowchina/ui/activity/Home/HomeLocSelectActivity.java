/*
 * Lets the user pick a city and returns it to the caller as a CityModel extra named loc_city. The
 * city can be the one found by network location, shown in the list's header row, or one from an
 * alphabetized list indexed by letter. onCreate shows four fixed cities and starts a location
 * request. Once the window is attached, load fills mCitys from a preference cache or, failing
 * that, from the server through getCityData, and initSticky rebinds the list and the side letter
 * bar to mCitys. The header row, the location callback and startLocation share the city label and
 * cityCode, and back is blocked until a city code and name are saved in preferences.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.CityListAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.CityModel;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.SideBar;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeLocSelectActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Full list that initSticky binds; it is created in onCreate, and load only fills it after
     * onCreate has finished because load runs from onAttachedToWindow.
     */
    private List<CityModel> mCitys = null;// 数据
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Number of header views initView adds to the list (the location row); item clicks subtract it
     * to get an adapter index.
     */
    private int headSize = 1;
    StickyListHeadersListView mListView = null;
    CityListAdapter mAdapter = null;

    private LocationManagerProxy mAMapLocationManager;

    /**
     * Header label showing the located city, the progress text or the failure text; its text
     * decides what a header click does.
     */
    TextView city;
    /**
     * Code of the located city; it stays empty until a successful fix, and while it is empty a
     * header click refuses to return a city.
     */
    String cityCode = "";


    /**
     * Preference keys under which the built city list and its side-bar letters are cached, so
     * later openings skip the server request.
     */
    final String PrefCityList = "CITYLIST";
    final String PreSideChars = "SIDECHARS";

    /**
     * Side-bar letters, one per section in list order, starting with "*" for the fixed cities.
     */
    private String[] sideChars;

    /**
     * Adds the four fixed cities, whose empty cityPY sorts them first and whose initial '*' puts
     * them in one section. Gives each server city the upper-cased first letter of its cityPY as
     * initial, collects the distinct letters into sideChars, caches both lists in preferences and
     * binds the list.
     */
    final void getCityData(List<CityModel> list1)
    {
        List<String> tmp1 = new ArrayList<String>();
        String curExt = "*";

        CityModel tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "北京";
        tmp2.cityPY = "";
        tmp2.cityCode = "010";
        tmp2.initial = '*';
        mCitys.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "上海";
        tmp2.cityCode = "021";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        mCitys.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "广州";
        tmp2.cityCode = "020";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        mCitys.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "深圳";
        tmp2.cityCode = "0755";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        mCitys.add(tmp2);

        // Sorting by cityPY first makes equal initials adjacent, so one pass collects each letter
        // once: for cityPY values beijing, changsha, chengdu the pass adds "*" at B, "B" at the
        // first C, and nothing at the second C.
        if (list1 != null && list1.size() > 0)
        {
            //排序
            Collections.sort(list1,new Comparator<CityModel>() {
                @Override
                public int compare(CityModel lhs, CityModel rhs) {
                    return lhs.cityPY.compareTo(rhs.cityPY);
                }
            });

            int size1 = list1.size();
            for (int i=0; i<size1; i++)
            {
                CityModel item = list1.get(i);
                char c = item.cityPY.toUpperCase().charAt(0);
                item.initial = c;

                mCitys.add(item);

                if (!curExt.equals(String.valueOf(c))) {
                    tmp1.add(curExt);
                    curExt = String.valueOf(c);
                }

            }
        }

        // The last open letter is only flushed here; in the trace above this adds "C", giving [*,
        // B, C], and with a null or empty list sideChars is just [*].
        tmp1.add(curExt);
        sideChars = new String[tmp1.size()];
        sideChars = tmp1.toArray(sideChars);

        String json2 = JSONArray.toJSON(sideChars).toString();

        PreferenceUtils.putString(PreSideChars, json2);

        //排序
        Collections.sort(mCitys,new Comparator<CityModel>() {
            @Override
            public int compare(CityModel lhs, CityModel rhs) {
                return lhs.cityPY.compareTo(rhs.cityPY);
            }
        });

        // The JSON written here is what load parses field by field on the next opening.
        String json = JSONArray.toJSON(mCitys).toString();

        PreferenceUtils.putString(PrefCityList, json);

        initSticky();
    }

    /**
     * Binds sideChars to the side bar and replaces the placeholder adapter from initView with one
     * over mCitys; sideChars and mCitys must both be filled before this is called.
     */
    private void initSticky() {


        sideBar = (SideBar) findViewById(R.id.loc_select_sideBar);
        sideBar.setChars(sideChars);

        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int s) {
                // Adapter-relative start of section s; the list's header views are added to turn
                // it into a list position.
                int position = mAdapter.getSectionStart(s);
                // 该字母首次出现的位置
                position += mListView.getHeaderViewsCount();
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });

        // A new adapter is needed because the one from initView holds its own temporary list, not
        // mCitys.
        mAdapter = new CityListAdapter(this, mCitys);

        //以下三行代码为StickyListHeaders 库
        mListView.setDrawingListUnderStickyHeader(true);
        mListView.setAreHeadersSticky(true);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Finds the list, adds the location header row and shows the four fixed cities at once, before
     * load has data. It also wires the header and item clicks, both of which end the activity with
     * a result.
     */
    private void initView() {

        List<CityModel> tmp1 = new ArrayList<CityModel>();
        CityModel tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "北京";
        tmp2.cityPY = "";
        tmp2.cityCode = "010";
        tmp2.initial = '*';
        tmp1.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "上海";
        tmp2.cityCode = "021";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        tmp1.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "广州";
        tmp2.cityCode = "020";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        tmp1.add(tmp2);

        tmp2 = new CityModel();
        tmp2.cityId = "11";
        tmp2.cityName = "深圳";
        tmp2.cityCode = "0755";
        tmp2.cityPY = "";
        tmp2.initial = '*';
        tmp1.add(tmp2);

        mListView = (StickyListHeadersListView) findViewById(R.id.loc_select_listview);

        mAdapter = new CityListAdapter(this, tmp1);

        // This inflated row is the single header view, which is why headSize is 1.
        View item = LayoutInflater.from(this).inflate(R.layout.view_city_location, null );

        mListView.addHeaderView(item);
        mListView.setAdapter(mAdapter);

        city = (TextView) item.findViewById(R.id.location_city);

        item.findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After a failed fix the header acts as a retry; otherwise it returns the located
                // city, and while cityCode is still empty (for example during locating) it only
                // shows a toast.
                if (city.getText().toString().equals(getString(R.string.city_local_fail))) {
                    startLocation();
                } else {
                    if (TextUtils.isEmpty(cityCode)) {
                        toast("未定位到位置");
                        return;
                    }

                    // Only the name and code are set on the returned model.
                    CityModel m1 = new CityModel();

                    m1.cityName = city.getText().toString();
                    m1.cityCode = cityCode;

                    Intent intent = new Intent();
                    intent.putExtra("loc_city", m1);
                    setResult(RESULT_OK, intent);
                    finish();
                    overrideExitTransition();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracting headSize turns the list position, which counts the header row, into
                // the adapter index.
                CityModel item = (CityModel) mAdapter.getItem(position - headSize);
                Intent intent = new Intent();
                intent.putExtra("loc_city", item);
                setResult(RESULT_OK, intent);
                finish();
                overrideExitTransition();
            }
        });
    }

    /**
     * Fills mCitys from the preference cache when one exists, binds it and returns early. If the
     * cache is empty or parsing throws, it falls through to a server request, whose success path
     * goes through getCityData.
     */
    private void load() {
        try {
            String json  = PreferenceUtils.getString2(PrefCityList);
            if (!TextUtils.isEmpty(json)) {
                Logger.debug("",json);

                JSONArray jsonArray = JSONArray.parseArray(json);
                for(int i = 0; i < jsonArray.size(); i++){
                    JSONObject jsonChild = (JSONObject)jsonArray.get(i);
                    CityModel city1 = new CityModel();
                    city1.cityName = jsonChild.getString("cityName");
                    city1.cityCode = jsonChild.getString("cityCode");
                    city1.cityPY = jsonChild.getString("cityPY");
                    // initial was cached as a string; its first character is restored.
                    city1.initial = jsonChild.getString("initial").toCharArray()[0];

                    mCitys.add(city1);
                }

                String json2  = PreferenceUtils.getString2(PreSideChars);
                Logger.debug("", json2);
                JSONArray jsonArray2 = JSONArray.parseArray(json2);
                // sideChars is only replaced when the cached letters parse to a non-null array.
                if (jsonArray2 != null) {
                    int size1 = jsonArray2.size();
                    sideChars = new String[size1];
                    for(int i = 0; i < size1; i++){
                        sideChars[i] = jsonArray2.getString(i);
                    }
                }

                initSticky();

                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }


        new JSHttp().post("/homepage/cities", Resp.CitylListResp.class, new PostResponseListener() {

            @Override
            public void onPostResponse(JSHttp http, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    Resp.CitylListResp resp = (Resp.CitylListResp) response;

                    getCityData(resp.citys);
                } else {
                    toast(response.msg);
                }
            }

        });
    }


    /**
     * Puts the progress text in the header and starts a network-only request. The manager is
     * created lazily because stopLocation destroys and clears it after each fix, so a retry needs
     * a new instance.
     */
    final void startLocation() {

        if (city != null) {
            city.setText(getString(R.string.locating));
        }

        Logger.error("", "HomeLocSelectActivity startLocation ......");

        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
        }
        mAMapLocationManager.setGpsEnable(false);
        // 纯网络定位；参数依次为定位provider、时间间隔、距离间隔（米）和定位监听者
        mAMapLocationManager.requestLocationData("lbs", -1, 100, this);

    }


    /**
     * Stops updates and releases the manager; clearing the field lets startLocation build a fresh
     * one, and a second call leaves the manager alone.
     */
    private void stopLocation() {

        hideLoading();
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * Loading waits for window attachment, after onCreate has created mCitys and the list views
     * that load and initSticky use.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        load();
    }

    @Override
    public void onBackPressed()
    {
        // Back only works when a city code and name are already stored in preferences; they are
        // copied into App before the activity closes, and otherwise a toast asks for a choice and
        // the activity stays open.
        boolean check = false;
        String cityCode2 = PreferenceUtils.getString2("CITYCODE");
        String address2 = PreferenceUtils.getString2("CITYNAME");

        if (!TextUtils.isEmpty(cityCode2) && !TextUtils.isEmpty(address2))
        {
            check = true;
            App.getInstance().cityName = cityCode2;
            App.getInstance().address = address2;
        }

        if (!check)
        {
            toast("请选择地址!");
        }
        else
        {
            super.onBackPressed();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_loc_select);
        initView();

		setTitle(R.string.city_selection);
        // mCitys is created after initView, which does not use it; it must exist before load runs.
        mCitys = new ArrayList<CityModel>();
		startLocation();
	}

    @Override
    protected void onDestroy() {
        // Releases the location manager so the activity stops receiving location callbacks.
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The android.location variant is left empty; results arrive through the AMapLocation overload
     * below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {

        // Updates are stopped on the first callback, so each startLocation call uses only one fix.
        stopLocation();

        // A null result or a nonzero error code puts the failure text in the header, which turns
        // the next header click into a retry.
        if (location == null || location.getAMapException().getErrorCode() != 0) {

            city.setText(getString(R.string.city_local_fail));

            return;
        }

        if (city != null) {
            city.setText(location.getCity());
        }

        // Setting cityCode lets the header return the located city; the coordinates are stored
        // app-wide in App.
        cityCode = location.getCityCode();

        App.getInstance().latitude = location.getLatitude();
        App.getInstance().longitude = location.getLongitude();

    }

}
