// Stand-in for the AMap map SDK: a support Fragment whose view is a MapView; its AMap exists from the start, so getMap() works before the view is made.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final AMap map = new AMap();

	public SupportMapFragment() {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(inflater.getContext(), null, map);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.destroy();
	}
}
