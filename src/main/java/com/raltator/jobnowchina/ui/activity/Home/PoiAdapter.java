/*
 * Renders each POI suggestion as a row showing its title and snippet, with the row icon hidden,
 * and reuses rows through convertView. PoiSearchResultListener and RegeocodeListener each build a
 * new one from the activity's list whenever they show results.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.raltator.jobnowchina.adapter.BaseListAdapter;
import com.raltator.jobnowchina.business.R;

class PoiAdapter<T> extends BaseListAdapter {
    final PersonalNearbyActivity activity;

    public PoiAdapter( PersonalNearbyActivity activity,Context context) {
        super(context);
        this.activity=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout attributes of the row's root are not
            // applied.
            LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
            convertView = layoutInflater.inflate(R.layout.view_list_poi_item, null);
        }
        TextView poiName = ((TextView) convertView.findViewById(R.id.textView1));
        TextView poiAddress = ((TextView) convertView.findViewById(R.id.textView2));
        ImageView   imageView=(ImageView)convertView.findViewById(R.id.imageView);
        // The icon is hidden but keeps its space, because INVISIBLE, unlike GONE, still takes part
        // in layout.
        imageView.setVisibility(View.INVISIBLE);
        PoiItem item = (PoiItem) getItem(position);
        poiName.setText(item.getTitle());
        poiAddress.setText(item.getSnippet());
        return convertView;
    }


}
