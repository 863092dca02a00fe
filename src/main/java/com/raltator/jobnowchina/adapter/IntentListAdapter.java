/*
 * List adapter that renders one job-intent row per item. getView inflates a row and caches its
 * views in an IntentViewHolder the first time, and reuses them for recycled rows. It then fills in
 * the industry and advantage tags, up to three addresses, the intent time and the inactive
 * styling.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MyIntent;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.util.CommonUtils;

public class IntentListAdapter<T> extends BaseListAdapter<T>{
	public IntentListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntentViewHolder holder;
		// A null convertView means a new row; otherwise the holder stored as its tag is reused.
		if (convertView == null) {
			holder = new IntentViewHolder();
			convertView = mInflater.inflate(R.layout.view_intent_list_item, null);
			holder.addressViews[0] = (TextView)convertView.findViewById(R.id.address1);
			holder.addressViews[1] = (TextView)convertView.findViewById(R.id.address2);
			holder.addressViews[2] = (TextView)convertView.findViewById(R.id.address3);
			holder.addressLayouts[0] = convertView.findViewById(R.id.dizhi_1);
			holder.addressLayouts[1] = convertView.findViewById(R.id.dizhi_2);
			holder.addressLayouts[2] = convertView.findViewById(R.id.dizhi_3);
			holder.contentView = convertView.findViewById(R.id.content);
			holder.maskView = convertView.findViewById(R.id.mask);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.industryTags = (FlowLayout)convertView.findViewById(R.id.hangye);
			holder.advantageTags = (FlowLayout)convertView.findViewById(R.id.youshi);
			convertView.setTag(holder);
		} else {
			holder = (IntentViewHolder)convertView.getTag();
		}
		MyIntent intent = (MyIntent)getItem(position);
		holder.industryTags.addDisplayAll(intent.jobTypes, 0);
		holder.advantageTags.addDisplayAll(intent.myAdvantage, 0);
		int loops = intent.intentAddress.size();
		// All three address slots are hidden first because a recycled row may still show an
		// earlier item's addresses.
		holder.addressLayouts[0].setVisibility(View.GONE);
		holder.addressLayouts[1].setVisibility(View.GONE);
		holder.addressLayouts[2].setVisibility(View.GONE);
		// Caps the count at three slots: five addresses show the first three, and none leaves all
		// slots hidden.
		loops = loops > 3 ? 3 : loops;
		for (int i = 0; i < loops; ++i) {
			holder.addressLayouts[i].setVisibility(View.VISIBLE);
			holder.addressViews[i].setText(intent.intentAddress.get(i).address);
		}
		holder.timeView.setText(CommonUtils.formatDate(intent.intentTime, "MM-dd HH:mm"));
		
		// Inactive intents are drawn in grayscale and covered by the mask; active ones clear both,
		// which also matters for recycled rows.
		CommonUtils.setGrayscale(holder.contentView, !intent.isActive);
		
		if (!intent.isActive) {
			holder.maskView.setVisibility(View.VISIBLE);
		} else {
			holder.maskView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
