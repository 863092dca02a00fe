/*
 * Pages through a list of prebuilt views, adding each one to the container when the pager asks and
 * removing it when the pager drops it. Each page's object is the view itself, which
 * isViewFromObject compares by identity, and a null list yields zero pages.
 */
package com.raltator.jobnowchina.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    
    public ViewPagerAdapter(List<View> views) {  
        this.views = views;  
    }
    
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (views == null)
			return;
		// Any exception from removal is ignored.
		try {
			container.removeView(views.get(position));
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views == null) {
			return null;
		} else {
			container.addView(views.get(position), 0);
			return views.get(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
