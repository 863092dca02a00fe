/*
 * Binds enrolled-person entries to rows of the adapter_enrolled_item layout, reusing each row's
 * cached EnrolledPersonHolder.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.job.EnrolledActivity.EnrolledPerson;
import com.raltator.jobnowchina.ui.widget.URLImageView;

public class EnrolledPersonAdapter<T> extends BaseListAdapter<T>{

	public EnrolledPersonAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is inflated. Recycled rows take their holder
		// from the tag.
		EnrolledPersonHolder vh = null;
		if (convertView == null) {
			vh = new EnrolledPersonHolder();
			convertView = mInflater.inflate(R.layout.adapter_enrolled_item, null);
			vh.iconView = (URLImageView) convertView.findViewById(R.id.item_person_icon);
			vh.genderView = (TextView) convertView.findViewById(R.id.gender);
			vh.nameView = (TextView) convertView.findViewById(R.id.item_person_name);
			vh.ageView = (TextView) convertView.findViewById(R.id.age);
			vh.authView = (TextView) convertView.findViewById(R.id.auth);
			convertView.setTag(vh);
		} else {
			vh = (EnrolledPersonHolder) convertView.getTag();
		}
		try {
			EnrolledPerson ep = (EnrolledPerson) getItem(position);
			vh.genderView.setText(ep.gender);
			// The age is formatted through the x_age string resource.
			vh.ageView.setText(getString(R.string.x_age, ep.age));
			// The auth badge shows only when isAuthen is exactly "PASSED". A null value hides it.
			vh.authView.setVisibility("PASSED".equals(ep.isAuthen) ? View.VISIBLE : View.GONE);
			vh.nameView.setText(ep.name);
			vh.iconView.setUrlString(ep.imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
