package com.raltator.jobnowchina.amap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Handles notifying the {@link MarkerImageLoader} that the response had an error. */
class ImageErrorListener implements Response.ErrorListener {
	/**
	 * key is the cache key, so one error reaches every container waiting on that request.
	 */
	final String key;
	final MarkerImageLoader   loader;

	ImageErrorListener(MarkerImageLoader loader, String key) {
		this.loader = loader;
		this.key = key;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		loader.onImageError(key, error);
	}
}
