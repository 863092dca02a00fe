/*
 * Builds a vertical timeline in code from a list of job states. Each setDataSource call rebuilds
 * every row. A row is a horizontal layout with a 40dp TimeLineMarker column and a content column
 * that takes the remaining width. The content stacks the action, the time, the description and,
 * through imageGrid, a four-column picture grid whose taps open ImageDetailActivity at the tapped
 * picture.
 */
package com.raltator.jobnowchina.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ImageGridAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobState;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Timeline of a job's states, one row per state in the order given: a marker on the time line,
 * the action, its time, the description and the pictures sent with it (a tap opens them full
 * screen).
 */
public class StateView extends LinearLayout {

	public StateView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	private int dp(float value) {
		// The cast truncates. At density 1.5, dp(15) is 22.5, which becomes 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * Sizes are in sp, and colorRes is a color resource id, not a color value.
	 */
	private TextView text(CharSequence value, int colorRes, float sp) {
		TextView tv = new TextView(getContext());
		tv.setText(value);
		tv.setTextColor(getResources().getColor(colorRes));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return tv;
	}

	/**
	 * Replaces the rows with those of states; null shows none.
	 */
	public void setDataSource(List<JobState> states) {
		// Clearing first makes repeated calls replace the rows instead of appending to them.
		removeAllViews();
		if (states == null)
			return;
		// One formatter serves every row and shows minutes in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		for (int i = 0; i < states.size(); i++) {
			JobState state = states.get(i);
			LinearLayout row = new LinearLayout(getContext());
			TimeLineMarker marker = new TimeLineMarker(getContext());
			// Only the first row's marker gets true.
			marker.setLineOne(i == 0);
			row.addView(marker, new LayoutParams(dp(40), ViewGroup.LayoutParams.MATCH_PARENT));

			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(VERTICAL);
			content.setPadding(0, dp(8), dp(15), dp(8));
			content.addView(text(state.getActionStr(), R.color.common_text, 15));
			// A null time skips the time line. The value goes to new Date, so it is read as
			// milliseconds since the epoch.
			if (state.getCreateTime() != null)
				content.addView(text(format.format(new Date(state.getCreateTime())),
						R.color.text_light_color, 12));
			// Null and empty descriptions or picture lists both skip their views.
			if (!TextUtils.isEmpty(state.getStuffDescription()))
				content.addView(text(state.getStuffDescription(), R.color.detail, 13));
			if (!TextUtils.isEmpty(state.getStuffImages()))
				content.addView(imageGrid(state.getStuffImages().split(",")));
			row.addView(content, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			addView(row);
		}
	}

	private View imageGrid(String[] urls) {
		// The list is final so the click listener can hand the full list to the detail screen.
		final ArrayList<String> images = new ArrayList<String>(Arrays.asList(urls));
		JGridView grid = new JGridView(getContext());
		grid.setNumColumns(4);
		grid.setVerticalSpacing(dp(4));
		grid.setHorizontalSpacing(dp(4));
		ImageGridAdapter<String> adapter = new ImageGridAdapter<String>(getContext());
		adapter.add(images);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), ImageDetailActivity.class);
				// The detail screen gets every URL plus the tapped position, so it can page
				// through all pictures starting from the tapped one.
				intent.putExtra(ImageDetailActivity.URLS, images);
				intent.putExtra(ImageDetailActivity.INDEX, position);
				getContext().startActivity(intent);
			}
		});
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 6dp gap separates the grid from the text above it.
		lp.topMargin = dp(6);
		grid.setLayoutParams(lp);
		return grid;
	}
}
