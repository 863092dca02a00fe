/*
 * Switches between two stacked panels, job_in and job_post, by toggling visibility on each panel
 * and its mask rather than by fragment transactions. The static showJobInFragment records which
 * panel was last shown, and onResume returns to the first panel whenever it is true. Customer
 * builds start on the first panel with the segment bar visible; business builds hide the bar and
 * show the second panel.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.widget.SegmentBar;

public class JobTabFragment extends ActivityFragment {

	/**
	 * Being static, it is shared by every instance and outlives a recreated fragment; showJobTab
	 * keeps it in step with the visible panel.
	 */
	public static boolean showJobInFragment = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_job_tab;
	}

	private View mJobsInView;
	private View mJobsPostView;

	protected ViewPager mViewPager;
	private SegmentBar mSegmentBar;

	public JobTabFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Setup runs only on the first load; later calls reuse the fields captured here.
		if (isFirstLoad) {
			mJobsInView = view.findViewById(R.id.fragment_job_in);
			mJobsPostView = view.findViewById(R.id.fragment_job_post);

			SegmentBar segmentBar = (SegmentBar) view.findViewById(R.id.segment_bar);
			segmentBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SegmentBar segmentBar = (SegmentBar) v;
					int index = segmentBar.getSelectedIndex();
					showJobTab(index);
				}
			});

			mSegmentBar = segmentBar;

			// If neither version check holds, no panel is chosen here and the flag keeps its
			// previous value.
			if (User.isCustomerVersion()) {
				showJobInFragment = true;
				getTitleBar().getTextView().setText(null);
				showJobTab(0);
			} else if (User.isBusinessVersion()) {
				showJobInFragment = false;
				getTitleBar().getTextView().setText(R.string.my_post_job);
				segmentBar.setVisibility(View.GONE);
				showJobTab(1);
			}

		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In the business branch the flag is false, so the second panel stays shown across
		// resumes.
		if (showJobInFragment) {
			mSegmentBar.setSelectedIndex(0);
			showJobTab(0);
		}
	}

	/**
	 * Any index other than 1, including 0, shows the first panel; each mask's visibility follows
	 * its panel's.
	 */
	protected void showJobTab(int nIndex) {
		if (nIndex == 1) {
			findViewById(R.id.fragment_job_in_mask).setVisibility(View.INVISIBLE);
			findViewById(R.id.fragment_job_post_mask).setVisibility(View.VISIBLE);
			mJobsInView.setVisibility(View.INVISIBLE);
			mJobsPostView.setVisibility(View.VISIBLE);
			showJobInFragment = false;
		} else {
			findViewById(R.id.fragment_job_in_mask).setVisibility(View.VISIBLE);
			findViewById(R.id.fragment_job_post_mask).setVisibility(View.INVISIBLE);
			mJobsInView.setVisibility(View.VISIBLE);
			mJobsPostView.setVisibility(View.INVISIBLE);
			showJobInFragment = true;
		}
	}
}
