/*
 * Lets a signed-in user apply for a job, with a text reason and up to nine uploaded photos.
 * onCreate builds the form through initView, which wires the nine photo slots to a single
 * UploadImageController and registers that controller as the callback of the shared
 * UploadManager2; onDestroy clears that callback again. The submit button stays tied to the
 * agreement checkbox. applyJob checks the user's profile and resume state first and only posts the
 * application once both checks pass; on success it opens the job detail screen.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.ui.activity.jobin.JobInDetailActivity;
import com.raltator.jobnowchina.ui.activity.resume.EducationActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobExpActivity;
import com.raltator.jobnowchina.ui.activity.resume.JobIntentActivity;
import com.raltator.jobnowchina.ui.activity.resume.PersonalCompleteInfoActivity;
import com.raltator.jobnowchina.ui.activity.resume.VedioIntroduceActivity;
import com.raltator.jobnowchina.ui.fragment.AgreementFragment;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.ActivityStack;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;

import java.util.ArrayList;

public class SignInJobActivity extends BaseActivity {
	
	private EditText ed_reason;
	private UploadImageController uploadImage;
	/**
	 * Sizes the three parallel view arrays below, so index i in photos, progressBars and failedTv
	 * always refers to the same photo slot.
	 */
	final int IMAGESIZE = 9;
	private ImageView[] photos = new ImageView[IMAGESIZE];
	private ProgressBar[] progressBars = new ProgressBar[IMAGESIZE];
	private TextView[] failedTv = new TextView[IMAGESIZE];
	private ArrayList<String> photosURL = new ArrayList<String>();
	private static final int LINE_PHOTO_NUMBER = 4;
	
	@Override
	protected void onDestroy() {
		// UploadManager2 is a shared instance that outlives this screen, so the callback
		// registered in initView is cleared here and later upload events no longer reach this
		// activity's controller.
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes the result to the upload controller when the result code is 6 or the request code
		// is any of the picker's pick, crop or camera codes; any other result is ignored here.
		if (resultCode == 6 || requestCode == ImagePicker.pickRequestCode
				|| requestCode == ImagePicker.cropRequestCode || requestCode == ImagePicker.cameraRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
		} 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signin_job);
        setTitle("报名工作");
        
        initView();
        
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyJob();
			}
		});
    }


	/**
	 * Runs two gates in order, each of which shows a dialog and returns early: incomplete personal
	 * info first, then unfinished resume. The HTTP request is only sent when neither gate fires.
	 */
	final void applyJob() {
		final User user = User.getUser();
		if(!user.hasCompleteInfo){
			
			final CommonDialog dialog = showAlert(R.string.alert_info_title);
			dialog.setLeft_Ocl(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(SignInJobActivity.this, PersonalCompleteInfoActivity.class));
			}
		});
			
			return;
		}if(user.resumeProgress != 4){
			// Any resumeProgress other than 4 blocks the application; the left button then routes
			// to the matching resume step.
			final CommonDialog dialog = showAlert(R.string.alert_resume_title);
			dialog.setLeft_Ocl(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					App app = App.getInstance();
					// The resume flag is reset before the step screen opens.
					app.resumeFlag = 0;
					// open the first unfinished resume step
					switch(user.resumeProgress){
					case 0:
						startActivity(new Intent(SignInJobActivity.this, EducationActivity.class));
						break;
					case 1:
						startActivity(new Intent(SignInJobActivity.this, JobExpActivity.class));
						break;
					case 2:
						startActivity(new Intent(SignInJobActivity.this, JobIntentActivity.class));
						break;
					case 3:
						startActivity(new Intent(SignInJobActivity.this, VedioIntroduceActivity.class));
						break;
					}
				}
			});
			
			return;
		}
		showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
    	// jobId and employerId come from the launching intent's extras, and images is the path
    	// string built by the upload controller from the uploaded photos.
    	http.putToBody("jobId", getIntent().getStringExtra("jobId"));
    	http.putToBody("employerId", getIntent().getStringExtra("employerId"));
    	http.putToBody("content", ed_reason.getText().toString());
    	http.putToBody("images", uploadImage.getPathsString());
    	http.post("/job/apply/applyJob", Resp.SimpleResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				try {
					hideLoading();
					Resp.SimpleResp result = (Resp.SimpleResp) response;
					// On success, the job detail screen is started with the same serialized "job"
					// extra this screen received, and then ActivityStack.returnTo is called with
					// HomeActivity. On failure, the server message is shown as a toast.
					if(result.success){
						Intent intent = new Intent(SignInJobActivity.this, JobInDetailActivity.class);
						intent.putExtra("job", getIntent().getSerializableExtra("job"));
						startActivity(intent);
						ActivityStack.getInstance().returnTo(HomeActivity.class, null);
					}else{
						toast(result.msg);
					}
				} catch (Exception e) {
					Logger.error("", e.getMessage());
				}
			}
		});
	}

	private void initView() {
			ed_reason = (EditText) findViewById(R.id.ed_reson);
			
		 photos[0] = getImageView(R.id.photo1);
		 photos[1] = getImageView(R.id.photo2);
		 photos[2] = getImageView(R.id.photo3);
		 photos[3] = getImageView(R.id.photo4);
		 photos[4] = getImageView(R.id.photo5);
		 photos[5] = getImageView(R.id.photo6);
		 photos[6] = getImageView(R.id.photo7);
		 photos[7] = getImageView(R.id.photo8);
		 photos[8] = getImageView(R.id.photo9);
		 
		 progressBars[0] = (ProgressBar) findViewById(R.id.progress1);
		 progressBars[1] = (ProgressBar) findViewById(R.id.progress2);
		 progressBars[2] = (ProgressBar) findViewById(R.id.progress3);
		 progressBars[3] = (ProgressBar) findViewById(R.id.progress4);
		 progressBars[4] = (ProgressBar) findViewById(R.id.progress5);
		 progressBars[5] = (ProgressBar) findViewById(R.id.progress6);
		 progressBars[6] = (ProgressBar) findViewById(R.id.progress7);
		 progressBars[7] = (ProgressBar) findViewById(R.id.progress8);
		 progressBars[8] = (ProgressBar) findViewById(R.id.progress9);
		 
		 failedTv[0] = getTextView(R.id.failed_1);
		 failedTv[1] = getTextView(R.id.failed_2);
		 failedTv[2] = getTextView(R.id.failed_3);
		 failedTv[3] = getTextView(R.id.failed_4);
		 failedTv[4] = getTextView(R.id.failed_5);
		 failedTv[5] = getTextView(R.id.failed_6);
		 failedTv[6] = getTextView(R.id.failed_7);
		 failedTv[7] = getTextView(R.id.failed_8);
		 failedTv[8] = getTextView(R.id.failed_9);
		 
			// One controller instance listens on all nine photo slots, so it must tell from the
			// clicked view which slot to fill.
			uploadImage = new UploadImageController(this);
			photos[0].setOnClickListener(uploadImage);
			photos[1].setOnClickListener(uploadImage);
			photos[2].setOnClickListener(uploadImage);
			photos[3].setOnClickListener(uploadImage);
			photos[4].setOnClickListener(uploadImage);
			photos[5].setOnClickListener(uploadImage);
			photos[6].setOnClickListener(uploadImage);
			photos[7].setOnClickListener(uploadImage);
			photos[8].setOnClickListener(uploadImage);

			// four square photos per row across the screen width
			int itemSize = (DisplayUtils.getScreenSize(this)[0] -
					DisplayUtils.dpToPx(20.0F)) / 4;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			params.leftMargin = DisplayUtils.dpToPx(5.0F);
			// All nine photos share one LayoutParams object, so they all get the same size and the
			// same 5 dp left margin.
			photos[0].setLayoutParams(params);
			photos[1].setLayoutParams(params);
			photos[2].setLayoutParams(params);
			photos[3].setLayoutParams(params);
			photos[4].setLayoutParams(params);
			photos[5].setLayoutParams(params);
			photos[6].setLayoutParams(params);
			photos[7].setLayoutParams(params);
			photos[8].setLayoutParams(params);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			params2.leftMargin = DisplayUtils.dpToPx(5.0F);
			params2.topMargin = DisplayUtils.dpToPx(5.0F);
			
			// The controller receives the same arrays and URL list that this activity holds, so it
			// updates the slot views and fills photosURL directly.
			uploadImage.setViews(photos, failedTv, progressBars, photosURL);
			
			 UploadManager2.getInstance(getApplicationContext()).setCallback(uploadImage);
			 
			 final Button view = (Button) getView(R.id.btn_ok);
			CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);
			// The submit button follows the agreement checkbox: checking it enables the button and
			// unchecking it disables it. The button's state before the first toggle comes from the
			// layout.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						view.setEnabled(true);	
					}else{
						view.setEnabled(false);	
					}
				}
			});
			String content = getString(R.string.gojobnow_agreement_tip2);
			SpannableString spContent = new SpannableString(content);
			// highlight the agreement link part of the text
			spContent.setSpan(new UnderlineSpan(), 8, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 8, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			checkBox.setText(spContent);
			
			
	}
	/**
	 * Shows the dialog first and then fills it in. The right button always just dismisses it, and
	 * callers attach their own left-button action to the returned dialog.
	 */
	private CommonDialog showAlert(int msg) {
		final CommonDialog dialog = new CommonDialog(SignInJobActivity.this);
		dialog.show();
		dialog.setMessage(msg);
		dialog.setLeft_btn(R.string.alert_left_str);
		dialog.setLeft_color(R.color.common_red);
		dialog.setRight_btn(R.string.cancel);
		dialog.setRight_Ocl(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	public void onTermClick(View v){
		// The agreement fragment is added on top of the activity's content root rather than
		// replacing it, so the form stays underneath and keeps its input.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(
				R.anim.slide_in_bottom, R.anim.fade_in)
				.add(
						android.R.id.content,
						new AgreementFragment()
								.url("http://app.jobs-portal.example/agreement/user_join_job_agreement.html")).commit();
	}
}
