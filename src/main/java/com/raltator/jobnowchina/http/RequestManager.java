/*
 * A process-wide singleton that lazily creates one Volley queue backed by an OkHttp stack. It also
 * creates an image loader and a map marker loader, which share that queue and each have their own
 * bitmap cache. Requests can be added with a string tag that is also recorded in a list.
 * cancelRequest only removes the tag from that list; cancelling queued requests goes through the
 * queue's cancelAll.
 */
package com.raltator.jobnowchina.http;

import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.MarkerImageLoader;
import com.raltator.jobnowchina.business.R;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求管理器,管理请求队列,并使用唯一的实例
 */
public class RequestManager {

	private static final RequestManager instance = new RequestManager();

	// 请求队列
	private RequestQueue requestQueue;

	// 加载图片
	private ImageLoader imageLoader;

	private MarkerImageLoader amapLoader;

	// 请求tag
	private List<String> tags = new ArrayList<String>();

	public static RequestManager getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is built on first use with the application context, so every later caller
			// gets the same queue.
			requestQueue = Volley.newRequestQueue(
					App.getAppContext(),new OkHttpStack(
					new OkHttpClient()));
		}
		return requestQueue;
	}

	public static void addRequest(Request<?> request) {

		getInstance().getRequestQueue().add(request);
	}

	/**
	 * The list holds one entry per add, so tags may repeat, and cancelRequest removes only the
	 * first matching occurrence.
	 */
	public static void addTaggedRequest(Request<?> request, String tag) {
		getInstance().getTags().add(tag);
		request.setTag(tag);
		addRequest(request);
	}

	public static void cancelRequest(String tag) {
		getInstance().getTags().remove(tag);
	}

	public void loadImage(String imageURL, ImageView imageView) {
		loadImageWithDefault(imageURL, imageView, R.drawable.ico_avatar);
	}

	/**
	 * The same drawable is shown both while loading and on error.
	 */
	public void loadImageWithDefault(String imageURL, ImageView imageView,
			int defaultImage) {
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				imageView, defaultImage, defaultImage);
		getImageLoader().get(imageURL, listener);
	}

	public List<String> getTags() {
		return tags;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// Each loader holds its own BitmapLruCache, so the two caches can each grow to one
			// eighth of the maximum heap, a quarter in total.
			imageLoader = new ImageLoader(getRequestQueue(),
					new BitmapLruCache());
		}
		return imageLoader;
	}

	public MarkerImageLoader getMapLoader(){
		if(amapLoader==null){
			amapLoader= new MarkerImageLoader(getRequestQueue(),new BitmapLruCache());
		}
		return amapLoader;

	}
}
