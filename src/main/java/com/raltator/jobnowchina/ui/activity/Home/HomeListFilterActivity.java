/*
 * Shows a filter screen for a home list and returns the user's choices as the activity result.
 * onCreate reads a HomeFilterParam from the launching intent, and its type picks one page for the
 * ViewPager: firstPager builds job-type toggles with a salary range, and secondPager builds a
 * gender choice with an age range. Both pages write their range into the shared mMinValue and
 * mMaxValue fields, and secondPager also writes sex. The title bar's confirm button reads these
 * fields and the toggle views, builds a new HomeFilterParam with default bounds turned into -1,
 * and finishes. Because the fields are shared, onCreate builds only one page per launch.
 */
package com.raltator.jobnowchina.ui.activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ViewPagerAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.HomeFilterParam;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class HomeListFilterActivity extends BaseActivity {
    private ViewPager viewPager;
    private ViewPagerAdapter mAdapter;
    private List<View> mListViews;
    private TextView title;
    private LinearLayout filterSJob;
    RangeSeekBar seekBar;
    TextView female, male, nolimit;
    /**
     * Gender choice from secondPager: 0 is no limit, 1 is male, 2 is female; it is copied into the
     * result on confirm.
     */
    int sex = 0;
    /**
     * Current range of whichever page was built, kept in sync by that page's seek bar listener and
     * read by the confirm button.
     */
    int mMinValue, mMaxValue = 0;

    RangeSeekBar money;
    TextView netJob, psQuick, eeQuick;

    HomeFilterParam filterParam;

    /**
     * Builds the job page (three job-type toggles and a salary slider), restores the incoming
     * filter onto it, and adds it to mListViews.
     */
    void firstPager() {

        View seconeView = View.inflate(this, R.layout.view_filter_pagerone, null);
        money = (RangeSeekBar) seconeView.findViewById(R.id.job_filter_seekbar);
        netJob = (TextView) seconeView.findViewById(R.id.job_filter_job1);
        psQuick = (TextView) seconeView.findViewById(R.id.job_filter_job2);
        eeQuick = (TextView) seconeView.findViewById(R.id.job_filter_job3);
        mMinValue = 0;
        mMaxValue = 0;

        if (filterParam != null) {
            // filterJobType is a comma-separated list of codes, e.g. "1,3" selects netJob and
            // eeQuick; an empty value splits to one "" whose parse throws and is caught, so
            // nothing is selected.
            String filterType = TextUtils.isEmpty(filterParam.filterJobType) ? "" : filterParam.filterJobType;
            String[] type = filterType.split("\\,");
            for (String s : type) {
                try {
                    if (Integer.valueOf(s) == 1) {
                        netJob.setSelected(true);
                    } else if (Integer.valueOf(s) == 2) {
                        psQuick.setSelected(true);
                    } else if (Integer.valueOf(s) == 3) {
                        eeQuick.setSelected(true);
                    }

                } catch (Exception e) {

                }

            }


            // -1 in the incoming param means no bound, so the slider shows its full 0 to 50 span.
            money.setSelectedMaxValue(filterParam.filterJobSalaryMax == -1 ? 50 : filterParam.filterJobSalaryMax);
            money.setSelectedMinValue(filterParam.filterJobSalaryMin == -1 ? 0 : filterParam.filterJobSalaryMin);
            // Ranges are taken back from the bar so the fields start from what the slider shows,
            // not only from the param.
            mMinValue = (Integer) money.getSelectedMinValue();
            mMaxValue = (Integer) money.getSelectedMaxValue();
        }

        money.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                mMinValue = (Integer) minValue;
                mMaxValue = (Integer) maxValue;
            }
        });


        // Each toggle flips on its own, so any mix of the three job types can be selected.
        netJob.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                netJob.setSelected(!netJob.isSelected());
            }
        });
        psQuick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                psQuick.setSelected(!psQuick.isSelected());
            }
        });
        eeQuick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                eeQuick.setSelected(!eeQuick.isSelected());
            }
        });

        // onCreate hands this list to the adapter after the page builder returns.
        mListViews.add(seconeView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_homelist_filter);

        // Must exist before firstPager or secondPager runs, since both add their page to it.
        mListViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.homelist_viewpager);
        setTitle(getResources().getString(R.string.title_homelist_filter));


        filterSJob = (LinearLayout) findViewById(R.id.home_list_filter_sjob);
        title = (TextView) findViewById(R.id.home_list_filter_title);
        filterSJob.setSelected(true);
        filterParam = (HomeFilterParam) getIntent().getExtras().getSerializable("filterParam");
        // Without a param the screen closes before any page is built, so the builders and the
        // confirm button always see a non-null filterParam.
        if (filterParam == null) {
            finish();
            return;
        }

        // "JOBER" and "FRID" share the age and gender page and differ only in title and result
        // codes; any other type builds no page.
        if (filterParam.type.equals("NETJOB")) {
            title.setText(getString(R.string.home_filter_sjob));
            firstPager();
        } else if (filterParam.type.equals("JOBER")) {
            title.setText(getString(R.string.home_filter_jober));
            secondPager();
        } else if (filterParam.type.equals("FRID")) {
            title.setText(getString(R.string.home_filter_frid));
            secondPager();
        }


        mAdapter = new ViewPagerAdapter(mListViews);
        viewPager.setAdapter(mAdapter);
        viewPager.setOffscreenPageLimit(1);


        // The right title button becomes the confirm action that packs the current selections into
        // the result.
        getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightTextButton().setText(getResources().getString(R.string.confirm));
        getTitleBar().getRightTextButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentResult = new Intent();
                HomeFilterParam filterParam1 = new HomeFilterParam();

                // -1 marks a bound that is left at its default (no limit)
                if (filterParam.type.equals("NETJOB")) {
                    StringBuffer str = new StringBuffer();
                    String type1 = netJob.isSelected() ? "1," : "";
                    String type2 = psQuick.isSelected() ? "2," : "";
                    String type3 = eeQuick.isSelected() ? "3," : "";
                    str.append(type1).append(type2).append(type3);
                    // Drops the trailing comma, e.g. netJob and eeQuick selected gives "1,3," then
                    // "1,3"; with none selected the type is "".
                    String type = TextUtils.isEmpty(str.toString()) ? "" : str.toString().substring(0, str.length() - 1);

                    // filterType codes used here: 1 for NETJOB, 2 for FRID, 3 for JOBER.
                    filterParam1.filterType = 1;
                    filterParam1.type = "NETJOB";
                    filterParam1.filterJobType = type;
                    // Slider ends map back to -1, e.g. a range of 0 to 50 sends min -1 and max -1,
                    // while 10 to 50 sends min 10 and max -1; 0 also covers a field never set by
                    // the slider.
                    filterParam1.filterJobSalaryMin = (mMinValue == 0 ? -1 : mMinValue);
                    filterParam1.filterJobSalaryMax = (mMaxValue == 0 || mMaxValue == 50 ? -1 : mMaxValue);
                } else if (filterParam.type.equals("JOBER")) {
                    filterParam1.filterType = 3;
                    filterParam1.type = "JOBER";
                    filterParam1.filterPersonalGender = sex;
                    // 18 and 50 are the age page's ends, so e.g. 18 to 35 sends min -1 and max 35;
                    // 0 is also treated as no bound.
                    filterParam1.filterPersonalMinAge = (mMinValue == 18 || mMinValue == 0 ? -1 : mMinValue);
                    filterParam1.filterPersonalMaxAge = (mMaxValue == 50 || mMaxValue == 0 ? -1 : mMaxValue);
                } else if (filterParam.type.equals("FRID")) {
                    filterParam1.filterType = 2;
                    filterParam1.type = "FRID";
                    filterParam1.filterPersonalGender = sex;
                    filterParam1.filterPersonalMinAge = (mMinValue == 18 || mMinValue == 0 ? -1 : mMinValue);
                    filterParam1.filterPersonalMaxAge = (mMaxValue == 50 || mMaxValue == 0 ? -1 : mMaxValue);
                }


                // The caller receives the new param under the same "filterParam" key it passed in.
                intentResult.putExtra("filterParam", filterParam1);
                setResult(RESULT_OK, intentResult);
                finish();
            }
        });
    }

    /**
     * Builds the age and gender page, restores the incoming filter onto it, and adds it to
     * mListViews.
     */
    void secondPager() {

        View secondView = View.inflate(this, R.layout.view_filter_pagertwo, null);
        male = (TextView) secondView.findViewById(R.id.filter_pager2_male);
        female = (TextView) secondView.findViewById(R.id.filter_pager2_female);
        nolimit = (TextView) secondView.findViewById(R.id.filter_pager2_nolimit);
        seekBar = (RangeSeekBar) secondView.findViewById(R.id.filter_pager2_seekbar);
        // Fields start cleared so values left by another page do not carry over when no param is
        // present.
        sex = 0;
        mMinValue = 0;
        mMaxValue = 0;

        if (filterParam != null) {
            // -1 means no bound, so the age slider falls back to its 18 to 50 span.
            seekBar.setSelectedMaxValue(filterParam.filterPersonalMaxAge == -1 ? 50 : filterParam.filterPersonalMaxAge);
            seekBar.setSelectedMinValue(filterParam.filterPersonalMinAge == -1 ? 18 : filterParam.filterPersonalMinAge);
            // Any gender code other than 1 or 2 shows "no limit" and leaves sex at 0.
            if (filterParam.filterPersonalGender == 1) {
                male.setSelected(true);
                sex = 1;
            } else if (filterParam.filterPersonalGender == 2) {
                female.setSelected(true);
                sex = 2;
            } else {
                nolimit.setSelected(true);
            }
            mMinValue = (Integer) seekBar.getSelectedMinValue();
            mMaxValue = (Integer) seekBar.getSelectedMaxValue();
        }


        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                mMinValue = (Integer) minValue;
                mMaxValue = (Integer) maxValue;
            }
        });


        // The three gender views act as a single choice: each click selects one, clears the other
        // two and sets sex to match.
        male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                male.setSelected(true);
                female.setSelected(false);
                nolimit.setSelected(false);
                sex = 1;
            }
        });
        female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                male.setSelected(false);
                female.setSelected(true);
                nolimit.setSelected(false);
                sex = 2;
            }
        });
        nolimit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                male.setSelected(false);
                female.setSelected(false);
                nolimit.setSelected(true);
                sex = 0;
            }
        });

        mListViews.add(secondView);
    }
}
