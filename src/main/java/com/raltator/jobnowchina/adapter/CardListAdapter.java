/*
 * Shows bank cards, casting each item to MyCard and writing its bank name, card type and formatted
 * number into a recycled row layout. Row views are cached in a CardViewHolder kept as the view
 * tag, so inflation and findViewById happen only for new rows.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.util.DrawableUtils;

/**
 * 银行卡列表
 */
public class CardListAdapter<T> extends BaseListAdapter<T> {


    public CardListAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            holder = new CardViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_card_manager, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cardname);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_cardtype);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_cardnum);
            holder.cardLayout = (RelativeLayout) convertView.findViewById(R.id.rl_card);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }
        // Any exception while binding, including an item that is not a MyCard, is only printed and
        // the row is still returned, so a recycled row then keeps the text of its earlier card.
        try {
            MyCard item = (MyCard) getItem(position);
            holder.nameView.setText(item.getBankName());
            holder.typeView.setText(item.getCardTypeStr());
            holder.numberView.setText(item.getBankNumFormat());

            // A new gradient drawable is built on every bind rather than stored in the holder.
            holder.cardLayout.setBackgroundDrawable(DrawableUtils.
                    createCornerGradient(Color.parseColor("#f26d5f"), new float[]{10, 10, 10, 10, 0, 0, 0, 0}));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

}
