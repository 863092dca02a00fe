/*
 * Caches the title, checkbox button and card icon of one PayModeAdapter row.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class PayModeViewHolder {
    TextView titleView;
    ImageButton checkBox;
    ImageView cardIcon;
}
