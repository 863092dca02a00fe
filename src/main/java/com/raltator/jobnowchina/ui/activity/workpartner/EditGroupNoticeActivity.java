/*
 * Shows a group announcement as a header row followed by the job's numbered notice steps, at most
 * 20, each of which opens FillNoticeActivity for editing. Steps are fetched from
 * "/chat/getNoticeSteps" when the window is attached and again after any RESULT_OK return, and
 * fillData then rebuilds the whole list. A broadcast receiver for the action "announcement" keeps
 * the header text current. Request code 11 marks the header edit and 22 marks a step edit or a new
 * step.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.adapter.ImageGridAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.GroupNotice;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.UploadImageDetailActivity;
import com.raltator.jobnowchina.ui.widget.JGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditGroupNoticeActivity extends BaseActivity {

	/**
	 * Caps both the rows shown and, once reached, hides the add-step button.
	 */
	private static final int MAX_STEP =20;
	List<GroupNotice> notices;
	View titleNotice;
	long jobId = 0;
	long groupId = 0;
	String announcement;
	private LinearLayout ll_edit;
	BroadcastReceiver announcementReceiver;

	/**
	 * The header is inflated once and kept in titleNotice because fillData clears the list and
	 * re-adds this same view. Tapping it edits the announcement with a 120-character limit under
	 * request code 11.
	 */
	private void addHeader() {
		titleNotice = getLayoutInflater().inflate(R.layout.view_edit_notcie,
				null);
		TextView contant = (TextView) titleNotice.findViewById(R.id.tv_contant);
		contant.setText(announcement);
		titleNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupNotice item1 = new GroupNotice();
				item1.setNotice(announcement);
				Intent intent = new Intent(EditGroupNoticeActivity.this,FillNoticeActivity.class);
				intent.putExtra("jobId", jobId);
				intent.putExtra("groupId", groupId);
				intent.putExtra("notice", item1);
				intent.putExtra("title", "公告");
				intent.putExtra("maxLength", 120);
				startActivityForResult(intent, 11);
			}
		});
		ll_edit.addView(titleNotice);
	}
	

	/**
	 * The header is always re-added first; with no steps the method returns before touching the
	 * add-step button's visibility.
	 */
	final void fillData() {
		ll_edit.removeAllViews();
		ll_edit.addView(titleNotice);
		if (notices == null || notices.size() == 0)
			return;
		
		// For example 25 steps gives len 20, so only steps 1 to 20 get rows.
		int len = Math.min(notices.size(), MAX_STEP);
		for (int i=0;i<len;i++) {
			final GroupNotice item = notices.get(i);
			View view = getLayoutInflater().inflate(
					R.layout.view_edit_notcie, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			title.setText("步骤 " + (String.valueOf(i + 1)));
			TextView contant = (TextView) view.findViewById(R.id.tv_contant);
			contant.setText(item.getNotice());
			final JGridView view1 = (JGridView) view.findViewById(R.id.ll_imgs);
			// Opens the image viewer with the grid adapter's URL list and the tapped position,
			// with deletion turned off; the grid is made visible and given an adapter only when
			// the step has images.
			view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(App.getInstance(),UploadImageDetailActivity.class);
					ImageGridAdapter<String> gridAdapter = (ImageGridAdapter<String>) view1.getAdapter();
					ArrayList<String> list = (ArrayList<String>) gridAdapter.getList();
					intent.putExtra("URLS", list);
					intent.putExtra("INDEX", position);
					intent.putExtra("canDelete", false);
					startActivity(intent);
				}
			});
			String imgUrl = item.getImgs();
			if(!TextUtils.isEmpty(imgUrl)){
				// Images are stored as one comma-separated string, e.g. "a,b" shows two
				// thumbnails.
				List<String> imgUrls = Arrays.asList(imgUrl.split("\\,"));
				view1.setVisibility(View.VISIBLE);
				ImageGridAdapter<String> gridAdapter = new ImageGridAdapter<String>(this);
				view1.setAdapter(gridAdapter);
				gridAdapter.add(imgUrls);
				gridAdapter.reload();
				
			}
			// The row's tag carries its step so the click handler can pass it on; step edits send
			// jobId but no groupId, unlike the add button.
			view.setTag(item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GroupNotice item1 = (GroupNotice) v.getTag();
					Intent intent = new Intent(EditGroupNoticeActivity.this,FillNoticeActivity.class);
					intent.putExtra("jobId", jobId);
					intent.putExtra("notice", item1);
					intent.putExtra("maxLength", 80);
					startActivityForResult(intent, 22);
				}
			});
			ll_edit.addView(view);
			// Depends only on len, so the add button is hidden whenever 20 or more steps exist,
			// since len is capped at 20.
			if(len==MAX_STEP){
				findViewById(R.id.ll_add_step).setVisibility(View.GONE);
			}else{
				findViewById(R.id.ll_add_step).setVisibility(View.VISIBLE);
			}
		}
	}


	private void initView() {
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);

		findViewById(R.id.ll_add_step).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								EditGroupNoticeActivity.this,
								FillNoticeActivity.class);
						intent.putExtra("jobId", jobId);
						intent.putExtra("groupId", groupId);
						intent.putExtra("maxLength", 80);
						startActivityForResult(intent, 22);
					}
				});

		// Must run before the receiver is registered, because onReceive writes into titleNotice.
		addHeader();

		IntentFilter intentFilter = new IntentFilter("announcement");
		announcementReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				announcement = intent.getStringExtra("announcement");
				TextView contant = (TextView) titleNotice
						.findViewById(R.id.tv_contant);
				contant.setText(announcement);

			}
		};
		registerReceiver(announcementReceiver, intentFilter);
	}
	

	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.post("/chat/getNoticeSteps",Resp.GroupNoticeResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http,BaseResponse response) {
						hideLoading();
						try {
							// The response is cast to the class passed to post.
							Resp.GroupNoticeResp Resp = (Resp.GroupNoticeResp) response;
							if (Resp.success) {
								notices = Resp.notices;
								fillData();
							} else {
								toast(response.msg);
							}
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful return reloads the steps; for the header edit the returned notice text is
		// also shown at once, before the reload completes.
		if (resultCode == Activity.RESULT_OK) {
			load();
			if (data != null) {
				GroupNotice item = (GroupNotice) data.getSerializableExtra("notice");
				switch (requestCode) {
				case 11:
					TextView contant = (TextView) titleNotice
							.findViewById(R.id.tv_contant);
					contant.setText(item.getNotice());
					break;

				}
			}
		}
	}

	/**
	 * Loading starts here rather than in onCreate.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		load();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group_notice);
		// Both ids default to 0 when the extras are absent.
		jobId = getIntent().getLongExtra("jobId", 0);
		groupId = getIntent().getLongExtra("groupId", 0);
		setTitle(getString(R.string.group_need_known));
		announcement = getIntent().getStringExtra("announcement");
		initView();
	}
	
}
