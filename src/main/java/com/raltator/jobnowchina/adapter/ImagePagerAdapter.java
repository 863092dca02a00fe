/*
 * Pager adapter that builds one image view per URL on demand. instantiateItem creates a plain
 * ImageView, or, when draggable, a DragImageView bound to the Activity and sized to the screen
 * minus the status bar. It applies the optional scale type and a PagerClickListener for the
 * position, adds the view to the container, and loads the thumbnail URL and then the full URL with
 * App's shared imageOptions. destroyItem removes that same view, and isViewFromObject matches it
 * by identity.
 */
package com.raltator.jobnowchina.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.ui.widget.DragImageView;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<String> imageUrls;
	private Context context;
	private ImageView.ScaleType scaleType;
	private boolean draggable;

	public ImagePagerAdapter(Context context, List<String> list,
			ImageView.ScaleType scaleType, boolean draggable) {
		this.imageUrls = list;
		this.context = context;
		this.scaleType = scaleType;
		this.draggable = draggable;

		setupContext(context);
	}

	private void setupContext(Context context) {
	}

	OnPagerItemClickListener itemClickListener;

	public void setOnItemClickListener(OnPagerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		try {
			if (draggable) {
				// The draggable path casts context to Activity, so that mode needs an Activity
				// context.
				imageView = new DragImageView(context);
				((DragImageView) imageView).setmActivity((Activity) context);

				int[] size = DisplayUtils.getScreenSize(context);
				((DragImageView) imageView).setScreen_H(size[1] - CommonUtils.getStatusBarHeight(context));
				((DragImageView) imageView).setScreen_W(size[0]);
			} else {
				imageView = new ImageView(context);
			}
			if (scaleType != null) {
				imageView.setScaleType(scaleType);
			}
			if (itemClickListener != null) {
				// Attached only if a listener is set at this point; PagerClickListener reads
				// itemClickListener again when the click happens.
				imageView.setOnClickListener(new PagerClickListener(this,
						position));
			}
			container.addView(imageView, 0);

			// Both loads target the same view, and the full-size URL is requested last.
			ImageLoader.getInstance().displayImage(ClouldUtils.getThumbnailUrl(imageUrls.get(position)),
					imageView, App.getInstance().imageOptions);
			ImageLoader.getInstance().displayImage(imageUrls.get(position),
					imageView, App.getInstance().imageOptions);

		} catch (Exception e) {
		}

		// Any exception above is swallowed, and whatever view was built so far, or null, is
		// returned.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
