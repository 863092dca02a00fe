/*
 * Edits and submits the signed-in user's profile: name, nickname, gender, birthday, introduction,
 * self-evaluation tags, avatar and up to six photos. onCreate wires the views and hands avatar and
 * photo taps to an UploadImageController, which is also registered as the UploadManager2 callback.
 * onAttachedToWindow then fetches the profile into mPerson and the views. Text fields are edited
 * in InputForResultActivity or PersonEvaActivity, whose results return through onActivityResult
 * keyed by request code; gender and birthday use wheel dialogs. The right button sends the view
 * contents to /person/info/modify, confirming first if any upload progress bar is still showing.
 */
package com.raltator.jobnowchina.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.model.Person;
import com.raltator.jobnowchina.model.Resp.PersonCompleteInfoResp;
import com.raltator.jobnowchina.model.Resp.PersonInfoResp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.activity.common.PersonEvaActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.RecommendJobListActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.ui.widget.InputItemView;
import com.raltator.jobnowchina.ui.widget.TimeWheelDialog;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.ui.widget.WheelDialog;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Serves as click listener for the rows built by addItemView and the layout's text rows; onClick
 * dispatches on view id.
 */
public class PersonalCompleteInfoActivity extends BaseActivity implements OnClickListener {

    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<Integer> tagIds = new ArrayList<Integer>();
    /**
     * Set in onActivityResult when an edit screen or image pick returns, and read by
     * onLeftButtonPressed to decide whether leaving needs confirmation. Choices in the gender and
     * birthday dialogs do not set it.
     */
    private boolean isModifyed;
    /**
     * Birthday as epoch milliseconds parsed with yyyy-MM-dd; submitData recomputes it from the
     * birthday text before sending, so the dialog's value is replaced at submit time.
     */
    long pBirthday;
    URLImageView mAvatar;
    LinearLayout part1;
    FlowLayout mSelfComment;
    TextView mName, mGender, mBirthday, mBrief;
    InputItemView mGenderView, mBirthdayView;
    private TextView mMobile;
    TextView mNick;
    TextView mAuthStatus;
    /**
     * photos, progressBars and failedTv are parallel by slot index 0 to 5: slot i's image,
     * progress bar and failure label are handed together to the upload controller.
     */
    ImageView[] photos = new ImageView[6];
    ProgressBar[] progressBars = new ProgressBar[6];
    TextView[] failedTv = new TextView[6];
    /**
     * Replaced by the server's list on load and rebuilt from the controller's comma-separated
     * paths on submit.
     */
    ArrayList<String> photosURL = new ArrayList<String>();
    UploadImageController uploadImage;
    private static final int DEFAULT_IMAGE_SIZE = 6;
    /**
     * Photo tiles per row; the tile width in onCreate is the usable screen width divided by this.
     */
    private static final int LINE_PHOTO_NUMBER = 4;
    /**
     * Starts empty, so the gender and birthday dialogs opened before loading finishes fall back to
     * their defaults.
     */
    Person mPerson = new Person();

    /**
     * Builds one InputItemView row into part1 and keeps a reference to its text view according to
     * its title resource. Any title other than name, mobile or gender lands in the birthday
     * branch.
     */
    private void addItemView(int titleResId, int contentHintResId, boolean isShowLine) {
        InputItemView v = new InputItemView(this);
        v.setNameHint(contentHintResId);
        v.setTitle(titleResId);
        v.setNameColorAndGraviry(3);
        v.setLineShowOrDidden(isShowLine);
        if (titleResId == R.string.name) {
            mName = v.getNameTextView();
        } else if (titleResId == R.string.mobile) {
            mMobile = v.getNameTextView();
        } else if (titleResId == R.string.gender) {
        	mGender = v.getNameTextView();
			mGenderView = v;
        } else {
        	mBirthday = v.getNameTextView();
			mBirthdayView = v;
        }
        // Using the title string resource id as the view id is what lets onClick match cases such
        // as R.string.gender and R.string.birthday.
        v.setId(titleResId);
        v.setOnClickListener(this);
        part1.addView(v);
    }

    /**
     * Confirmation shown when uploads still appear in progress: the left button only closes the
     * dialog, the right one submits anyway.
     */
    private void show() {
    	final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
    	dialog.show();
    	dialog.setMessage(R.string.sure_with_img);
    	dialog.setLeft_Ocl(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	dialog.setRight_Ocl(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				submitData();
			}
		});
	}

	private void showBirthdayDialog() {
		// Opens at the stored birthday, or at 1990-01-01 when mPerson.birthday is empty.
		final TimeWheelDialog dialog = new TimeWheelDialog(this, R.style.DialogAnimation, TextUtils.isEmpty(mPerson.birthday) ? "1990-01-01" : mPerson.birthday);
		dialog.setTimeSelectedEndCallBack(new TimeWheelDialog.TimeSelectedEndCallBack() {
			@Override
			public void timeSelectedEnd(String selectString, int selectIndex) {
				// The picked string goes to the visible field, and pBirthday holds the same date
				// parsed as yyyy-MM-dd in milliseconds.
				mBirthday.setText(selectString);
				Date d = CommonUtils.parseDate(selectString, "yyyy-MM-dd");
				pBirthday = d.getTime();
			}
		});
		dialog.show();
		dialog.setTitle(R.string.birthday);
	}

	private void showGenderDialog() {
		String[] array = new String[] { getString(R.string.gender_male), getString(R.string.gender_female) };
		WheelDialog gDialog = new WheelDialog(this,
				R.style.DialogAnimation, array, TextUtils.isEmpty(mPerson.gender) ? 1 : Integer.parseInt(mPerson.gender) - 1);
		gDialog.setSelectedEndCallBack(new WheelDialog.SelectedEndCallBack() {
			@Override
			public void selectedEnd(String selectString, int selectIndex) {
				mGender.setText(selectString);
				// Reverses the mapping above: choosing index 0 stores "1", index 1 stores "2".
				mPerson.gender = selectIndex + 1 + "";
			}
		});
		gDialog.show();
		gDialog.setTitle(R.string.gender);
	}

	/**
	 * Asks whether to give up the edits; only the right button leaves the screen, via
	 * onBackPressed.
	 */
	private void showIfSave() {
    	final CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
    	dialog.show();
    	dialog.setMessage(R.string.if_give_up_edit);
    	dialog.setLeft_Ocl(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	dialog.setRight_Ocl(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onBackPressed();
			}
		});
	}

	/**
	 * Any exception from setText, including one thrown when the view is null, is swallowed so one
	 * bad field does not stop the rest from being filled.
	 */
	void fillTextField(EditText t, CharSequence text) {
        try {
            t.setText(text);
        } catch (Exception e) {

        }
    }

    void fillTextView(TextView t, CharSequence text) {
        try {
            t.setText(text);
        } catch (Exception e) {

        }
    }

    /**
     * Posts the current user's uid to /person/info/get and fills the screen from the
     * PersonInfoResp in the listener.
     */
    void loadData() {
    	showLoading(getString(R.string.loading));
		JSHttp http = new JSHttp();
		http.putToBody("systemUid", User.getUser().getCurUid());
		http.post("/person/info/get", PersonInfoResp.class,new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse resp) {
				hideLoading();
				try {
					PersonInfoResp r = (PersonInfoResp) resp;
					// Fields are filled only when the call succeeded and a person came back;
					// otherwise mPerson keeps its earlier value.
					if (r.success && r.person != null) {
						mPerson = r.person;
						if (!TextUtils.isEmpty(mPerson.avatar)) {
							mAvatar.setUrlString(mPerson.avatar);
						}
						mAvatar.setUrl(mPerson.avatar);
						fillTextView(mName, mPerson.fullName);
						fillTextView(mGender, getString(mPerson.getGender()));
						fillTextView(mBirthday, mPerson.birthday);
						fillTextView(mBrief, mPerson.introduction);
						fillTextView(mNick, mPerson.nickName);
						mSelfComment.addDisplayAll(mPerson.evaluations, R.color.color_selfcomment_tag);
						// The cast does not copy, so photosURL and mPerson.photos now refer to the
						// same list.
						photosURL = (ArrayList<String>) mPerson.photos;
						int imglen = mPerson.photos.size();
						// Caps the loop at the six slots: with eight photos from the server, only
						// slots 0 to 5 are filled.
						if(imglen > DEFAULT_IMAGE_SIZE)
							imglen = DEFAULT_IMAGE_SIZE;
				    	for(int i = 0; i < imglen; i++) {
				    		UploadImg iu = new UploadImg();
				    		iu.paths[0] = photosURL.get(i);
				    		iu.uri = photosURL.get(i);
				    		// Each loaded photo becomes an UploadImg whose path and uri are both
				    		// the stored value, with status 1, and is attached to its slot as the
				    		// view tag for the controller.
				    		iu.status = 1;
				    		photos[i].setTag(iu);
				    		photos[i].setVisibility(View.VISIBLE);
				    		ImageLoader.getInstance().displayImage(ClouldUtils.getImageUrl(mPerson.photos.get(i)), photos[i], App.getInstance().imageOptions);
				    	}
				    	// show the next empty slot for adding a photo
				    	if(mPerson.photos.size() < DEFAULT_IMAGE_SIZE) {
				    		// Reveals one empty slot after the last photo: with two photos, slots
				    		// 0 and 1 show images and slot 2 becomes visible; with six or more, no
				    		// empty slot is shown.
				    		photos[mPerson.photos.size()].setVisibility(View.VISIBLE);
				    	}
						// authInfo is compared with fixed literals; on the first match the name,
						// gender and birthday rows are made non-clickable so they can no longer be
						// edited.
						if(mPerson.authInfo.equals("\u5df2\u8ba4\u8bc1")) {
							mAuthStatus.setText(R.string.authed);
							part1.requestDisallowInterceptTouchEvent(false);
							((View)mName.getParent()).setClickable(false);
							mGenderView.setClickable(false);
							mBirthdayView.setClickable(false);
						} else if(mPerson.authInfo.equals("\u8ba4\u8bc1\u4e2d")) {
							mAuthStatus.setText("\u8ba4\u8bc1\u4e2d");
						} else {
							mAuthStatus.setText("\u672a\u8ba4\u8bc1");
						}
					}
					// Runs after every response, even an unsuccessful one, giving the controller
					// the slot views, the URL list and the avatar state it manages from then on.
					uploadImage.setAvatarViews(photos, failedTv, progressBars, photosURL, mAvatar, mPerson.avatar);
				} catch(Exception e) {
					// Errors while filling are printed and dropped; the loading indicator was
					// already hidden above.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Image results go to the controller when resultCode is 6 or the request code is one of
		// ImagePicker's; these mark the screen modified whatever their result code.
		if (resultCode == 6 || requestCode == ImagePicker.pickRequestCode || requestCode == ImagePicker.cameraRequestCode || requestCode == ImagePicker.cropRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
			isModifyed = true;
		} else if(resultCode == RESULT_OK) {
			isModifyed = true;
			switch(requestCode) {
			case 1:
				mBrief.setText(data.getStringExtra("ed_txt"));
				break;
			case 0:
				mName.setText(data.getStringExtra("ed_txt"));
				break;
			case 10:
				mMobile.setText(data.getStringExtra("ed_txt"));
				break;
			case 11:
				mNick.setText(data.getStringExtra("ed_txt"));
				break;
			case 2:
				String str = data.getStringExtra("tag");
				// Tags come back comma-joined: "a,b" becomes ["a", "b"], replacing
				// mPerson.evaluations before the flow layout is redrawn.
				String[] testlist = str.split(",");
				mPerson.evaluations = new ArrayList<String>(Arrays.asList(testlist));
				mSelfComment.addDisplayAll(mPerson.evaluations, R.color.color_selfcomment_tag);
				break;
			}
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The fetch runs here, after onCreate has wired every view the response fills.
		loadData();
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.string.mobile:
                Intent intent_mobile = new Intent(this, InputForResultActivity.class);
                intent_mobile.putExtra("title", getString(R.string.mobile));
                intent_mobile.putExtra("wordsType", 1);
                intent_mobile.putExtra("pattern", 0);
                intent_mobile.putExtra("hastxt", mMobile.getText().toString());
                startActivityForResult(intent_mobile, 10);
                break;
            case R.string.birthday:
            	showBirthdayDialog();
                break;
            case R.string.gender:
            	showGenderDialog();
                break;
			case R.id.self_brief_view:
				Intent intent_sb = new Intent(this, InputForResultActivity.class);
                intent_sb.putExtra("title", getString(R.string.self_brief));
                intent_sb.putExtra("wordsType", 2);
                intent_sb.putExtra("limitNum", 20);
                intent_sb.putExtra("hastxt", mBrief.getText().toString());
                startActivityForResult(intent_sb, 1);
			    break;
            case R.id.nick_view:
                Intent intent_nick = new Intent(this, InputForResultActivity.class);
                intent_nick.putExtra("title", "\u6635\u79f0");
                intent_nick.putExtra("wordsType", 0);
                intent_nick.putExtra("limitNum", 6);
                intent_nick.putExtra("hastxt", mNick.getText().toString());
                startActivityForResult(intent_nick, 11);
                break;
            case R.id.name_view:
                Intent intent_name = new Intent(this, InputForResultActivity.class);
                intent_name.putExtra("title", getString(R.string.name));
                intent_name.putExtra("wordsType", 0);
                intent_name.putExtra("limitNum", 6);
                intent_name.putExtra("hastxt", mName.getText().toString());
                startActivityForResult(intent_name, 0);
                break;
            case R.id.self_comment:
                // Current evaluation strings are wrapped as Tag objects with only the name set and
                // passed as "data", returning under request code 2.
                Intent intent = new Intent(this, PersonEvaActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", getString(R.string.self_comment));
                ArrayList<Tag> tags = new ArrayList<Tag>();
                for(int i = 0; i < mPerson.evaluations.size(); i++) {
                    Tag tag = new Tag();
                    tag.name = mPerson.evaluations.get(i);
                    tags.add(tag);
                }

                intent.putExtra("data", tags);
                startActivityForResult(intent, 2);
                break;
		}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_personal_info);
        setTitle(R.string.complete_personal_info);
        mAvatar = (URLImageView)findViewById(R.id.avatar);
        // This listener is replaced at the later setOnClickListener on mAvatar, so avatar taps end
        // up at the upload controller.
        mAvatar.setOnClickListener(this);
        mAuthStatus = (TextView) getView(R.id.auth_status);
        mName = (TextView) getView(R.id.name);
        // Taps on the icon are forwarded to the avatar, reaching whichever listener the avatar
        // holds.
        findViewById(R.id.avatar_icon).setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		mAvatar.performClick();
        	}
        });
        part1 = (LinearLayout)findViewById(R.id.part1);
        addItemView(R.string.gender, R.string.gender_hint, true);
        addItemView(R.string.birthday, R.string.birthday_hint, false);
        mBrief = getTextView(R.id.self_brief);
        mNick = getTextView(R.id.nick);
        mSelfComment = (FlowLayout) findViewById(R.id.flowComment);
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
        mAvatar.setOnClickListener(uploadImage);
        findViewById(R.id.avatar_view).setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		// Same forwarding for the whole avatar row.
        		mAvatar.performClick();
        	}
        });

    	photos[0].setOnClickListener(uploadImage);
    	photos[1].setOnClickListener(uploadImage);
    	photos[2].setOnClickListener(uploadImage);
    	photos[3].setOnClickListener(uploadImage);
    	photos[4].setOnClickListener(uploadImage);
    	photos[5].setOnClickListener(uploadImage);
    	
    	// Square tiles: the screen width less 20dp, divided by four. For example, a 1080px screen
    	// at density 3 gives 1080 − 60 = 1020, so 255px tiles with a 15px left margin.
    	int screenWidth = DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dip2px(20.0F);
    	int padding = DisplayUtils.dip2px(5.0F);
    	int childWidth = (int)(screenWidth / LINE_PHOTO_NUMBER);
    	int childHeight = (int)(screenWidth / LINE_PHOTO_NUMBER);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childWidth, childHeight);
    	params.leftMargin = padding;
    	photos[0].setLayoutParams(params);
    	photos[1].setLayoutParams(params);
    	photos[2].setLayoutParams(params);
    	photos[3].setLayoutParams(params);
    	
    	// Slots 4 and 5 get separate params with a top margin to space them from the first four.
    	params = new RelativeLayout.LayoutParams(childWidth, childHeight);
    	params.leftMargin = padding;
    	params.topMargin = padding;
    	photos[4].setLayoutParams(params);
    	photos[5].setLayoutParams(params);
    	
    	// Registers the controller as the callback on the app-wide UploadManager2 instance;
    	// onDestroy clears it again.
    	UploadManager2.getInstance(getApplicationContext()).setCallback(uploadImage);
    }

    @Override
    protected void onDestroy() {
    	// Cancels pending uploads, unhooks the callback and releases the controller; nulling
    	// uploadImage keeps this from running twice.
    	if (null != uploadImage) {
    		UploadManager2.getInstance(getApplicationContext()).cancelAll();
    		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
    		uploadImage.release();
    		uploadImage = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onLeftButtonPressed() {
    	// Confirms only when a returned edit or image result set isModifyed; otherwise it leaves
    	// directly.
    	if(isModifyed) {
    		showIfSave();
    	} else {
    		onBackPressed();
    	}
    }
    
    @Override
    public void onRightButtonPressed() {
    	super.onRightButtonPressed();
    	boolean isUploading = false;
    	// Any visible slot progress bar, or a visible avatar progress bar, counts as an upload
    	// still running and sends the user through the confirmation in show.
    	for(int i=0; i<progressBars.length; i++) {
    		if(progressBars[i].getVisibility() == View.VISIBLE) {
    			isUploading = true;
    			break;
    		}
    	}
    	
    	if (isUploading || findViewById(R.id.progress_avatar).getVisibility() == View.VISIBLE) {
    		show();
    	} else {
    		submitData();
    	}
    }

	@SuppressLint("UseValueOf")
	void submitData() {
    	// Each required field is checked with its hint text in the order nickname, name, birthday,
    	// gender; && stops at the first failing check, so nothing is sent.
    	if(checkTextView(mNick, mNick.getHint().toString()) 
    			&& checkTextView(mName, mName.getHint().toString())
    			&& checkTextView(mBirthday, mBirthday.getHint().toString())
    			&& checkTextView(mGender, mGender.getHint().toString()))
    		{
    			JSHttp http = new JSHttp();
    			// Copies the visible text back into mPerson so the request body and the stored
    			// person match what is on screen.
    			mPerson.fullName = mName.getText().toString();
    			mPerson.nickName = mNick.getText().toString();
    			mPerson.birthday = mBirthday.getText().toString();
    			Logger.d("", "mBirthday=" + mBirthday.getText().toString());
    			mPerson.avatar = mAvatar.getUrl();
    			mPerson.introduction = mBrief.getText().toString();
    			photosURL.clear();
    			// The controller's comma-separated paths become both mPerson.photos and the
    			// "images" field: "a.jpg,b.jpg" yields a two-item list and is sent unchanged.
    			String str = uploadImage.getPathsString();
    			String[] testlist = str.split(",");
    			photosURL = new ArrayList<String>(Arrays.asList(testlist));
				mPerson.photos = photosURL;
    			// The birthday is sent as milliseconds parsed from the yyyy-MM-dd text, not as the
    			// text itself.
    			pBirthday = CommonUtils.parseDate(mPerson.birthday, "yyyy-MM-dd").getTime();
    			http.putToBody("avatar", mPerson.avatar);
    			http.putToBody("nickName", mPerson.nickName);
    			http.putToBody("name", mPerson.fullName);
    			http.putToBody("gender", mPerson.gender);
    			http.putToBody("birthday", pBirthday);
    			http.putToBody("evaluation", mPerson.getEvaluationsString());
    			http.putToBody("introduction", mPerson.introduction);
    			http.putToBody("images", str);
    			showLoading(getString(R.string.loading));
    			http.post("/person/info/modify", PersonCompleteInfoResp.class,
    					new PostResponseListener() {

    						@Override
    						public void onPostResponse(JSHttp http, BaseResponse resp) {
    							hideLoading();
    							// On success the locally saved user is marked as having complete
    							// info; a true "needRec" extra opens RecommendJobListActivity
    							// before this screen closes. On failure the server message is
    							// shown and the screen stays open.
    							if (resp.success) {
    								User user = User.getUser();
    								user.hasCompleteInfo = true;
    								user.save();
    								//完善简历后需要申请推荐
    								if(getIntent().getBooleanExtra("needRec", false)) {
    									startActivity(new Intent(PersonalCompleteInfoActivity.this, RecommendJobListActivity.class));
    								}
    								onBackPressed();
    							} else
    								toast(resp.msg);
    						}
    					});
    		}
    }
}
