/*
 * Receives taps on gallery images, with the image view and its position.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

public interface ImageItemClickCallback {
	
	public void onItemClick(View view, int position);
}
