package com.raltator.jobnowchina.adapter;

import android.content.Context;

/**
 * Grid of a company's photos: the image grid over their URLs.
 */
public class PhotoGridAdapter extends ImageGridAdapter<String> {

	public PhotoGridAdapter(Context context) {
		super(context);
	}
}
