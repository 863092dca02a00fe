// Stand-in for the AMap search SDK: input tips from the names of the stand-in's place table, answered on the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	private static final int MAX_TIPS = 10;

	private final InputtipsListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/**
	 * Names that start with the keyword come first, then names that hold it; an empty city means
	 * the whole country.
	 */
	public void requestInputtips(final String keyword, final String city) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Tip> tips = new ArrayList<Tip>();
				if (keyword != null && !keyword.trim().isEmpty()) {
					for (Place p : PlaceTable.find(keyword, city, 2)) {
						if (tips.size() < MAX_TIPS)
							tips.add(new Tip(p.name, p.adcode));
					}
				}
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
