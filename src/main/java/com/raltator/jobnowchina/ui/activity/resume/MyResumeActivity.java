/*
 * Shows a resume fetched from the server by user id. onCreate wires the views and hides the scroll
 * content, onAttachedToWindow shows a loader and calls load(), and a successful reply stores
 * mResume and calls layout() to fill every section and reveal the content. A uid of 0 (no "uid"
 * extra) marks the viewer's own resume, which gets the edit button; returning from the editor with
 * request code 3 reloads it. The urls list is shared with the gallery adapter, and click handlers
 * later read mResume for video playback, intent tags and editing.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.adapter.ImageGalleryAdapter;
import com.raltator.jobnowchina.adapter.ImageItemClickCallback;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Cert;
import com.raltator.jobnowchina.model.Education;
import com.raltator.jobnowchina.model.FullJobInfo;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.PartTimeJobInfo;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Resume;
import com.raltator.jobnowchina.model.SpaceItemDecoration;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.ImageDetailActivity;
import com.raltator.jobnowchina.ui.fragment.JobPlatformsFragment;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyResumeActivity extends BaseActivity {
	/**
	 * Zero when no uid extra was passed; layout() then shows the edit button and keeps the default
	 * title, while any positive id sets a title built from the resume's name.
	 */
	private long uid = 0l;
	/**
	 * Same list instance handed to ImageGalleryAdapter; layout() refills it in place so the
	 * adapter sees new images after notifyDataSetChanged().
	 */
	List<String> urls = new ArrayList<>();
	Resume mResume;
	TextView title;
	TextView vip;
	TextView auth;
	URLImageView avatar;

	/**
	 * Builds a horizontal image strip with 2dp spacing; tapping an image opens ImageDetailActivity
	 * with the whole url list and the tapped position.
	 */
	private void initRecyclerView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(2.0F)));
		mAdapter = new ImageGalleryAdapter(this, urls);
		mAdapter.setItemClickListener(new ImageItemClickCallback() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(MyResumeActivity.this, ImageDetailActivity.class);
				intent.putExtra("URLS", (ArrayList<String>) urls);
				intent.putExtra("INDEX", position);
				startActivity(intent);
			}
		});
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Posts the uid as "id" and handles the reply in the listener. Success replaces mResume and
	 * redraws. Failure hides the loader, and only for the two listed error codes also shows the
	 * server message and leaves the screen; other failures leave the content hidden. Any exception
	 * in the handler, such as a failed cast, is printed and dropped.
	 */
	private void load() {
		JSHttp http = new JSHttp();
		http.putToBody("id", uid);
		http.post("/personalResume/getPersonalResumeAllInfo", Resp.ResumeAllInfoResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					Resp.ResumeAllInfoResp resp = (Resp.ResumeAllInfoResp) response;
					if (resp.success) {
						mResume = resp.resume;
						layout();
					} else {
						hideLoading();
						if (resp.errorCode == 300092 || resp.errorCode == 400004) {
							toast(resp.msg);
							onBackPressed();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	RecyclerView mRecyclerView;
	ImageGalleryAdapter mAdapter;

	/**
	 * Extracts a 100x100 frame from the video URL in params[0] off the main thread. It then sets
	 * that frame on the avatar view on the main thread and shows the play icon overlay.
	 */
	private void loadVideoThumbnail(String[] params) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Bitmap doInBackground(String[] params) {
				return CommonUtils.getVideoFrame(params[0], 100, 100);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				avatar.setImageBitmap(result);
				findViewById(R.id.video_play_icon).setVisibility(View.VISIBLE);
			}

		}.execute(params);
	}

	/**
	 * Asks before playing video off Wi-Fi. The left button only closes the dialog; the right one
	 * closes it and starts VideoPlayerActivity with the transcoded URL.
	 */
	private void show() {
		final CommonDialog dialog = new CommonDialog(MyResumeActivity.this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.continue_without_wifi);
		dialog.setLeft_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setRight_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(MyResumeActivity.this, VideoPlayerActivity.class);
				intent.putExtra("path", ClouldUtils.getTranscodedVideoUrl(mResume.videoUrl));
				startActivity(intent);
			}
		});
	}

	/**
	 * Runs after every successful load, including reloads after editing, so each row container is
	 * emptied before rows are added.
	 */
	protected void layout() {
		vip.setVisibility(View.VISIBLE);
		vip.setText("VIP " + mResume.vip);
		auth.setVisibility(View.VISIBLE);

		urls.clear();
		urls.addAll(mResume.images);
		mAdapter.notifyDataSetChanged();

		// The strip is hidden entirely when there are no images.
		mRecyclerView.setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);

		if (uid > 0) {
			title.setText(mResume.name + "的简历");
		}
		// Only a resume with a video gets a thumbnail and the play icon.
		if (!TextUtils.isEmpty(mResume.videoUrl))
			loadVideoThumbnail(new String[] { ClouldUtils.getTranscodedVideoUrl(mResume.videoUrl) });
		avatar.setUrlString(mResume.avatar);
		if (TextUtils.isEmpty(mResume.lastLocation)) {
			getTextView(R.id.address).setVisibility(View.GONE);
		} else {
			getTextView(R.id.address).setText(mResume.lastLocation);
		}
		getTextView(R.id.name).setText(mResume.name);
		getTextView(R.id.gender).setText(mResume.gender);
		getTextView(R.id.age).setText(getString(R.string.x_age, mResume.age));
		getTextView(R.id.mobile).setText(DisplayUtils.formatMobile(mResume.mobileNo));
		getTextView(R.id.intro).setText(mResume.introduction);

		FlowLayout layout = (FlowLayout) findViewById(R.id.intro_tag);
		List<String> all = Arrays.asList(getResources().getStringArray(R.array.bank));

		if (CommonUtils.isEmpty(mResume.selfCommentList)) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			layout.addDisplayAll(mResume.selfCommentList, R.color.color_orange_text);
		}

		FlowLayout textView1 = (FlowLayout) findViewById(R.id.textView1);
		textView1.addDisplayAll(mResume.intents, R.color.color_orange_text);
		FlowLayout advantage = (FlowLayout) findViewById(R.id.advantage);
		advantage.addDisplayAll(mResume.skills, R.color.color_orange_text);

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup experience = (ViewGroup) findViewById(R.id.job_experience);
		experience.removeAllViews();
		// Full-time and part-time jobs share a cap of 10 rows, with full-time jobs first. With 7
		// full-time and 5 part-time jobs, limit is 7 and count is min(3, 5) = 3, giving 10 rows;
		// with 12 full-time jobs, count is 0.
		int limit = mResume.fullTimeJobs.size() > 10 ? 10 : mResume.fullTimeJobs.size();
		for (int i = 0; i < limit; i++) {
			FullJobInfo job = mResume.fullTimeJobs.get(i);
			View v = inflater.inflate(R.layout.view_full_job_exp, null);
			((TextView) v.findViewById(R.id.title)).setText(job.company);
			((TextView) v.findViewById(R.id.department)).setText(job.department);
			((TextView) v.findViewById(R.id.duty)).setText(job.duty);
			((TextView) v.findViewById(R.id.time)).setText(job.timeStr);
			((TextView) v.findViewById(R.id.content)).setText(job.jobContent);
			experience.addView(v);
		}
		int count = Math.min(10 - limit, mResume.partTimeJobs.size());
		for (int i = 0; i < count; i++) {
			PartTimeJobInfo job = mResume.partTimeJobs.get(i);
			View v = inflater.inflate(R.layout.view_job_exp, null);
			((TextView) v.findViewById(R.id.title)).setText(job.company);
			((TextView) v.findViewById(R.id.time)).setText(job.timeStr);
			((TextView) v.findViewById(R.id.content)).setText(job.jobContent);
			experience.addView(v);
		}
		// Hides the divider on whichever row ended up last, full-time or part-time.
		if (experience.getChildCount() > 0) {
			View v = experience.getChildAt(experience.getChildCount() - 1);
			v.findViewById(R.id.line).setVisibility(View.GONE);
		}

		ViewGroup job_platform = (ViewGroup) findViewById(R.id.job_platform);
		job_platform.removeAllViews();
		for (int i = 0; i < mResume.platforms.size(); i++) {
			NetPartTimeJob job = mResume.platforms.get(i);
			View v = inflater.inflate(R.layout.view_job_platform, null);
			TextView title = ((TextView) v.findViewById(R.id.title));
			// Without an enterprise name, both the title and the di view are hidden.
			if (TextUtils.isEmpty(job.getEnterpriseName())) {
				title.setVisibility(View.GONE);
				v.findViewById(R.id.di).setVisibility(View.GONE);
			} else {
				title.setText(job.getEnterpriseName());
			}
			((TextView) v.findViewById(R.id.title2)).setText(job.getTitle());
			((TextView) v.findViewById(R.id.time)).setText(CommonUtils.formatDate(job.getUpdateTime(), "yyyy-MM"));
			((TextView) v.findViewById(R.id.content)).setText((job.role == 1 ? "个人" : "企业") + "评价:");
			FlowLayout layout1 = ((FlowLayout) v.findViewById(R.id.textView1));
			layout1.addDisplayAll(job.descTagList, R.color.color_orange_text);

			// With no description tags, both the tag layout and its label are hidden.
			if (CommonUtils.getSize(job.descTagList) == 0) {
				v.findViewById(R.id.textView1).setVisibility(View.GONE);
				v.findViewById(R.id.content).setVisibility(View.GONE);
			}
			// The last platform row drops its divider.
			if (i == mResume.platforms.size() - 1) {
				v.findViewById(R.id.line).setVisibility(View.GONE);
			}
			job_platform.addView(v);
		}

		ViewGroup edu_experience = (ViewGroup) findViewById(R.id.edu_experience);
		edu_experience.removeAllViews();
		// Education rows are capped at 8; certificates below are capped at 10.
		int limit2 = mResume.educations.size() > 8 ? 8 : mResume.educations.size();
		for (int i = 0; i < limit2; i++) {
			Education job = mResume.educations.get(i);
			View v = inflater.inflate(R.layout.view_edu_exp, null);
			((TextView) v.findViewById(R.id.title)).setText(job.school);
			((TextView) v.findViewById(R.id.title2)).setText(job.education + "  " + job.professional);
			((TextView) v.findViewById(R.id.time)).setText(job.duration);
			edu_experience.addView(v);
		}

		ViewGroup edu_cert = (ViewGroup) findViewById(R.id.edu_cert);
		edu_cert.removeAllViews();
		int limit3 = mResume.certs.size() > 10 ? 10 : mResume.certs.size();
		for (int i = 0; i < limit3; i++) {
			Cert cert = mResume.certs.get(i);
			View v = inflater.inflate(R.layout.view_edu_cert, null);
			((TextView) v.findViewById(R.id.title)).setText(cert.name);
			((TextView) v.findViewById(R.id.time)).setText(cert.timeStr);
			edu_cert.addView(v);
		}

		// Only the viewer's own resume reveals the edit button, and only after data exists to pass
		// to the editor.
		if (uid == 0) {
			findViewById(R.id.edit_resume).setVisibility(View.VISIBLE);
		}
		// The content appears and the loader goes away only once every section is filled.
		findViewById(R.id.scroll).setVisibility(View.VISIBLE);
		hideLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3) {
			load();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showLoading(getString(R.string.loading));
		load();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionButton1:
			onBackPressed();
			break;
		case R.id.avatar_view:
			// On Wi-Fi, a video avatar plays straight away; otherwise show() asks first. Without a
			// video, the avatar click does nothing.
			if (NetworkUtils.isWifi(this)) {
				if (!TextUtils.isEmpty(mResume.videoUrl)) {
					Intent intent = new Intent(MyResumeActivity.this, VideoPlayerActivity.class);
					intent.putExtra("path", ClouldUtils.getTranscodedVideoUrl(mResume.videoUrl));
					startActivity(intent);
				}
			} else if (!TextUtils.isEmpty(mResume.videoUrl)) {
				show();
			}
			break;
		case R.id.intent_view:
			Intent intent = new Intent(this, ResumeIntentListActivity.class);
			// Passes the intent tag tree to ResumeIntentListActivity, which reads it back under
			// the same TAGS key.
			intent.putExtra(ResumeIntentListActivity.TAGS, (ArrayList) mResume.intentTags);
			startActivity(intent);
			break;
		case R.id.edit_resume:
			Intent i = new Intent(this, EditResumeActivity.class);
			// Hands the current resume to the editor; request code 3 ties the editor's return to a
			// reload in onActivityResult.
			i.putExtra("resume", mResume);
			startActivityForResult(i, 3);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		title = (TextView) getView(R.id.actionTitleView);
		title.setText(R.string.title_activity_my_resume);
		avatar = (URLImageView) findViewById(R.id.avatar);
		vip = (TextView) getView(R.id.vip);
		auth = (TextView) getView(R.id.auth);
		Logger.error("", "aksnd;flkasdmfas;dddddddf");
		// Placeholder Resume used until the first successful load replaces it.
		mResume = new Resume();
		uid = getIntent().getLongExtra("uid", 0);
		if (uid > 0) {
			findViewById(R.id.edit_resume).setVisibility(View.GONE);
		}
		findViewById(R.id.edit_resume).setVisibility(View.GONE);
		findViewById(R.id.scroll).setVisibility(View.GONE);
		initRecyclerView();
	}

	public void onPlatformsClick(View view) {
		// Overlays JobPlatformsFragment on the whole content area with a slide-in animation and
		// passes it the same uid.
		JobPlatformsFragment fragment = new JobPlatformsFragment();
		fragment.showBack(true);
		fragment.uid = uid;
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.fade_out).add(android.R.id.content, fragment).commit();
	}
}
