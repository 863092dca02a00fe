/*
 * Reports a tap on a gallery item to the adapter's callback.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class ImageItemClickListener implements View.OnClickListener
{
    final ImageGalleryAdapter adapter;
    final ImageItemHolder holder;
    final int position;
    
    ImageItemClickListener(ImageGalleryAdapter rxZXingAdapter, ImageItemHolder viewholder, int pos)
    {
        adapter = rxZXingAdapter;
        holder = viewholder;
        position = pos;
    }
    @Override
    public void onClick(View v)
    {
    	System.out.println("  onClick  ");
    	// Passes the holder's image view rather than the clicked item view, together with the
    	// position captured at bind time.
    	adapter.itemClickListener.onItemClick(holder.imageView, position);
    }
}
