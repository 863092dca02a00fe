/*
 * Bottom dialog showing a title, the current user's avatar and a list of job intents. dataSource
 * must be called before the view is built, because onCreateView hands the jobs list to
 * JobIntentAdapter at that moment, and a later reassignment of the field does not reach the
 * adapter. Long-pressing an item dismisses the dialog and reports that intent to the listener
 * under tag "delIntent". A centred placeholder text shows while the list is empty.
 */
package com.raltator.jobnowchina.ui.widget.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.JobIntentAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.JobIntent;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.LogUtil;

import java.util.List;

public class MyIntentDialog extends BottomBaseDialog {

	private View view;

	private Context context;

	private URLImageView avater;
	private ListView display;

	JobIntentAdapter adapter = null;

	List<JobIntent> jobs;
	String title;
	private int status = 0;
	HomeDialogOptionListener listener;

	public MyIntentDialog(Context context) {
		super(context);
		this.context = context;
	}

	public void dataSource(String title, List<JobIntent> jobs) {
		this.jobs = jobs;
		this.title = title;
	}

	public void setListener(HomeDialogOptionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void animateEnd() {

	}

	@Override
	public void setUiBeforShow() {
		((TextView) view.findViewById(R.id.txt_job_intent)).setText(title);
		// The avatar URL is read from User.getUser() each time the dialog is shown.
		avater.setUrlString(User.getUser().avatar);
	}

	@Override
	public void init() {
		this.heightScale(.6f);
	}

	@Override
	public View onCreateView() {
		view = LayoutInflater.from(context).inflate(R.layout.view_job_intent, null, false);
		avater = (URLImageView) view.findViewById(R.id.img_job_intent_avater);
		display = (ListView) view.findViewById(R.id.listview_job_intent);
		adapter = new JobIntentAdapter(context, jobs);
		display.setAdapter(adapter);
		display.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Here the list position is used directly as the adapter index.
				JobIntent jobIntent = (JobIntent) adapter.getItem(position);
				LogUtil.log("", jobIntent.content);
				// The dialog is dismissed before the listener is called, so ondismiss reaches a
				// listener before this result.
				dismiss();
				if (listener != null) {
					listener.onPostResponse(true, "", "delIntent", (JobIntent) jobIntent);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		setEmptyView(display);
		return view;
	}

	/**
	 * ListView shows this view only while the adapter is empty. It starts GONE and is added to the
	 * list's parent, so the list must already sit inside an inflated layout.
	 */
	private void setEmptyView(ListView lv) {
		TextView tipsTextView = new TextView(context);
		tipsTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tipsTextView.setText("暂无数据!");
		tipsTextView.setGravity(Gravity.CENTER);
		tipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tipsTextView.setTextColor(context.getResources().getColor(R.color.common_text_color));
		tipsTextView.setVisibility(View.GONE);
		((ViewGroup) lv.getParent()).addView(tipsTextView);
		lv.setEmptyView(tipsTextView);
	}

}
