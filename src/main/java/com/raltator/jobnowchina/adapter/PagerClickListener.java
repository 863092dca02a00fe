/*
 * Click handler fixed to one page position; it forwards that index to the adapter's listener as
 * set at click time and ignores clicks when none is set.
 */
package com.raltator.jobnowchina.adapter;

import android.view.View;

class PagerClickListener implements View.OnClickListener {

	final ImagePagerAdapter adapter;
	final int position;

	PagerClickListener(ImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemClicked(position);
		}
	}
}
