/*
 * Shows the home menu as a swipeable pager. Person users get two pages, an operations page and an
 * intent list, switched by two buttons whose icons follow the selected page. Other users get only
 * the operations page, and both buttons are hidden. A broadcast with the action
 * "viewpager_select_1" jumps straight to the second page. The close view and the back key both
 * finish the activity with a slide-out-to-bottom exit animation.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.raltator.jobnowchina.adapter.FragmentListPagerAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.fragment.HomeIntentListFragment;
import com.raltator.jobnowchina.ui.fragment.HomeOpFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeCenterActivity extends BaseActivity {

    FragmentListPagerAdapter adapter;
    ViewPager mViewPager;
    ImageButton op1;
    ImageButton op2;
    private boolean isPerson;
    private BroadcastReceiver selectReceiver;


    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.alpha_full, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_home_menu);

        isPerson = User.getUser().isPerson();

        op1 = (ImageButton) getView(R.id.op1);
        op2 = (ImageButton) getView(R.id.op2);

        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        // With at most two pages, a limit of 2 keeps both fragments alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(2);

        findViewById(R.id.xx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new HomeOpFragment());

        if (isPerson) {
            op1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the call when the first page is already showing, so a repeat tap does
                    // nothing.
                    if(mViewPager.getCurrentItem() != 0) {
                        mViewPager.setCurrentItem(0, true);
                    }
                }
            });
            op2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mViewPager.getCurrentItem() != 1) {
                        mViewPager.setCurrentItem(1, true);
                    }
                }
            });
            // The fragment order fixes the page indexes: 0 is the operations page and 1 is the
            // intent list.
            fragments.add(new HomeIntentListFragment());
        } else {
            op1.setVisibility(View.GONE);
            op2.setVisibility(View.GONE);
        }


        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 highlights the second button, which matches the
                // two-page layout.
                if(position == 0) {
                    op1.setImageResource(R.drawable.icon_home_op_menu_selected);
                    op2.setImageResource(R.drawable.icon_home_op_intent);
                } else {
                    op1.setImageResource(R.drawable.icon_home_op_menu);
                    op2.setImageResource(R.drawable.icon_home_op_intent_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Switches without animation. For non-person users the adapter holds only page 0.
                mViewPager.setCurrentItem(1,false);
            }
        };
        registerReceiver(selectReceiver,new IntentFilter("viewpager_select_1"));
    }

    @Override
    protected void onDestroy() {
        // The null check plus clearing the field keeps unregisterReceiver to a single call for the
        // receiver registered in onCreate.
        if (selectReceiver != null) {
            unregisterReceiver(selectReceiver);
            selectReceiver = null;
        }
        adapter = null;
        mViewPager.removeAllViews();
        mViewPager.setOnPageChangeListener(null);
        mViewPager.setAdapter(null);
        mViewPager = null;
        super.onDestroy();
    }
}
