/*
 * Shows Tag items as menu rows made of a label and an icon, and reuses each inflated row through
 * the holder stored in its tag.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.widget.URLImageView;

public class IntentMenuAdapter<T> extends BaseListAdapter<T> {

	public IntentMenuAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		if (convertView == null) {
			holder = new ListItemHolder();
			convertView = mInflater.inflate(R.layout.view_intent_menu_item,
					null);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			holder.image = (URLImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		// Items are cast to Tag whatever T is, so the list must hold Tag objects.
		Tag intent = (Tag) getItem(position);
		holder.label.setText(intent.name);
		// a numeric icon is a drawable resource id, anything else is loaded as a URL
		try {
			// A string that is not a number fails to parse and goes to setUrlString; "0" or a
			// negative number parses but sets no image.
			int id = Integer.parseInt(intent.icon);
			if (id > 0) {
				holder.image.setImageResource(id);
			}

		} catch (NumberFormatException e) {
			holder.image.setUrlString(intent.icon);
		}

		return convertView;

	}

}
