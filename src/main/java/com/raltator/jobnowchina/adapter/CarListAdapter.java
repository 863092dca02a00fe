/*
 * Binds MyCard items to list rows that show the bank name, a masked card number and a selection
 * mark. getView reuses a recycled row through its tagged JobItemHolder, or inflates the layout and
 * caches its views, then fills the views from the card at that position.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MyCard;

public class CarListAdapter<T> extends BaseListAdapter<T> {

    public CarListAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobItemHolder holder = null;
        if (convertView == null) {
            holder = new JobItemHolder();
            convertView = mInflater.inflate(R.layout.adapter_car_list, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageView19);

            convertView.setTag(holder);
        } else {
            holder = (JobItemHolder) convertView.getTag();
        }

        try {
            MyCard card = (MyCard) getItem(position);
            holder.titleView.setText(card.getBankName());
            String cardNum = card.getBankNum();
            // Only numbers longer than four characters show their tail. For "12345678" the
            // substring from length-4 gives "5678", which is formatted into trans_tips. A number
            // of four or fewer characters, or an empty one, leaves the text blank.
            if(!TextUtils.isEmpty(cardNum) && cardNum.length() > 4) {
                cardNum = cardNum.substring(cardNum.length() - 4, cardNum.length());
                final String numStr = getString(R.string.trans_tips, cardNum);
                holder.subtitleView.setText(numStr);
            } else {
                holder.subtitleView.setText("");
            }
            
            // The icon shows only for the selected card and is removed from the layout otherwise,
            // so a recycled row never keeps a stale mark.
            holder.iconView.setVisibility(card.isSelected() ? View.VISIBLE : View.GONE);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
