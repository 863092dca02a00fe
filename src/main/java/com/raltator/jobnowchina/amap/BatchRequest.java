package com.raltator.jobnowchina.amap;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

/**
 * Wrapper class used to map a Request to the set of active ImageContainer objects that are
 * interested in its results.
 */
class BatchRequest {
	/** The request being tracked */
	private final Request<?> request;

	/** The result of the request being tracked by this item */
	Bitmap bitmap;

	/** Error if one occurred for this response */
	private VolleyError error;
	final MarkerImageLoader loader;
	/** List of all of the active ImageContainers that are interested in the request */
	final LinkedList<ImageContainer> containers;
	
	/**
	 * Constructs a new BatchRequest object
	 * @param request The request being tracked
	 * @param container The ImageContainer of the person who initiated the request.
	 */
	public BatchRequest(MarkerImageLoader loader,Request<?> request, ImageContainer container) {
		this.loader = loader;
		// Containers keep insertion order, and the dispatcher notifies them in that order.
		containers = new  LinkedList<ImageContainer>();
		this.request = request;
		containers.add(container);
	}

	/** Returns the error, or null if the request succeeded */
	public VolleyError getError() {
		// When an error is set, every container gets onErrorResponse and the bitmap is not
		// delivered.
		return error;
	}

	public void setError(VolleyError error) {
		this.error = error;
	}

	/** Adds another ImageContainer to the list of those interested in the results of the request. */
	public void addContainer(ImageContainer container) {
		// Called only while the request is still in flight. Containers added after that start a
		// new request instead.
		containers.add(container);
	}

}
