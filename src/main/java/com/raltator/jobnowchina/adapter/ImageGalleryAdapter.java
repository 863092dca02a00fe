/*
 * Shows a list of image paths as thumbnails in a RecyclerView. Items are inflated from
 * view_image_item and can be forced to a square size. Each bind loads the thumbnail URL derived
 * from the stored path. When a callback is registered, the bind also attaches a click listener
 * carrying the position.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.upload.ClouldUtils;

import java.util.List;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageItemHolder> {
	private LayoutInflater mInflater;
	private List<String> imageUrls;
	/**
	 * Side length in pixels applied to each new item's image; 0 or less keeps the layout's own
	 * size. Only holders created after it is set are affected.
	 */
	public int itemSize = 0;
	
	public ImageGalleryAdapter(Context context, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		imageUrls = paths;
	}
	
    public ImageItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_image_item,
                parent, false);
        ImageItemHolder vh = new ImageItemHolder(view);
        vh.imageView = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        if (itemSize > 0) {
            // The image view's parent must be a RelativeLayout, because its layout params are cast
            // to that type.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;  
        }
        return vh;
    }
    
    ImageItemClickCallback itemClickListener;
    
    public void setItemClickListener(ImageItemClickCallback callback){
    	this.itemClickListener = callback;
    }

    public void bindItemViewHolder(ImageItemHolder holder, int position) {
    	ImageLoader.getInstance().displayImage(ClouldUtils.getThumbnailUrl(imageUrls.get(position)), 
    			holder.imageView, App.getInstance().imageOptions);
    	// The click listener is attached only if a callback was registered before this bind.
    	if(itemClickListener != null)
    		holder.itemView.setOnClickListener(new ImageItemClickListener(this, holder, position));
    }

	public void setImageUrls(List<String> list) {
		// Replaces the list and redraws every item.
		imageUrls = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return imageUrls.size();
	}

	@Override
	public void onBindViewHolder(ImageItemHolder holder, int position) {
		bindItemViewHolder(holder, position);
	}

	@Override
	public ImageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
