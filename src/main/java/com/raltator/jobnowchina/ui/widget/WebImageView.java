/*
 * Plain ImageView that fetches its image from a URL through the shared RequestManager; the static
 * loadUrl works for any ImageView.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltator.jobnowchina.http.RequestManager;

/**
 * 加载URL的ImageView。
 */
public class WebImageView extends ImageView {
	private String url;

	public WebImageView(Context context) {
		super(context, null);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void loadUrl(String url, ImageView target) {
		RequestManager.getInstance().loadImage(url, target);
	}

	/**
	 * A null or empty URL leaves the current image unchanged.
	 */
	public void setUrl(String url) {
		this.url = url;
		if (!TextUtils.isEmpty(this.url)) {
			loadUrl(this.url, this);
		}
	}

	/**
	 * Shows the def resource instead when there is no URL to load.
	 */
	public void setUrl(String url, int def) {
		this.url = url;
		if (TextUtils.isEmpty(this.url)) {
			this.setImageResource(def);
		} else {
			loadUrl(this.url, this);
		}
	}
}
