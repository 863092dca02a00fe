/*
 * Shows a grid of images from URL strings. Each item is turned into a thumbnail URL by ClouldUtils
 * and loaded into its cell by the shared ImageLoader with the app-wide display options. Cells are
 * square, one sixth of the screen width on each side, and are sized once when a cell is inflated.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.util.DisplayUtils;

/**
 * 图片适配器
 *
 */
public class ImageGridAdapter<T> extends BaseListAdapter<T> {
    int columnWidth = 0;

    public ImageGridAdapter(Context context) {
        super(context);
        // Index 0 of getScreenSize is stored as the width; for example, a value of 1080 gives
        // cells of 180 by 180.
        columnWidth = DisplayUtils.getScreenSize(context)[0];
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder = null;
        if (convertView == null) {
            holder = new ImageGridViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_stateview, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.img);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(columnWidth / 6, columnWidth / 6);
            holder.imageView.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        // Items must be Strings holding image URLs, or this cast fails.
        String url = (String) getItem(position);
        url = ClouldUtils.getThumbnailUrl(url);
        ImageLoader.getInstance().displayImage(url, holder.imageView, App.getInstance().imageOptions);

        return convertView;
    }

}
