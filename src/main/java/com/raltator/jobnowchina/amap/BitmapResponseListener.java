/*
 * Receives a decoded bitmap from a Volley image request and passes it to
 * MarkerImageLoader.onImageLoaded under the cache key the request was made with.
 */
package com.raltator.jobnowchina.amap;

import android.graphics.Bitmap;

import com.android.volley.Response;

/** Handles dispatching the bitmap response. */
class BitmapResponseListener implements Response.Listener<Bitmap>{
	/**
	 * Identifies which in-flight batch this bitmap completes.
	 */
	final String key;
	final MarkerImageLoader   loader;

	BitmapResponseListener(MarkerImageLoader loader, String key) {
		this.loader = loader;
		this.key = key;
	}

	public void deliverBitmap(Bitmap response) {
		loader.onImageLoaded(key, response);
	}

	@Override
	public void onResponse(Bitmap response) {
		deliverBitmap(response);
	}
}
