/*
 * Lets the user review and edit a resume: a video thumbnail, job intent tags, work and education
 * history, certificates, and self-comments, with the basic fields saved to the server. The Resume
 * comes either from the "resume" extra or from load() when the "sign" extra is 1, and mResume is
 * the single model every handler reads and changes. fillData redraws every section from it, and
 * each row keeps its entry as a view tag so a tap can open the matching editor with that entry as
 * "mode". Entry changes arrive as broadcasts whose flag selects add (0), replace (1) or remove
 * (any other value), while video, self-comment and intent edits return through onActivityResult.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Cert;
import com.raltator.jobnowchina.model.Education;
import com.raltator.jobnowchina.model.FullJobInfo;
import com.raltator.jobnowchina.model.PartTimeJobInfo;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Resume;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class EditResumeActivity extends BaseActivity {
	/**
	 * Shared by every section and receiver; it stays null until the load response arrives when the
	 * screen is opened with sign 1, so nothing may dereference it before then.
	 */
	Resume mResume;
	/**
	 * Refers to the same intent_tag FlowLayout that fillData fills, and saveResumeInfo inspects
	 * its children to decide whether intents were given.
	 */
	FlowLayout mIntentView;
	URLImageView videoImage;
	ImageView play;
	LayoutInflater inflater;
	/**
	 * Each fill method clears its container before adding rows, so fillData can run again (after
	 * load and on every onResume) without duplicating rows.
	 */
	final void fillData(){
		initVideoImage();
		FlowLayout intentTag = (FlowLayout) findViewById(R.id.intent_tag);
		intentTag.addDisplayAll(mResume.intents, R.color.color_orange_text);
		fillJobExp();
		fillAdu();
		fillCert();

	}
	final void fillJobExp(){
		ViewGroup container = (ViewGroup) findViewById(R.id.job_experience);
		container.removeAllViews();
		// Full-time and part-time jobs share one cap of 10 rows, and full-time jobs take their
		// slots first. For example, 7 full-time and 5 part-time jobs give 7 + min(5, 3) = 10 rows,
		// so two part-time jobs are not shown.
		int childCount = Math.min(mResume.fullTimeJobs.size(), 10);
		for(int i = 0; i < childCount; i++){
			FullJobInfo info = mResume.fullTimeJobs.get(i);
			View child = getLayoutInflater().inflate(R.layout.view_reume_simple_item, null);
			((TextView)child.findViewById(R.id.title)).setText(info.company);
			((TextView)child.findViewById(R.id.time)).setText(info.timeStr);
			// The tag carries the model object so that the shared click listener can hand it to
			// the editor.
			child.setTag(info);
			child.setOnClickListener(fOnclickListener);
			container.addView(child);
		}
		int childCount1 = Math.min(mResume.partTimeJobs.size(), 10 - childCount);
		for(int i = 0; i < childCount1; i++){
			PartTimeJobInfo info = mResume.partTimeJobs.get(i);
			View child = getLayoutInflater().inflate(R.layout.view_reume_simple_item, null);
			((TextView)child.findViewById(R.id.title)).setText(info.company);
			((TextView)child.findViewById(R.id.time)).setText(info.timeStr);
			child.setOnClickListener(pOnclickListener);
			child.setTag(info);
			container.addView(child);
		}
		// Runs after the rows exist because the add button's state follows the container's child
		// count.
		ifOutJobExpLimit();
	}
	final void fillAdu(){
		ViewGroup container = (ViewGroup) findViewById(R.id.edu_experience);
		container.removeAllViews();
		// Education rows are capped at 8, the same number at which ifOutEduLimit disables adding.
		int childCount1 = Math.min(mResume.educations.size(), 8);
		for(int i = 0; i < childCount1; i++){
			Education info = mResume.educations.get(i);
			View child = getLayoutInflater().inflate(R.layout.view_reume_simple_item, null);
			((TextView)child.findViewById(R.id.title)).setText(info.school);
			((TextView)child.findViewById(R.id.time)).setText(info.duration);
			child.setTag(info);
			child.setOnClickListener(eOnclickListener);
			container.addView(child);
		}
		ifOutEduLimit();
	}
	
	/**
	 * Reads the rendered child count rather than the model lists, so it is only accurate once
	 * fillJobExp has rebuilt the container.
	 */
	final void ifOutJobExpLimit(){
		ViewGroup container = (ViewGroup) findViewById(R.id.job_experience);
		if(container.getChildCount() >= 10){
			findViewById(R.id.add_job_exp).setEnabled(false);
		}else{
			findViewById(R.id.add_job_exp).setEnabled(true);
		}
	};
	final void ifOutEduLimit(){
		ViewGroup container = (ViewGroup) findViewById(R.id.edu_experience);
		if(container.getChildCount() >= 8){
			findViewById(R.id.add_edu_exp).setEnabled(false);
		}else{
			findViewById(R.id.add_edu_exp).setEnabled(true);
		}
	};
	/**
	 * Disables adding certificates once 10 or more certificate rows are shown.
	 */
	final void ifOutCerLimit(){
		ViewGroup container = (ViewGroup) findViewById(R.id.edu_cert);
		if(container.getChildCount() >= 10){
			findViewById(R.id.add_edu_cert).setEnabled(false);
		}else{
			findViewById(R.id.add_edu_cert).setEnabled(true);
		}
	};
	
	final void fillCert(){
		ViewGroup container = (ViewGroup) findViewById(R.id.edu_cert);
		container.removeAllViews();
		int childCount1 = Math.min(mResume.certs.size(), 10);
		for(int i = 0; i < mResume.certs.size(); i++){
			Cert info = mResume.certs.get(i);
			View child = getLayoutInflater().inflate(R.layout.view_reume_simple_item, null);
			((TextView)child.findViewById(R.id.title)).setText(info.name);
			((TextView)child.findViewById(R.id.time)).setText(info.timeStr);
			child.setTag(info);
			child.setOnClickListener(cOnclickListener);
			container.addView(child);
		}
		ifOutCerLimit();
	}
	
	 /**
	  * Opens the education editor with the tapped row's entry, read back from the view tag, as the
	  * "mode" extra; no result is requested.
	  */
	 private OnClickListener eOnclickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Education info = (Education) v.getTag();
			Intent intent = new Intent(EditResumeActivity.this, AddAducationActivity.class);
			intent.putExtra("mode", info);
			startActivity(intent);
		}
	};
	 /**
	  * Does the same for full-time job rows, opening the full-time job editor.
	  */
	 private OnClickListener fOnclickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				FullJobInfo info = (FullJobInfo) v.getTag();
				Intent intent = new Intent(EditResumeActivity.this, AddFullTimeJobActivity.class);
				intent.putExtra("mode", info);
				startActivity(intent);
			}
		};
		
	 /**
	  * Does the same for part-time job rows, opening the part-time job editor.
	  */
	 private OnClickListener pOnclickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				PartTimeJobInfo info = (PartTimeJobInfo) v.getTag();
				Intent intent = new Intent(EditResumeActivity.this, AddPartTimeJobActivity.class);
				intent.putExtra("mode", info);
				startActivity(intent);
			}
		};
		
	  /**
	   * Does the same for certificate rows, opening the certificate editor.
	   */
	  private OnClickListener cOnclickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cert info = (Cert) v.getTag();
				Intent intent = new Intent(EditResumeActivity.this, AddCertificateActivity.class);
				intent.putExtra("mode", info);
				startActivity(intent);
			}
		};
		
	/**
	 * With no video URL it shows the play icon as a placeholder and hides the overlay. Otherwise
	 * the avatar drawable stands in until the background thumbnail decode replaces it.
	 */
	private void initVideoImage() {
		if (TextUtils.isEmpty(mResume.videoUrl)) {
			videoImage.setImageResource(R.drawable.icon_play);
			play.setVisibility(View.GONE);
		} else {
			videoImage.setImageResource(R.drawable.ico_avatar);
			play.setVisibility(View.VISIBLE);
			loadVideoThumbnail(new String[] { mResume.videoUrl });
		}
	}
	/**
	 * Requests the full resume with id 0. On success a non-null resume replaces mResume and the
	 * screen is redrawn. A failed or empty response leaves the screen unchanged, and exceptions
	 * such as a bad cast are only printed.
	 */
	private void load(){
		JSHttp http = new JSHttp();
		http.putToBody("id", 0);
		http.post("/personalResume/getPersonalResumeAllInfo", Resp.ResumeAllInfoResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse rawResp) {
				try {
					Resp.ResumeAllInfoResp resp = (Resp.ResumeAllInfoResp) rawResp;
					if (resp.success) {
						mResume = resp.resume;
						if(mResume != null){
							fillData();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Decodes a 100 by 100 frame from the first path off the main thread and sets it on videoImage
	 * in onPostExecute, which runs on the main thread.
	 */
	private void loadVideoThumbnail(String[] path) {
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... path) {

				return CommonUtils.getVideoFrame(path[0], 100, 100);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				videoImage.setImageBitmap(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.execute(path);
	}
	
	private void saveResumeInfo() {
		// Saving requires job intents; without them it shows a toast and returns before any
		// loading indicator appears, so there is nothing to hide.
		if(mIntentView.getChildCount() == 0 || mIntentView.getChildAt(0).getId() == R.id.intent_tag){
			toast(R.string.fill_job_intent_please);
			return;
		}
		JSHttp http = new JSHttp();
		showLoading(getString(R.string.loading));
		http.putToBody("personalVidioUrl", mResume.videoUrl);
		http.putToBody("avatar", mResume.avatar);
		// Joins the self-comments with commas and then drops the trailing comma. For example,
		// ["a","b"] builds "a,b," and becomes "a,b", and an empty list sends "".
		String comment = "";
		for(int i = 0; i < mResume.selfCommentList.size(); i++){
			comment = comment + mResume.selfCommentList.get(i);
			comment = comment + ",";
		}
		if(comment.length() > 0)
		comment = comment.substring(0, comment.length() - 1);
		
		http.putToBody("evaluation", comment);
		http.putToBody("introduction", mResume.introduction);
		http.post("/personalResume/modifyPersonalResumeBasicInfo", Resp.SimpleResp.class, new PostResponseListener() {
			@Override
			public void onPostResponse(JSHttp http, BaseResponse rawResp) {
				try {
					// Hides the loading indicator before the response is inspected, so it
					// disappears on failure too. Only a successful save returns RESULT_OK and
					// closes the screen.
					hideLoading();
					Resp.SimpleResp resp = (Resp.SimpleResp) rawResp;
					if (resp.success) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the startActivityForResult calls in onClick: 9 for the video, 2 for
		// self-comments and 12 for job intents. A cancelled result changes nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 9:
				mResume.videoUrl = data.getStringExtra("videoUrl");
				initVideoImage();
				break;
			case 2:
				// Splits the comma-separated "tag" extra back into a list, the same form
				// saveResumeInfo joins again. For example, "a,b" gives ["a","b"].
				mResume.selfCommentList = new ArrayList<String>(Arrays.asList(TextUtils.split(data.getStringExtra("tag"), ",")));
				break;
			case 12:
				// After intents are edited the whole resume is fetched again instead of being
				// patched locally.
				load();
				break;
			}
				
		}
		
	}

	/**
	 * Dispatches taps by view id. Only the video, self-comment and intent screens are started for
	 * a result.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video:
			Intent it = new Intent(this, VedioIntroduceActivity.class);
			it.putExtra("from_edit", true);
			startActivityForResult(it, 9);
			break;
		case R.id.self_comment:
			Intent intent1 = new Intent(this, PersonEvaActivity.class);
			intent1.putExtra("type", 1);
			intent1.putExtra("title", getString(R.string.self_comment));
			intent1.putExtra("data", new ArrayList<String>());
			startActivityForResult(intent1, 2);
			break;
		case R.id.job_intent:
			Intent intent = new Intent(this, EditResumeIntentActivity.class);
			intent.putExtra("isEdit", true);
			intent.putExtra("RESUME", mResume);
			startActivityForResult(intent, 12);
			break;
			
		case R.id.add_job_exp:
			// Lets the user choose the job kind first: the left button opens the part-time editor
			// and the right button opens the full-time editor.
			final CommonDialog dialog = new CommonDialog(this,
					R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage(R.string.please_select_job_type);
			dialog.setLeft_btn(R.string.add_part_time_job);
			dialog.setRight_btn(R.string.add_full_job);
			dialog.setLeft_Ocl(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent it = new Intent(EditResumeActivity.this,
							AddPartTimeJobActivity.class);
					startActivity(it);
				}
			});
			dialog.setRight_Ocl(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent it = new Intent(EditResumeActivity.this,
							AddFullTimeJobActivity.class);
					startActivity(it);
				}
			});
			break;
		case R.id.add_edu_exp:
			Intent it1 = new Intent(this, AddAducationActivity.class);
			startActivity(it1);
			break;
		case R.id.add_edu_cert:
			Intent it2 = new Intent(this, AddCertificateActivity.class);
			startActivity(it2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_resume);
		// Turns the title bar's right button into Save; onRightButtonPressed handles the press.
		getTitleBar().setRightButtonText(R.string.save);
		videoImage = (URLImageView) findViewById(R.id.imageView20);
		play = getView(R.id.play);
		mIntentView = (FlowLayout) findViewById(R.id.intent_tag);
		inflater = getLayoutInflater();
		
		// Handles job broadcasts, where "type" 1 means full-time and 2 means part-time, with 1 as
		// the default. Any other type changes no list and only rechecks the limit.
		registerAppReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int typeJob =  intent.getIntExtra("type", 1);
				int flag = intent.getIntExtra("flag", 0);
				if(typeJob == 1){
					//全职
					if(flag == 0){
						FullJobInfo info = (FullJobInfo) intent.getSerializableExtra("mode");
						mResume.fullTimeJobs.add(info);
						fillJobExp();
					}else if(flag == 1){
						FullJobInfo info = (FullJobInfo) intent.getSerializableExtra("mode");
						for(int i= 0; i < mResume.fullTimeJobs.size(); i++){
							FullJobInfo item = mResume.fullTimeJobs.get(i);
							// Matches the first entry with the same id. Collections.replaceAll
							// then swaps every element equal to that item, not only the one at
							// index i.
							if(item.id == info.id){
								Collections.replaceAll(mResume.fullTimeJobs, item, info);
								break;
							}
						}
						fillJobExp();
					}else{
						// A missing "mode_id" gives -1. If no entry has that id, nothing is
						// removed and the list is simply redrawn.
						int id = intent.getIntExtra("mode_id", -1);
						for(int i = 0; i < mResume.fullTimeJobs.size(); i++){
							if(mResume.fullTimeJobs.get(i).id == id){
								mResume.fullTimeJobs.remove(i);
								break;
							}
						}
						fillJobExp();
					}
				}else if(typeJob == 2){
					//兼职
					if(flag == 0){
						PartTimeJobInfo info = (PartTimeJobInfo) intent.getSerializableExtra("mode");
						mResume.partTimeJobs.add(info);
						fillJobExp();
					}else if(flag == 1){
						PartTimeJobInfo info = (PartTimeJobInfo) intent.getSerializableExtra("mode");
						for(int i= 0; i < mResume.partTimeJobs.size(); i++){
							PartTimeJobInfo item = mResume.partTimeJobs.get(i);
							if(item.id == info.id){
								Collections.replaceAll(mResume.partTimeJobs, item, info);
								break;
							}
						}
						fillJobExp();
					}else{
						int id = intent.getIntExtra("mode_id", -1);
						for(int i = 0; i < mResume.partTimeJobs.size(); i++){
							if(mResume.partTimeJobs.get(i).id == id){
								mResume.partTimeJobs.remove(i);
								break;
							}
						}
						fillJobExp();
					}
				}
				// Rechecks the add button after any job broadcast, including ones whose type
				// matched neither list.
				ifOutJobExpLimit();
			}
		}, new IntentFilter("ACTION_ADD_JOB_EXP"));
		
		// Handles education broadcasts with the same flag rules: 0 adds "mode", 1 replaces the
		// entry with the same id, and any other value removes the entry with id "mode_id".
		registerAppReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int flag = intent.getIntExtra("flag", 0);
				if(flag == 0){
					Education info = (Education) intent.getSerializableExtra("mode");
					mResume.educations.add(info);
					fillAdu();
				}else if(flag == 1){
					Education info = (Education) intent.getSerializableExtra("mode");
					for(int i= 0; i < mResume.educations.size(); i++){
						Education item = mResume.educations.get(i);
						if(item.id == info.id){
							Collections.replaceAll(mResume.educations, item, info);
							break;
						}
					}
					fillAdu();
				}else{
					int id = intent.getIntExtra("mode_id", -1);
					for(int i = 0; i < mResume.educations.size(); i++){
						if(mResume.educations.get(i).id == id){
							mResume.educations.remove(i);
							break;
						}
					}
					fillAdu();
				}
				ifOutEduLimit();
			}
		}, new IntentFilter("ACTION_ADD_EDU_EXP"));
		// Handles certificate broadcasts with the same add, replace and remove flag rules.
		registerAppReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int flag = intent.getIntExtra("flag", 0);
				if(flag == 0){
					Cert info = (Cert) intent.getSerializableExtra("mode");
					mResume.certs.add(info);
					fillCert();
				}else if(flag == 1){
					Cert info = (Cert) intent.getSerializableExtra("mode");
					for(int i= 0; i < mResume.certs.size(); i++){
						Cert item = mResume.certs.get(i);
						if(item.id == info.id){
							Collections.replaceAll(mResume.certs, item, info);
							break;
						}
					}
					fillCert();
				}else{
					int id = intent.getIntExtra("mode_id", -1);
					for(int i = 0; i < mResume.certs.size(); i++){
						if(mResume.certs.get(i).id == id){
							mResume.certs.remove(i);
							break;
						}
					}
					fillCert();
				}
				ifOutCerLimit();
				
			}
		}, new IntentFilter("ACTION_ADD_EDU_CERT"));
		
		final Intent intent = getIntent();
		// A sign of 1 means the resume is fetched from the server. Otherwise the resume passed in
		// the intent is used directly.
		int sign = intent.getIntExtra("sign", 0);
		if(sign == 1){
			load();
		}else{
			mResume = (Resume) intent.getSerializableExtra("resume");
		}
	}

	/**
	 * On Android 13 (API 33) and later, receivers are registered with RECEIVER_NOT_EXPORTED, so
	 * broadcasts from other apps do not reach them. Earlier versions use the plain two-argument
	 * overload.
	 */
	private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened with sign 1, the resume is still loading; load fills the screen once it arrives.
		if (mResume != null)
			fillData();
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		saveResumeInfo();
	}

}
