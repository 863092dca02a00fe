/*
 * Circular image view that loads its picture from a URL through the shared RequestManager, and a
 * static helper that does the same for any ImageView.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltator.jobnowchina.http.RequestManager;

public class URLImageView extends CircularImageView {
	private String url;

	public URLImageView(Context context) {
		super(context);
	}

	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void loadUrl(String url, ImageView target) {
		RequestManager.getInstance().loadImage(url, target);
	}

	/**
	 * A null or empty URL keeps whatever image is already shown.
	 */
	public void setUrlString(String url) {
		this.url = url;
		if (!TextUtils.isEmpty(this.url)) {
			loadUrl(this.url, this);
		}
	}

	/**
	 * Falls back to the given drawable resource when the URL is null or empty.
	 */
	public void setUrlString(String url, int res) {
		this.url = url;
		if (TextUtils.isEmpty(this.url)) {
			this.setImageResource(res);
		} else {
			loadUrl(this.url, this);
		}
	}
}
