package com.raltator.jobnowchina.amap;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.amap.api.maps.model.Marker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;

/**
 * 为地图Marker加载网络图片
 * 
 */
public class MarkerImageLoader {
	/** RequestQueue for dispatching ImageRequests onto. */
	private final RequestQueue requestQueue;

	/** Amount of time to wait after first response arrives before delivering all responses. */
	private int dispatchDelay = 100;

	/** The cache implementation to be used as an L1 cache before calling into volley. */
	private final ImageCache imageCache;

	/**
	 * HashMap of Cache keys -> BatchRequest used to track in-flight requests so that we can coalesce multiple
	 * requests to the same URL into a single network request.
	 */
	private final HashMap<String, BatchRequest>   inFlight = new HashMap<String, BatchRequest>();

	/** HashMap of the currently pending responses (waiting to be delivered). */
	final HashMap<String, BatchRequest>   batchedRequests = new HashMap<String, BatchRequest>();

	/** Handler to the main thread. */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Runnable for in-flight response delivery. */
	Runnable   pendingDispatch;

	/**
	 * Constructs a new MarkerImageLoader.
	 * 
	 * @param queue The RequestQueue to use for making image requests.
	 * @param imageCache The cache to use as an L1 cache.
	 */
	public MarkerImageLoader(RequestQueue queue, ImageCache imageCache) {
		requestQueue = queue;
		this.imageCache = imageCache;
	}

	/**
	 * Builds the cache key from the URL, the maximum size and the scale type.
	 */
	private static String buildCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
		// Size and scale type are part of the key, so one URL at two sizes gets two cache entries
		// and two requests. For example, a.png at 0x0 with CENTER_INSIDE gives "#W0#H0#S7a.png".
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append("#S").append(scaleType.ordinal())
				.append(url).toString();
	}


	/**
	 * Starts a dispatch for the next batch of responses.
	 * 
	 * @param requestUrl The cache key of the bitmap.
	 * @param request The container to dispatch on the next run of the main thread.
	 */
	private void scheduleDispatch(String requestUrl, BatchRequest request) {
		// A later response for the same key replaces the one already waiting.
		batchedRequests.put(requestUrl, request);
		// Only one dispatcher is posted at a time, so responses arriving within dispatchDelay (100
		// ms) of the first go out together.
		if (pendingDispatch == null) {
			pendingDispatch = new BatchDispatcher(this);
			mainHandler.postDelayed(pendingDispatch, dispatchDelay);
		}
	}

	/**
	 * Creates a new {@link ImageRequest} used to retrieve the specified request URL. Constructs the {@link ImageRequest}
	 * with a decode config of RGB_565 and hooks up a listener for callbacks.
	 * 
	 * @param requestUrl The URL of the image to be downloaded.
	 * @param maxWidth The maximum desired width.
	 * @param maxHeight The maximum desired height.
	 * @param scaleType The ImageViews ScaleType used to calculate the needed image size.
	 * @param cacheKey The cache key associated with the image request.
	 */
	protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ScaleType scaleType, String cacheKey) {
		// RGB_565 stores 2 bytes per pixel with no alpha channel, so transparency in marker images
		// is lost.
		return new ImageRequest(requestUrl, new BitmapResponseListener(this, cacheKey), maxWidth, maxHeight, scaleType, Config.RGB_565,
				new ImageErrorListener(this, cacheKey));
	}

	/**
	 * Equivalent to calling {@link #get(String, Marker, ImageLoadListener, int, int)} with {@code 0} for
	 * {@code maxWidth} and {@code maxHeight}.
	 * 
	 * @param requestUrl The URL of the image to be loaded.
	 * @param marker  The marker to display the image.
	 */
	public ImageContainer get(String requestUrl,Marker marker, ImageLoadListener imageListener) {
		return get(requestUrl, marker, imageListener, 0, 0);
	}

	/**
	 * Equivalent to calling {@link #get(String, Marker, ImageLoadListener, int, int, ScaleType)} with
	 * {@link ScaleType#CENTER_INSIDE} for {@code scaleType}.
	 * 
	 * @param requestUrl The URL of the image to be loaded.
	 * @param marker The marker to display the image.
	 */
	public ImageContainer get(String requestUrl,  Marker marker, ImageLoadListener imageListener, int maxWidth, int maxHeight) {
		return get(requestUrl, marker,imageListener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE);
	}

	/**
	 * Issues a bitmap request with the given URL if that image is not available in the cache, and returns a bitmap
	 * container that contains all of the data relating to the request.
	 * 
	 * @param requestUrl The URL of the image to be loaded.
	 * @param marker the Marker to display the image
	 * @param maxWidth The maximum width to return.
	 * @param maxHeight The maximum height to return.
	 * @param scaleType The ImageViews ScaleType used to calculate the needed image size.
	 */
	public ImageContainer get(String requestUrl, Marker marker, ImageLoadListener imageListener, int maxWidth, int maxHeight, ScaleType scaleType) {

		// only fulfill requests that were initiated from the main thread.
		checkMainThread();

		final String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

		// Try to look up the request in the cache of remote images.
		Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
		if (cachedBitmap != null) {
			// Return the cached bitmap.
			ImageContainer container = new ImageContainer(this, cachedBitmap, requestUrl, null,marker, null);
			// A cache hit is reported at once, and the container gets no listener, so the
			// dispatcher never reports it again.
			imageListener.onImageLoaded(container, true);
			 
			return container;
		}else{
			ImageContainer imageContainer = new ImageContainer(this,null, requestUrl, cacheKey,marker, imageListener);
			// A cache miss also calls the listener at once with fromCache true but a null bitmap.
			// The real result follows later with fromCache false.
			imageListener.onImageLoaded(imageContainer, true);

			// Check to see if a request for this key is already in flight.
			BatchRequest request = (BatchRequest)inFlight.get(cacheKey);
			// Requests for the same key share one network request, and each container is notified
			// when it finishes.
			if (request != null) {
				// If it is, add this request to the list of listeners.
				request.addContainer(imageContainer);
			} else {
				// The request is not already in flight. Send the new request to the network and
				// track it.
				Request<Bitmap> newRequest = makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
				requestQueue.add(newRequest);
				// The entry stays until onImageLoaded or onImageError removes it.
				inFlight.put(cacheKey, new BatchRequest(this, newRequest, imageContainer));
			}
			return imageContainer;
		}

		
	}

	/**
	 * The bitmap is cached before delivery, so a get issued after this point is a cache hit.
	 */
	protected void onImageLoaded(String cacheKey, Bitmap response) {
		// cache the image that was fetched.
		imageCache.putBitmap(cacheKey, response);

		// remove the request from the list of in-flight requests.
		BatchRequest request =inFlight.remove(cacheKey);

		if (request != null) {
			// Update the response bitmap.
			request.bitmap = response;

			// Send the batched response
			scheduleDispatch(cacheKey, request);
		}
	}

	/**
	 * Errors are not cached, so a later get for the same key sends a new request.
	 */
	protected void onImageError(String cacheKey, VolleyError error) {
		// Remove this request from the list of in-flight requests.
		BatchRequest request = inFlight.remove(cacheKey);

		if (request != null) {
			// Set the error for this request
			request.setError(error);

			// Send the batched response
			scheduleDispatch(cacheKey, request);
		}
	}

	/**
	 * The maps and pendingDispatch have no locking, so get must run on the main thread, where
	 * BatchDispatcher also runs through mainHandler.
	 */
	private void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
		}
	}

}
