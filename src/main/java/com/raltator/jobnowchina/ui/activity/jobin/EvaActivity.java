/*
 * Collects a rating and chosen tags for a task and posts them as a comment. onCreate reads the
 * job, task, target user and comment-source ids from the launching intent, and missing extras
 * become 0. The right title button calls submit, which splits the tag list with getTags and sends
 * everything to /job/comment/commentTask. On success it returns RESULT_OK to the caller and
 * closes.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.widget.RatingView;

import java.util.List;

public class EvaActivity extends PersonEvaActivity {
	
	public static final int CONFIRM = 1;
	private long jobId;
	private long taskId;
	private long targetUid;
	private int commentSrc;

	private String extendsTags = "";
	private String tagIds = "";

	private LinearLayout linearLayout;
	private RatingView ratingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linearLayout = (LinearLayout) findViewById(R.id.ll_star);
		ratingView = (RatingView) findViewById(R.id.ratingview);
		linearLayout.setVisibility(View.VISIBLE);
		setTitle("评价");
		Intent intent = getIntent();
		this.jobId = intent.getLongExtra("jobId",0l);
		this.taskId = intent.getLongExtra("taskId",0l);
		this.targetUid = intent .getLongExtra("targetUid",0l);
		this.commentSrc = intent.getIntExtra("commentSrc", 0);
	}

	@Override
	public void rightButtonClick() {
		submit();
	}

	/**
	 * Splits the current tag list into comma-joined ids of existing tags (id above 0) and
	 * comma-joined names of custom tags (id 0 or below). For ids 3 and 7 plus a custom tag named
	 * punctual, tagIds becomes 3,7 and extendsTags becomes punctual. Both strings are reset first
	 * so a repeated submit does not append to the last one.
	 */
	private void getTags() {
		tagIds = "";
		extendsTags = "";
		List<Tag> tags = getObjReturnData();
		int size = tags.size();
		for (int i = 0; i < size; i++) {
			Tag t = tags.get(i);
			if (t.id > 0) {
				tagIds += t.id + ",";
			} else {
				extendsTags += t.name + ",";
			}
		}

		// Drops the trailing comma left by the loop; an empty string is left as it is.
		if (tagIds.length() > 0) {
			tagIds = tagIds.substring(0, tagIds.length() - 1);
		}

		if (extendsTags.length() > 0) {
			extendsTags = extendsTags.substring(0, extendsTags.length() - 1);
		}
	}

	private void submit() {
		showLoading(getString(R.string.loading));

		getTags();

		JSHttp http = new JSHttp();
		http.putToBody("jobId", jobId);
		http.putToBody("taskId", taskId);
		http.putToBody("userUId", targetUid);
		http.putToBody("tagIds", tagIds);
		// The cast truncates the rating, so 4.5 is sent as 4.
		http.putToBody("score", (int) ratingView.getRate());
		http.putToBody("extendsTags", extendsTags);
		http.putToBody("commentSrc", commentSrc);

		http.post("/job/comment/commentTask",
				Resp.SimpleResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http, BaseResponse response) {
						hideLoading();
						try {
							if (response.success) {
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								toast(response.msg);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				});
	}

}
