/*
 * Shows a swipeable, full-screen gallery of image URLs taken from the launching intent, starting
 * at the INDEX extra. A "position/total" counter tracks the current page unless the showIndex
 * extra is false. Tapping an image, or pressing back, closes the screen.
 */
package com.raltator.jobnowchina.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ImagePagerAdapter;
import com.raltator.jobnowchina.adapter.OnPagerItemClickListener;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String INDEX = "INDEX";
    public static final String URLS = "URLS";
    private ViewPager mViewPager;
    int index;
    List<String> urls = new ArrayList<String>();

    private boolean showIndex;
    private TextView indexText;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);

        Intent intent = getIntent();
        index = intent.getIntExtra(INDEX, 0);
        showIndex = intent.getBooleanExtra("showIndex", true);
        // The URL list must be present, because the adapter and the counter both use it and
        // getIndexText calls size() on it.
        urls = (List<String>) intent.getSerializableExtra(URLS);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.setOnPageChangeListener(this);
        indexText = (TextView) getView(R.id.index);
        if (!showIndex)
            indexText.setVisibility(View.GONE);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, urls, ImageView.ScaleType.FIT_CENTER, true);
        adapter.setOnItemClickListener(new OnPagerItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                ImageDetailActivity.this.finish();
            }
        });
        mViewPager.setAdapter(adapter);

        // Page 0 is the pager's default, so only a non-zero start index needs moving to.
        if (index != 0)
            mViewPager.setCurrentItem(index);


        indexText.setText(getIndexText());
    }

    /**
     * The counter shows a 1-based position, so index 2 of five images reads "3/5".
     */
    private String getIndexText() {
        return (index + 1) + "/" + urls.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping index in step with the pager lets the counter follow each swipe.
        index = position;
        indexText.setText(getIndexText());
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A single tap closes the viewer and reports the tap as handled.
            ImageDetailActivity.this.finish();
            return true;


        }
    }
}
