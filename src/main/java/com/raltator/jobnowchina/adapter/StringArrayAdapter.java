/*
 * Shows a plain array of strings as centred black text rows built in code, with no layout
 * resource. Each row has a minimum height of 40 dp, converted to pixels once in the constructor.
 * getItem and getItemId return null and 0, so the array from getItems is the only way to read an
 * entry back.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltator.jobnowchina.util.DisplayUtils;

public class StringArrayAdapter extends BaseAdapter {

    int itemHeight = 40;

    private Context context;
    private String[] items;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;

        itemHeight = DisplayUtils.dpToPx((float) itemHeight);
    }

    public String[] getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView itemView = null;

        if (convertView == null) {
            itemView = new TextView(context);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            itemView.setTextColor(Color.BLACK);
            itemView.setGravity(Gravity.CENTER);
            itemView.setMinHeight(itemHeight);

            convertView = itemView;
        }

        // String.valueOf turns a null entry into the text "null" rather than throwing.
        String text = String.valueOf(items[index]);
        // For a recycled row itemView is still null at this point, so the given view is cast and
        // reused.
        itemView = itemView != null ? itemView : (TextView) convertView;
        itemView.setText(text);

        return convertView;
    }

}
