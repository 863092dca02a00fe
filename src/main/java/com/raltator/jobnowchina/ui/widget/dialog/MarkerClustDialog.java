/*
 * Bottom dialog listing the people, job intents and jobs inside one map marker cluster. dataSource
 * stores the cluster, zoom and loc. setUiBeforShow reverse-geocodes the cluster centre into a
 * place label. When the show animation ends, animateEnd posts the first page request to
 * /homepage/polymer, and each load-more adds one to pageStart and posts again. Responses append to
 * listObject, the list shared with JobListAdapter2. Item clicks send the tapped object to the
 * listener with tag "itemClick". onCreateView must have run before any load, since it creates the
 * list and the adapter.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.raltator.jobnowchina.adapter.JobListAdapter2;
import com.raltator.jobnowchina.amap.DataCallback;
import com.raltator.jobnowchina.amap.GeocodeSearcher;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.HomeMapPerson;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.MarkerClusterModel;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.widget.BaseListView;
import com.raltator.jobnowchina.ui.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class MarkerClustDialog extends BottomBaseDialog {

	View view;

	private Context context;

	MarkerClusterModel clusterModel;
	float zoomLevel;

	BaseListView listView;
	List<Object> listObject;
	JobListAdapter2 homeListAdapter;

	/**
	 * The first request asks for page 1, and onLoadMore increments before posting, so the next
	 * request asks for page 2.
	 */
	int pageStart = 1;

	HomeDialogOptionListener listener;
	private String loc;

	public MarkerClustDialog(Context context) {
		super(context);
		this.context = context;
	}

	final void loadClusterData(MarkerClusterModel clusterModel, float zoomLevel) {
		JSHttp http = new JSHttp();
		http.putToBody("type", clusterModel.type);
		// Math.rint rounds to the nearest integer with halves going to even, so 12.5 is sent as 12
		// and 13.5 as 14.
		http.putToBody("zoomLevel", (int) Math.rint(zoomLevel));
		http.putToBody("polymerId", clusterModel.id);
		http.putToBody("pageStart", pageStart);
		http.post("/homepage/polymer", Resp.HomeListResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp request, BaseResponse response) {
				// A failed response changes nothing in the list, and an already incremented
				// pageStart stays incremented.
				if (response.success) {
					Resp.HomeListResp marker = (Resp.HomeListResp) response;

					// Only page 0 clears the list; every other page appends to it.
					if (pageStart == 0) {
						listObject.clear();
					}
					listSort(marker.model);
					// hasNextPage of 0 makes the argument true, telling the list no more pages
					// remain.
					listView.onLoadEnd(marker.model.hasNextPage == 0);
				}
			};

		});
		
	}

	public void dataSource(MarkerClusterModel clusterModel, float zoomLevel, String loc) {
		this.clusterModel = clusterModel;
		this.zoomLevel = zoomLevel;
		this.loc = loc;
	}

	@Override
	protected void animateEnd() {
		loadClusterData(clusterModel, zoomLevel);
	}

	@Override
	public void setUiBeforShow() {
		if (clusterModel != null) {
			// The label is applied only when the search succeeds, using the same district,
			// township and building-or-neighborhood formula as the long-click dialog.
			new GeocodeSearcher(getContext(), new DataCallback() {
				@Override
				public void dataCallback(boolean b, Object data) {
					if (b) {
						RegeocodeAddress address = (RegeocodeAddress) data;
						String local = address.getDistrict() + address.getTownship()
								+ (TextUtils.isEmpty(address.getBuilding()) ? address.getNeighborhood() : address.getBuilding());
						((TextView) view.findViewById(R.id.marker_cluster_txt)).setText(local);
					}
				}
			}).searchAddress(new LatLonPoint(clusterModel.latitude, clusterModel.longitude));
		}
	}

	/**
	 * Appends each group in the order persons, job intents, jobs, skipping null groups. A null
	 * data object leaves both the list and the adapter untouched.
	 */
	final void listSort(HomeMapPerson data) {
		if (data != null) {
			if (data.persons != null) {
				for (Person p : data.persons) {
					listObject.add(p);
				}
			}
			if (data.jobIntents != null) {
				for (JobIntent i : data.jobIntents) {
					listObject.add(i);
				}
			}

			if (data.jobs != null) {
				for (NetPartTimeJob i : data.jobs) {
					listObject.add(i);
				}
			}
			homeListAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void init() {
		// Passes 0.58 to heightScale during init.
		this.heightScale(.58f);
	}

	@Override
	public View onCreateView() {
		view = LayoutInflater.from(context).inflate(R.layout.view_markers_cluster, null, false);
		listView = (BaseListView) view.findViewById(R.id.marker_cluster_listView);
		listObject = new ArrayList<Object>();
		homeListAdapter = new JobListAdapter2(context, listObject);
		listView.setAdapter(homeListAdapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				pageStart++;
				loadClusterData(clusterModel, zoomLevel);
			}
		});
		// Both pull gestures start disabled, so onLoadMore runs only once the list enables
		// loading.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The adapter index is one less than the list position, so the row at position
					// 1 is item 0.
					listener.onPostResponse(true, "", "itemClick", homeListAdapter.getItem(position - 1));
				}
			}
		});
		return view;
	}

	public void setListener(HomeDialogOptionListener listener) {
		this.listener = listener;
	}

}
