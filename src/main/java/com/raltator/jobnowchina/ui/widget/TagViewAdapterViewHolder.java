/*
 * Caches one tag cell's views so TagViewAdapter.getView can rebind a recycled row without repeated
 * lookups.
 */
package com.raltator.jobnowchina.ui.widget;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 适配器数据项视图对象. <br>
 */
final class TagViewAdapterViewHolder {
	/** 公用封装适配器.*/
	final TagViewAdapter adapter;
	
	/** 标签名称. */
	TextView mName;
	
	/** 删除标签. */
	ImageButton mDelete;
	LinearLayout ll;

	TagViewAdapterViewHolder(TagViewAdapter instance) {
		adapter = instance;
	}
}
