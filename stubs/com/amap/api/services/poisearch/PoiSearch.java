// Stand-in for the AMap search SDK: POI search over the stand-in's place table (keyword, city, bound around a point, pages), answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/**
	 * An empty keyword matches every place; the table has no categories, so the category is not
	 * used. Pages are numbered from 1 (0 is read as 1).
	 */
	public static class Query {
		final String query;
		final String city;
		int pageSize = 20;
		int pageNum = 1;

		public Query(String query, String category, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** A circle: centre and radius in metres. */
	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** With a bound, the places inside it, nearest first; without, the best matches first. */
	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Place> places = bound == null ? PlaceTable.find(query.query, query.city, 3) : PlaceTable.around(
						bound.center.getLatitude(), bound.center.getLongitude(), bound.radius, query.query, query.city);
				ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				int start = Math.max(query.pageNum - 1, 0) * query.pageSize;
				for (int i = start; i < places.size() && i < start + query.pageSize; i++)
					page.add(places.get(i).toPoiItem());
				if (listener != null)
					listener.onPoiSearched(new PoiResult(page), 0);
			}
		});
	}
}
