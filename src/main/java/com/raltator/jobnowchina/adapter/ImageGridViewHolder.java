/*
 * Caches the single image view of one grid cell for ImageGridAdapter.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageView;

class ImageGridViewHolder {
	ImageView imageView;
}
