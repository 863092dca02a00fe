package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltator.jobnowchina.http.RequestManager;

/**
 * Avatar image cut to a circle (setIsCircleEnable(false) shows the whole square), which can load
 * its picture from a URL and keeps that URL.
 */
public class CircularImageView extends ImageView {

	private String url;
	private boolean circle = true;
	private final Path clip = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An empty URL is kept but leaves the current picture.
	 */
	public void setUrl(String url) {
		this.url = url;
		if (!TextUtils.isEmpty(url))
			RequestManager.getInstance().loadImage(url, this);
	}

	public String getUrl() {
		return url;
	}

	public void setIsCircleEnable(boolean enable) {
		circle = enable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (circle) {
			int w = getWidth();
			int h = getHeight();
			clip.reset();
			clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}
}
