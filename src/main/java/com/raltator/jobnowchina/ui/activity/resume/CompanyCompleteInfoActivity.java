/*
 * Android screen where a company account edits its profile: logo, name, address, contact phone,
 * brief, major-business tags and up to six photos. When attached to the window it fetches the
 * current profile from "/enterprise/info/get", fills the views and passes the photo views, photo
 * list and avatar to UploadImageController, which handles picking and uploading. Text fields and
 * tags are edited in separate screens started for result with request codes 0–4, whose replies
 * update the views and set the modified flag. Submitting validates the fields, posts everything to
 * "/enterprise/info/modify" and, on success, updates the cached User and finishes.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.Company;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.model.AuthStatus;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.widget.CircularImageView;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadCallback2;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanyCompleteInfoActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mName;
	TextView mAddress;
	TextView mContactPhone;
	TextView mSelfBrief;
	FlowLayout mSelfComment;
	CircularImageView mAvatar;
	Company mCompany = new Company();
	private ArrayList<String> tags =  new ArrayList<String>();
	private ArrayList<Integer> tagIds =  new ArrayList<Integer>();

	/**
	 * Parallel arrays indexed by photo slot 0–5, filled in onCreate and handed together to the
	 * upload controller.
	 */
	ImageView[] photos = new ImageView[6];
	ProgressBar[] progressBars = new ProgressBar[6];
	TextView[] failedTv = new TextView[6]; 

	UploadImageController uploadImage;
	private static final int DEFAULT_IMAGE_SIZE = 6;
	/**
	 * Photo tiles per row; onCreate divides the usable screen width by this to size each square
	 * tile.
	 */
	private static final int LINE_PHOTO_NUMBER = 4;


	private LinearLayout part1;

	/**
	 * Set by any result handled in onActivityResult, including cancelled picks; decides whether
	 * the back button asks to save first.
	 */
	private boolean isModifyed;

	/**
	 * Builds one input row in part1 and stores its text view in mName, mAddress or mContactPhone
	 * by resource id; any id other than name or address lands in mContactPhone. For a company user
	 * whose auth status is PASSED, the name row loses its arrow and click listener, so the name
	 * can no longer be edited.
	 */
	private void addItemView(int nameResId, int colorId, boolean showLine) {
		InputItemView itemView = new InputItemView(this);
		itemView.setNameHint(colorId);
		itemView.setTitle(nameResId);
		itemView.setNameColorAndGraviry(3);
		itemView.setLineShowOrDidden(showLine);
		if (nameResId == R.string.company_name)
			mName = itemView.getNameTextView();
		else if (nameResId == R.string.company_address)
			mAddress = itemView.getNameTextView();
		else
			mContactPhone = itemView.getNameTextView();
		// The string resource id doubles as the view id, which lets onClick switch on
		// R.string.company_name and the other R.string cases.
		itemView.setId(nameResId);
		itemView.setOnClickListener(this);
		
		User user = User.getUser();
		if(user.isCompnay() && user.getAuthStatus()==AuthStatus.PASSED && nameResId == R.string.company_name) {
			itemView.setArrowShowOrDidden(false);
			itemView.setOnClickListener(null);
		}
		part1.addView(itemView);
	}
	
	
	/**
	 * Asked when an upload is still showing progress: the right button submits anyway, the left
	 * only closes the dialog.
	 */
	private void show() {
		
		
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();
		dialog.setMessage(R.string.sure_with_img);
		dialog.setLeft_Ocl(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setRight_Ocl(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitData();
			}
		});
		
	}

	/**
	 * Back-press prompt when something changed: the left button discards and leaves, the right
	 * submits, and submitData only finishes the screen when the server reports success.
	 */
	private void showIfSave() {
		final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
		dialog.show();

		dialog.setMessage(R.string.if_save_change);
		dialog.setLeft_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onBackPressed();
			}
		});
		dialog.setRight_Ocl(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitData();
			}
		});
	}
	/**
	 * Any exception from setText is swallowed, for example the NullPointerException raised when
	 * the view is null.
	 */
	void fillTextField(EditText editText, CharSequence chars) {
		try {
			editText.setText(chars);
		} catch (Exception e) {
			return;
		}
	}

	void fillTextView(TextView textView, CharSequence chars) {
		try {
			textView.setText(chars);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The response fills every view, and the catch discards any exception, so a failure part-way
	 * leaves the remaining fields unfilled.
	 */
	void loadData() {
		showLoading(getString(R.string.loading));
		JSHttp jsHttp = new JSHttp();
		jsHttp.post("/enterprise/info/get", Resp.EnterPriseInfoResp.class,
				new PostResponseListener() {

					@Override
					public void onPostResponse(JSHttp http,
							BaseResponse response) {
						hideLoading();
						try {
							Resp.EnterPriseInfoResp resp = (Resp.EnterPriseInfoResp) response;
							if (resp.success && resp.company != null) {
								mCompany = resp.company;
								ImageLoader.getInstance().displayImage(
										mCompany.avatar, mAvatar,
										App.getInstance().imageOptions);
								mAvatar.setUrl(mCompany.avatar);
								fillTextView(mName, mCompany.fullName);
								fillTextView(mAddress, mCompany.address);
								fillTextView(mContactPhone, mCompany.phone);
								fillTextView(mSelfBrief, mCompany.brief);
								mSelfComment.addDisplayAll(
										mCompany.majorBusinesses,
										R.color.color_selfcomment_tag);
								// The cast requires the list to be an ArrayList; otherwise the
								// catch below swallows the exception and setAvatarViews is never
								// called.
								photosURL = (ArrayList<String>) mCompany.photos;
								int size = mCompany.photos.size();
								// Only six slots exist, so a company with 8 photos shows just the
								// first 6.
								if (size > 6) 
									size = 6;
								for (int i = 0; i < size; ++i) {
									UploadImg img = new UploadImg();
									img.paths[0] = photosURL.get(i);
									img.uri=photosURL.get(i);
									img.status = 1;
									photos[i].setTag(img);
									photos[i].setVisibility(View.VISIBLE);
									
									ImageLoader.getInstance().displayImage(ClouldUtils.getThumbnailUrl(mCompany.photos.get(i)),photos[i], App.getInstance().imageOptions);
								}
								// Reveals the next empty slot as the add tile: with 3 photos, slot
								// index 3 becomes visible, while 6 or more leave none.
								if (mCompany.photos.size() < 6) {
									photos[mCompany.photos.size()].setVisibility(View.VISIBLE);
								}
							}
							// Runs even when the request was unsuccessful, so the controller still
							// receives the views and the current, possibly empty, photo list and
							// avatar.
							uploadImage.setAvatarViews(photos, failedTv, progressBars, photosURL, mAvatar, mCompany.avatar);
						} catch (Exception e) {

						}

					}
				});
	}
	/**
	 * Shared with the upload controller through setAvatarViews, then replaced by a new list in
	 * submitData.
	 */
	ArrayList<String> photosURL = new ArrayList<String>();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 6 goes to the upload controller whatever the request code was.
		if (resultCode == 6) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
			isModifyed = true;
			return;
		}
		// Picker, camera and crop results also mark the form modified, even when the user
		// cancelled.
		if (requestCode == ImagePicker.pickRequestCode || requestCode == ImagePicker.cameraRequestCode  || requestCode == ImagePicker.cropRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
			isModifyed = true;
			return;
		}
		// Request codes 0–4 match those used by onClick; the edited text arrives in the "ed_txt"
		// extra.
		if (resultCode == Activity.RESULT_OK && null != data) {
			String updateStr = data.getStringExtra("ed_txt");
			isModifyed = true;
			switch (requestCode) {
			case 0:
				mName.setText(updateStr);
				break;
			case 1:
				mAddress.setText(updateStr);
				break;
			case 2:
				mContactPhone.setText(updateStr);
				break;
			case 3:
				mSelfBrief.setText(updateStr);
				break;
			// The tag screen returns one comma-separated string: "IT,Retail" becomes the list [IT,
			// Retail], and the flow layout is redrawn from it.
			case 4:
				String tag = data.getStringExtra("tag");
				String[] tagArray = tag.split(",");
				List<String> tagStrings = Arrays.asList(tagArray);
				mCompany.majorBusinesses = new ArrayList<String>(tagStrings);
				mSelfComment.addDisplayAll(mCompany.majorBusinesses,
						R.color.color_selfcomment_tag);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Loading here, rather than in onCreate, runs after onCreate has found and wired every view
	 * that the response fills.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Existing tags are wrapped as Tag objects so the tag screen can show the current
		// selection; its reply comes back as request code 4.
		case R.id.major_business_view://major_business_view
			Intent intent0 = new Intent(this, PersonEvaActivity.class);
			intent0.putExtra("type", 2);
			intent0.putExtra("title", getString(R.string.major_business));
			ArrayList<Tag> list = new ArrayList<Tag>();
			for(int i=0;i<mCompany.majorBusinesses.size();i++){
				Tag t =new Tag();
				t.name=mCompany.majorBusinesses.get(i);
				list.add(t);
			}
			intent0.putExtra("data", list);
			startActivityForResult(intent0, 4);
			break;
		case R.id.self_brief_view:
			Intent intent = new Intent(this, InputForResultActivity.class);
			intent.putExtra("title", getString(R.string.company_brief));
			// Each input screen gets a wordsType and a limitNum: 120 for the brief, 20 for the
			// name, 60 for the address, and none for the phone.
			intent.putExtra("wordsType", 2);
			intent.putExtra("limitNum", 120);
			intent.putExtra("hastxt", mSelfBrief.getText().toString());
			startActivityForResult(intent, 3);
			break;
		// These cases work because addItemView set each row's view id to its string resource id.
		case R.string.company_name:
			Intent intent1 = new Intent(this, InputForResultActivity.class);
			intent1.putExtra("title", getString(R.string.company_name));
			intent1.putExtra("wordsType", 0);
			intent1.putExtra("limitNum", 20);
			intent1.putExtra("hastxt", mName.getText().toString());
			startActivityForResult(intent1, 0);
			break;
		case R.string.company_address:
			Intent intent2 = new Intent(this, InputForResultActivity.class);
			intent2.putExtra("title", getString(R.string.company_address));
			intent2.putExtra("wordsType", 2);
			intent2.putExtra("limitNum", 60);
			intent2.putExtra("hastxt", mAddress.getText().toString());
			startActivityForResult(intent2, 1);
			break;
		case R.string.contact_phone:
			Intent intent4 = new Intent(this, InputForResultActivity.class);
			intent4.putExtra("title", getString(R.string.contact_phone));
			intent4.putExtra("wordsType", 1);
			intent4.putExtra("hastxt", mContactPhone.getText().toString());
			startActivityForResult(intent4, 2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_company_info);
		setTitle(R.string.complete_company_info);
		mAvatar = (CircularImageView) findViewById(R.id.avatar);
		mAvatar.setOnClickListener(this);
		findViewById(R.id.avatar_icon)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The icon forwards its tap to the avatar, so both open the same handler.
						mAvatar.performClick();
					}
				});

		part1 = (LinearLayout) findViewById(R.id.part1);
		addItemView(R.string.company_name, R.string.must_fill, true);
		addItemView(R.string.company_address, R.string.must_fill, true);
		addItemView(R.string.contact_phone, R.string.must_fill, false);
		mSelfComment = (FlowLayout) findViewById(R.id.flowComment);

		mSelfBrief = getTextView(R.id.self_brief);

		photos[0] = getImageView(R.id.photo1);
		photos[1] = getImageView(R.id.photo2);
		photos[2] = getImageView(R.id.photo3);
		photos[3] = getImageView(R.id.photo4);
		photos[4] = getImageView(R.id.photo5);
		photos[5] = getImageView(R.id.photo6);

		progressBars[0] = (ProgressBar) findViewById(R.id.progress1);
		progressBars[1] = (ProgressBar) findViewById(R.id.progress2);
		progressBars[2] = (ProgressBar) findViewById(R.id.progress3);
		progressBars[3] = (ProgressBar) findViewById(R.id.progress4);
		progressBars[4] = (ProgressBar) findViewById(R.id.progress5);
		progressBars[5] = (ProgressBar) findViewById(R.id.progress6);
		
		failedTv[0] = getTextView(R.id.failed_1);
		failedTv[1] = getTextView(R.id.failed_2);
		failedTv[2] = getTextView(R.id.failed_3);
		failedTv[3] = getTextView(R.id.failed_4);
		failedTv[4] = getTextView(R.id.failed_5);
		failedTv[5] = getTextView(R.id.failed_6);
	
		uploadImage = new UploadImageController(this);
		// Replaces the activity as the avatar's listener set above, so avatar taps go to the
		// upload controller instead.
		mAvatar.setOnClickListener(uploadImage);
		findViewById(R.id.avatar_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAvatar.performClick();
			}
		});
		photos[0].setOnClickListener(uploadImage);
		photos[1].setOnClickListener(uploadImage);
		photos[2].setOnClickListener(uploadImage);
		photos[3].setOnClickListener(uploadImage);
		photos[4].setOnClickListener(uploadImage);
		photos[5].setOnClickListener(uploadImage);
		
		// Square tile side: for example, a 1080px-wide screen at a density where 20dp is 60px
		// gives (1080 − 60) / 4 = 255px.
		int lengthP = (DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dpToPx(20.0F)) / LINE_PHOTO_NUMBER;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lengthP, lengthP);
		params.leftMargin = DisplayUtils.dpToPx(5.0F);
		photos[0].setLayoutParams(params);
		photos[1].setLayoutParams(params);
		photos[2].setLayoutParams(params);
		photos[3].setLayoutParams(params);
		// A second params object is needed for the lower row; changing the shared instance would
		// also give the first row a top margin.
		params = new RelativeLayout.LayoutParams(lengthP, lengthP);
		params.leftMargin = DisplayUtils.dpToPx(5.0F);
		params.topMargin = DisplayUtils.dpToPx(5.0F);
		photos[4].setLayoutParams(params);
		photos[5].setLayoutParams(params);


		// The controller receives upload progress and results; onDestroy clears this callback.
		UploadManager2.getInstance(getApplicationContext()).setCallback(uploadImage);

	}


	@Override
	protected void onDestroy() {
		// Pending uploads are cancelled and the callback cleared before release, so no upload
		// event reaches the released controller.
		if (uploadImage != null) {
			UploadManager2.getInstance(getApplicationContext()).cancelAll();
			UploadManager2.getInstance(getApplicationContext()).setCallback((UploadCallback2) null);
			uploadImage.release();
			uploadImage = null;
		}
		super.onDestroy();
	}


	@Override
	public void onLeftButtonPressed() {
		if (isModifyed) {
			showIfSave();
		} else
			onBackPressed();
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		boolean isUpdateImage = false;
		// Any visible photo progress bar counts as an upload in progress.
		for (int i = 0; i < progressBars.length; ++i) {
			if (progressBars[i].getVisibility() == View.VISIBLE) {
				isUpdateImage = true;
				break;
			}
		}
		// A visible avatar progress bar also means an upload is in progress, so the user is asked
		// before submitting.
		if (isUpdateImage || findViewById(R.id.progress_avatar).getVisibility() == View.VISIBLE) {
		
			show();
		} else {
			submitData();
		}
	}

	@SuppressLint("UseValueOf")
	void submitData() {
		// The checks run in order and the first failure stops submission; the three checkTextView
		// branches show nothing here themselves. A first child with id self_hint_id means the flow
		// layout shows only its hint, so no business tags were chosen.
		if (TextUtils.isEmpty(mAvatar.getUrl())) {
			toast(R.string.please_upload_logo);
		} else if (!checkTextView(mName, getString(R.string.company_name_hint))) {

		} else if (!checkTextView(mAddress,
				getString(R.string.company_address_hint))) {
		} else if (!checkTextView(mContactPhone, getString(R.string.contact_phone))) {

		} else if (mSelfComment.getChildCount() == 0 || mSelfComment.getChildAt(0).getId() == R.id.self_hint_id) {
			toast(R.string.no_major_business);
		} else {
			JSHttp jsHttp = new JSHttp();
			mCompany.fullName = mName.getText().toString();
			mCompany.address = mAddress.getText().toString();
			mCompany.phone = mContactPhone.getText().toString();
			mCompany.brief = mSelfBrief.getText().toString();
			mCompany.avatar = mAvatar.getUrl();
			photosURL.clear();
			// The controller supplies the photo URLs as one comma-joined string, which is both
			// split back into photosURL and sent unchanged as "images".
			String pathsString = uploadImage.getPathsString();
			String[] filter = pathsString.split(",");
			photosURL =  new ArrayList<String>(Arrays.asList(filter));
			mCompany.photos = photosURL;
			jsHttp.putToBody("logo", mCompany.avatar);
			jsHttp.putToBody("name", mCompany.fullName);
			jsHttp.putToBody("address", mCompany.address);
			jsHttp.putToBody("introduction", mCompany.brief);
			jsHttp.putToBody("phone", mCompany.phone);
			jsHttp.putToBody("busunessScope", mCompany.getMajorBusinessString());
			jsHttp.putToBody("images", pathsString);

			showLoading(getString(R.string.loading));
			jsHttp.post("/enterprise/info/modify",
					Resp.CompanyCompleteInfoResp.class,
					new PostResponseListener() {

						@Override
						public void onPostResponse(JSHttp http,
								BaseResponse response) {
							hideLoading();
							// On success the new avatar and the completed flag are saved to the
							// local User before the screen closes; on failure the server's message
							// is shown and the form stays open.
							if (response.success) {
								User user = User.getUser();
								user.avatar = mCompany.avatar;
								user.hasCompleteInfo = true;
								user.save();
								finish();
							} else
								toast(response.msg);
						}
					});
		}
	}

}
