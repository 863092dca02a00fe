/*
 * Screen for submitting task material: a text reason of up to 80 characters and up to eight
 * photos, or a rejection of a task's completion for a given employee when the title equals the
 * reject string. onCreate reads the title, the job and the employee id from the intent extras and
 * builds the views. UploadImageController handles photo taps, picker results and upload progress,
 * and gets callbacks from the shared UploadManager2 until onDestroy clears them. The right title
 * button opens a confirm sheet whose item runs submit, which posts the reason and the controller's
 * image paths.
 */
package com.raltator.jobnowchina.ui.activity.jobin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.NetPartTimeJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 上传任务资料，或驳回任务完成
 * 
 */
public class FillinActivity extends BaseActivity implements android.text.TextWatcher {

	/**
	 * Maximum reason length, enforced by the input filter and shown in the counter.
	 */
	private static final int LIM_NUM = 80;
	/**
	 * Photo slots per row; the view arrays hold two rows.
	 */
	private static final int LINE_PHOTO_NUMBER = 4;
	
	public static final int CONFIRM = 1;

	private EditText ed_reason;
	private TextView lim;
	private ImageView[] photos = new ImageView[LINE_PHOTO_NUMBER * 2];
	private ProgressBar[] progressBars = new ProgressBar[LINE_PHOTO_NUMBER * 2];
	private TextView failedTv[] = new TextView[LINE_PHOTO_NUMBER * 2];
	private UploadImageController uploadImage;
	private ArrayList<String> photosURL = new ArrayList<String>();
	
	private NetPartTimeJob job;
	private long targetEmployeeId;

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
		
		// The bars are assigned out of index order, but every slot from 0 to 7 is filled, so each
		// bar matches the photo with the same index.
		progressBars[0] = (ProgressBar) findViewById(R.id.progress1);
		progressBars[1] = (ProgressBar) findViewById(R.id.progress2);
		progressBars[2] = (ProgressBar) findViewById(R.id.progress3);
		progressBars[4] = (ProgressBar) findViewById(R.id.progress5);
		
		progressBars[3] = (ProgressBar) findViewById(R.id.progress4);
		progressBars[5] = (ProgressBar) findViewById(R.id.progress6);
		progressBars[6] = (ProgressBar) findViewById(R.id.progress7);
		progressBars[7] = (ProgressBar) findViewById(R.id.progress8);

		failedTv[0] = getTextView(R.id.failed_1);
		failedTv[1] = getTextView(R.id.failed_2);
		failedTv[2] = getTextView(R.id.failed_3);
		failedTv[3] = getTextView(R.id.failed_4);
		failedTv[4] = getTextView(R.id.failed_5);
		failedTv[5] = getTextView(R.id.failed_6);
		failedTv[6] = getTextView(R.id.failed_7);
		failedTv[7] = getTextView(R.id.failed_8);
		
		uploadImage = new UploadImageController(this);
		photos[0].setOnClickListener(uploadImage);
		photos[1].setOnClickListener(uploadImage);
		photos[2].setOnClickListener(uploadImage);
		photos[3].setOnClickListener(uploadImage);

		photos[4].setOnClickListener(uploadImage);
		photos[5].setOnClickListener(uploadImage);
		photos[6].setOnClickListener(uploadImage);
		photos[7].setOnClickListener(uploadImage);
		
		// Each photo is a square, one quarter of the screen width after a 20dp allowance; on a
		// 1080px screen where 20dp is 60px, that is (1080 - 60) / 4 = 255px.
		int photoWidth = (DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dip2px(20.0F)) / LINE_PHOTO_NUMBER;
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(photoWidth,photoWidth);
		layoutParams.leftMargin = DisplayUtils.dip2px(5.0F);
		photos[0].setLayoutParams(layoutParams);
		photos[1].setLayoutParams(layoutParams);
		photos[2].setLayoutParams(layoutParams);
		photos[3].setLayoutParams(layoutParams);
		
		
		// The second row gets its own params object so its top margin does not also shift the
		// first row, which shares the previous one.
		layoutParams = new RelativeLayout.LayoutParams(photoWidth,photoWidth);
		layoutParams.leftMargin = DisplayUtils.dip2px(5.0F);
		layoutParams.topMargin = DisplayUtils.dip2px(5.0F);
		photos[4].setLayoutParams(layoutParams);
		photos[5].setLayoutParams(layoutParams);
		photos[6].setLayoutParams(layoutParams);
		photos[7].setLayoutParams(layoutParams);
		
		uploadImage.setViews(photos,failedTv,progressBars, photosURL);
		// The upload manager is a shared instance, so its callback points at this screen's
		// controller until onDestroy resets it to null.
		UploadManager2.getInstance(getApplicationContext()).setCallback(uploadImage);

		lim = (TextView) getView(R.id.input_result_edittext_lenth);
		lim.setText("0/" + LIM_NUM);
		ed_reason.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LIM_NUM) });
		ed_reason.addTextChangedListener(this);
	}

	private void showConfirmDialog() {
		final String[] stringItems = { getString(R.string.confirm) };
		final ActionSheetDialog dialog = new ActionSheetDialog(this,stringItems, null);

		dialog.title(getString(R.string.if_submit))
				.titleTextSize_SP(14.5f)
				.show();

		dialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				submit();
			}
		});

	}

	/**
	 * Refuses an empty reason by showing the field's hint as the message. Otherwise it posts the
	 * job and task ids, the reason and the image paths to the upload endpoint. If the title bar
	 * text equals the reject string, it posts to the reject endpoint instead and adds the employee
	 * id. Success returns RESULT_OK and closes.
	 */
	final void submit() {
		String reason = ed_reason.getText().toString();

		if (TextUtils.isEmpty(reason)) {
			toast(ed_reason.getHint().toString());
			return;
		}

		showLoading();
		JSHttp http = new JSHttp();
		http.putToBody("jobId", job.getJobId());
		http.putToBody("taskId", job.getTaskId());
		
		http.putToBody("content", reason);
		http.putToBody("images", uploadImage.getPathsString());
		
		String url = "/job/task/uploadJobData";
		
		if (getString(R.string.reject).equals(getTitleBar().getTextView()
				.getText().toString())) {
			url = "/job/task/rejectJobFinish";
			http.putToBody("employeeId",targetEmployeeId);
		}
		
		http.post(url, Resp.SimpleResp.class, new PostResponseListener() {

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
				}
			}

		});

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Updates the counter after every edit, for example 12/80 for twelve characters.
		lim.setText(s.length() + "/" + LIM_NUM);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results from the image picker, camera and crop requests, and any result with code 6, are
		// forwarded to the controller.
		if (resultCode == 6
				|| requestCode == ImagePicker.pickRequestCode
				|| requestCode == ImagePicker.cameraRequestCode
				|| requestCode == ImagePicker.cropRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillin);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			setTitle(bundle.containsKey("title") ? bundle.getString("title")
					: "");
			
			job = bundle.containsKey("job") ? (NetPartTimeJob) bundle.getSerializable("job")
					: null;

			// Defaults to 0 when the extra is absent; it is only sent when rejecting.
			targetEmployeeId = bundle.getLong("targetEmployeeId");
		}

		// Without a job there are no ids to submit, so the screen closes.
		if (job == null) {
			finish();
		}

		initView();
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText(
				getString(R.string.confirm));
	}

	@Override
	protected void onDestroy() {
		// Clears the shared manager's callback so uploads that finish later don't reach this
		// destroyed screen's views.
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	@Override
	public void onRightButtonPressed() {
		showConfirmDialog();
	}

}
