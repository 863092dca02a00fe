package com.raltator.jobnowchina.amap;

import com.android.volley.Response;

/**
 * Simple listener interface for knowing when bitmaps have been fetched and loaded into an
 * {@link ImageContainer}.
 */
public interface ImageLoadListener extends Response.ErrorListener {
	/**
	 * Callback interface for delivering the loaded bitmap.
	 *
	 * @param container holds the bitmap as well as the cache key assoicated with the given bitmap
	 */
	public void onImageLoaded(ImageContainer container, boolean fromCache);

}
