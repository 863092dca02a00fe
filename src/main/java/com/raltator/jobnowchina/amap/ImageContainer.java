package com.raltator.jobnowchina.amap;

import android.graphics.Bitmap;

import com.amap.api.maps.model.Marker;

/**
 * Container object for all of the data surrounding an image request.
 */
public class ImageContainer {
	/**
	 * The loaded bitmap, or null while the request is still pending.
	 */
	Bitmap bitmap;

	/**
	 * Kept per container because several containers can share one request.
	 */
	private final String requestUrl;

	/** The cache key that was associated with the request */
	private final String cacheKey;

	/** Callback used to notify the person interested in the request. */
	final ImageLoadListener listener;
	
	/* Marker that the ImageContainer is currently using to load images. */
	private Marker   marker;
	
	final MarkerImageLoader   loader;
	/**
	 * Constructs a BitmapContainer object.
	 * 
	 * @param requestUrl The requested URL for this container.
	 * @param cacheKey The cache key that identifies the requested URL for this container.
	 */
	public ImageContainer(MarkerImageLoader loader,Bitmap bitmap, String requestUrl, String cacheKey,Marker marker,
			ImageLoadListener listener) {
		this.loader = loader;
		this.bitmap = bitmap;
		this.requestUrl = requestUrl;
		// cacheKey is null for containers served from the cache.
		this.cacheKey = cacheKey;
		// A null listener marks a container that the dispatcher skips.
		this.listener = listener;
		this.marker = marker;
	}
	
	/**
	 * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
	 */
	public Bitmap getBitmap() {
		// Null until the dispatcher sets it, or always null if the request failed.
		return bitmap;
	}
	
	/**
	 * Tells the listener which marker this image belongs to when it arrives.
	 */
	public Marker getMarker(){
		return marker;
	}
	
}
