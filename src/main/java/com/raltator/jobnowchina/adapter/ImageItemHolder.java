/*
 * Holds a gallery item view. The adapter fills imageView right after construction.
 */
package com.raltator.jobnowchina.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class ImageItemHolder extends RecyclerView.ViewHolder {
	ImageView imageView;
	
    public ImageItemHolder(View itemView) {
        super(itemView);
    }
}
