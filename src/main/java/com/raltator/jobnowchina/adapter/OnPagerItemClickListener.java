/*
 * Receives the index of the page tapped in ImagePagerAdapter.
 */
package com.raltator.jobnowchina.adapter;

public interface OnPagerItemClickListener {
	void onItemClicked(int index);
}
