/*
 * Shows a group's announcement and a numbered list of notice steps fetched by job id from
 * "/chat/getNoticeSteps"; each step can have an image grid that opens a full-screen viewer. The
 * steps are fetched again on every onResume, so returning from the edit screen refreshes them. The
 * announcement text changes only through the "announcement" broadcast. When the caller passes
 * canEdit as true, the title bar's right button opens EditGroupNoticeActivity with the job id, the
 * group id and the current announcement.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ImageGridAdapter;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.GroupNotice;
import com.raltator.jobnowchina.model.Resp.GroupNoticeResp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.widget.JGridView;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupChatNoticeActivity extends BaseActivity {
	long jobId = 0l;
	private LinearLayout ll_container;
	List<GroupNotice> notices;
	/**
	 * Starts as the intent value and is replaced by each broadcast, so the edit screen always gets
	 * the latest text.
	 */
	String announcement;
	long groupId;

	private void initView() {
		ll_container = (LinearLayout) findViewById(R.id.ll_group_container);
		// Reads the intent directly; at creation this matches the announcement field.
		getTextView(R.id.tv_notice).setText(getIntent().getStringExtra("announcement"));
	}

	BroadcastReceiver noticeReceiver;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice);
		// A fixed fallback id is used when the caller omits jobId.
		jobId = getIntent().getLongExtra("jobId", 6080560284227862529l);
		groupId =  getIntent().getLongExtra("groupId", 0l);
		announcement = getIntent().getStringExtra("announcement");
		setTitle(getString(R.string.group_need_known));
		initView();
		
		IntentFilter filter = new IntentFilter("announcement");
		noticeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				announcement = intent.getStringExtra("announcement");
				getTextView(R.id.tv_notice).setText(announcement);
			}
		};
	    registerReceiver(noticeReceiver, filter);
		// Defaults to false, so the edit button appears only when the caller asks for it.
		boolean canEdit = getIntent().getBooleanExtra("canEdit", false);
		Logger.error(" canEdit ", canEdit+"");
		if(canEdit){
			getTitleBar().setRightButtonText("编辑");
			getTitleBar().getRightTextButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					 Intent intent = new Intent(GroupChatNoticeActivity.this, EditGroupNoticeActivity.class);
					 intent.putExtra("jobId", jobId);
					 intent.putExtra("groupId", groupId);
					 intent.putExtra("announcement", announcement);
					 startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading indicator is hidden in load's callback whether or not the request succeeds.
		load();
	}

	/**
	 * Rebuilds the container from scratch each time. A null or empty list leaves it blank,
	 * otherwise each step is numbered from 1 in list order.
	 */
	final void fillData() {
		ll_container.removeAllViews();
		if (notices == null || notices.size() == 0)
			return;
		for (int i = 0, size = notices.size(); i < size; i++) {
			GroupNotice notice = notices.get(i);
			View inflate = getLayoutInflater().inflate(R.layout.view_gruop_notice, null);
			((TextView) inflate.findViewById(R.id.tv_step)).setText(String.valueOf(i + 1));
			((TextView) inflate.findViewById(R.id.tv_contant)).setText(notice.getNotice());
			JGridView llImgs = (JGridView) inflate.findViewById(R.id.ll_imgs);
			String url = notice.getImgs();
			List<String> list = null;
			if (!TextUtils.isEmpty(url)) {
				// The images come as comma-separated URLs, so "a.jpg,b.jpg" gives two thumbnails,
				// and String.split drops trailing empty entries.
				String[] split = url.split("\\,");
				list = Arrays.asList(split);
				llImgs.setVisibility(View.VISIBLE);
				final ImageGridAdapter<String> adapter = new ImageGridAdapter<String>(this);
				llImgs.setAdapter(adapter);
				// The click listener captures the whole list and passes the tapped position as
				// INDEX, so the viewer opens on that image.
				final List<String> imgs = list;
				llImgs.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(GroupChatNoticeActivity.this, ImageDetailActivity.class);
						intent.putExtra("URLS", new ArrayList<String>(imgs));
						intent.putExtra("INDEX", position);
						startActivity(intent);
					}
				});
				adapter.add(list);
				adapter.reload();
			}
			// Each step gets a 15dp top margin, converted to pixels.
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DisplayUtils.dip2px(15.0F);
			ll_container.addView(inflate, layoutParams);
		}
	}

	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.post("/chat/getNoticeSteps", GroupNoticeResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				try {
					GroupNoticeResp resp = (GroupNoticeResp) response;
					if (resp.success) {
						notices = resp.notices;
						fillData();
					} else {
						// A failed request shows the server message and leaves the previously
						// shown steps in place.
						toast(response.msg);
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
