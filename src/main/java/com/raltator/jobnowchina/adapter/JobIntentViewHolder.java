/*
 * Caches the four text views of one JobIntentAdapter row between binds.
 */
package com.raltator.jobnowchina.adapter;

import android.widget.TextView;

class JobIntentViewHolder {  
	TextView addressView;
    TextView desView;
    TextView distanceView;
    TextView datetimeView;
}
