/*
 * Lets the user pick and upload a business licence image, then opens AuthOptActivity with the
 * first uploaded path. UploadImageController handles clicks on the image and upload progress. It
 * is registered as the UploadManager2 singleton's callback in initView and cleared in onDestroy.
 * The image view's tag holds the UploadImg state that the confirm button inspects. An OK result
 * under code 902 finishes this screen too.
 */
package com.raltator.jobnowchina.ui.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;

import java.util.List;

public class AuthOptUploadActivity extends BaseActivity {

	static final String TAG = AuthOptUploadActivity.class.getSimpleName();

	/**
	 * Its tag is null until an image is chosen and is reset to null by the result-code-6 branch.
	 */
	ImageView mImageView;

	private TextView mDes = null;
	private ProgressBar mBar = null;

	private UploadImageController mImageUpload = null;

	void initView() {
		mImageView = (ImageView) findViewById(R.id.btn_opt_upload);
		mDes = (TextView) findViewById(R.id.txt_opt_des);
		mBar = (ProgressBar) findViewById(R.id.progress_opt);
		mImageUpload = new UploadImageController(this);
		mImageUpload.bindOptViews();
		mImageView.setOnClickListener(mImageUpload);
		UploadManager2.getInstance(getApplicationContext()).setCallback(
				mImageUpload);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 902 returns from AuthOptActivity; an OK there means the flow is done, so this
		// screen passes OK upward.
		if (resultCode == Activity.RESULT_OK && requestCode == 902) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (resultCode == 6) {
			if (data != null) {
				List<String> urls = (List<String>) data
						.getSerializableExtra("URLS");
				if (urls != null && urls.size() != 0) {
					mImageView.setTag(null);
					mImageView.setImageBitmap(null);
					mImageView.setBackgroundResource(R.drawable.icon_add);
					mBar.setVisibility(View.GONE);
					mDes.setVisibility(View.VISIBLE);
					mDes.setText("上传营业执照");
				}
			}
		} else {
			// Every other result, for example from the image picker, goes to the controller.
			mImageUpload.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opt_upload);
		setTitle(getString(R.string.opt_upload_img));
		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText("确定");
		getTitleBar().getRightTextButton().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Object tag = mImageView.getTag();
						if (tag == null) {
							toast("请先上传营业执照!");
						} else {
							UploadImg img = (UploadImg) tag;
							// Status 3 means still uploading and 2 means failed, per the toasts.
							// Any other status continues with paths[0].
							if (img.status == 3) {
								toast("证件照上传中,请稍等!");
							} else if (img.status == 2) {
								toast("证件照上传失败,请重新上传!");
							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("ImgUrl", img.paths[0]);
								intent.putExtras(bundle);
								intent.setClass(AuthOptUploadActivity.this,
										AuthOptActivity.class);
								startActivityForResult(intent, 902);
							}
						}
					}
				});
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clearing the callback stops the singleton from calling into this destroyed screen's
		// controller.
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}
}
