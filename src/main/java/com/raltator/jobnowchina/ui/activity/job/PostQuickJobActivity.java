/*
 * Runs the form for posting a new quick job or editing an existing one. onCreate picks the mode
 * from the incoming job: a positive job id means edit and the form is filled from it, a job
 * without an id gets its stored coordinates reverse-geocoded, and no job starts a blank one. Most
 * fields are filled by launching a child screen for a result; onActivityResult copies each answer
 * into both the views and quickJob, which holds what the views don't show (coordinates, tag ids,
 * times). Photo cells are driven by one UploadImageController, which is also registered as the
 * UploadManager2 callback. submit validates, copies view text into quickJob, then posts to the
 * create or update endpoint.
 */
package com.raltator.jobnowchina.ui.activity.job;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.amap.DataCallback;
import com.raltator.jobnowchina.amap.GeocodeSearcher;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.LocationAddress;
import com.raltator.jobnowchina.model.QuickJob;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.activity.Home.TagActivity;
import com.raltator.jobnowchina.ui.activity.common.InputForResultActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity;
import com.raltator.jobnowchina.ui.activity.common.LocationSearchActivity.LocationResult;
import com.raltator.jobnowchina.ui.fragment.AgreementFragment;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.DayWheelDialog;
import com.raltator.jobnowchina.ui.widget.FirstPostJobDialog;
import com.raltator.jobnowchina.ui.widget.FlowLayout;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnClickListener so the views registered in initViews all route their clicks through
 * onClick.
 */
public class PostQuickJobActivity extends BaseActivity implements View.OnClickListener{

	private TextView mJobTitle;
	private TextView mJobDesc;
	private FlowLayout mJobDescFlowLayout;
	private FlowLayout mJobTypeFlowLayout;
	private TextView mJobContact;
	private TextView mJobAddressDetail;
	
	
	/**
	 * Model being built or edited. submit reads coordinates, city code, tag strings and work time
	 * from it, not from the views.
	 */
	QuickJob quickJob;
	EditText mJobNeedPerson;
	TextView mJobTime;
	TextView mJobAddress;
	EditText mJobPrice;
	
	/**
	 * The three arrays are parallel: index i of each belongs to the same photo cell, and all three
	 * go to the upload controller together.
	 */
	private ImageView[] photos = new ImageView[9];
	private ProgressBar[] progressBars = new ProgressBar[9];
	private TextView[] failedTv = new TextView[9];
	private ImageView cImageView;
	private Button submitBtn;
	/**
	 * The list handed to the upload controller in initViews; fillData and submit later point this
	 * field at other lists.
	 */
	private ArrayList<String> photosURL = new ArrayList<>();
	
	/**
	 * True only when the incoming job has a positive id. It selects the update endpoint and skips
	 * the verify screen after a successful post.
	 */
	boolean isModify;
	private UploadImageController uploadImage;
	private TextView mJobPhone;
	/**
	 * Cells per row, used to size each square photo cell in initViews.
	 */
	private static final int LINE_PHOTO_NUMBER = 4; 
	/**
	 * Set by any handled result in onActivityResult; when true, the title-bar back button asks for
	 * confirmation first.
	 */
	private boolean mEdited = false;
	
	/**
	 * Job category. It comes from the intent or is rebuilt in fillData; submit refuses to post
	 * without it and sends its name and id.
	 */
	Tag parentTag;
	/**
	 * Work types picked with request code 6. The description picker refuses to open while this
	 * list is empty.
	 */
	ArrayList<Tag> mSelectedTypes = new ArrayList<Tag>();
	ArrayList<Tag> mDescTypes = new ArrayList<Tag>();
	/**
	 * Cap for the need-persons field; onCreate raises it to 5000 for users who are not persons.
	 */
	int maxNeedPersons = 10;
	int maxMoney = 100000;

	@Override
	protected void onDestroy() {
		// Clears the callback so the shared UploadManager2 instance stops reporting to this
		// activity's controller once it is destroyed.
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_quick_job);
		// Read before initViews, because initViews tints textView40 with this colour.
		color = getResources().getColor(R.color.common_red);
		cImageView = (ImageView) getView(R.id.c_image);
		submitBtn = getButton(R.id.button);
		// Created once here; submit clears and refills it on each attempt.
		locAddressArr = new JSONArray();
		// Must run before fillData, which writes into the views found here.
		initViews();
		quickJob = (QuickJob) getIntent().getSerializableExtra("job");
		parentTag = (Tag) getIntent().getSerializableExtra("parentTag");
		if (parentTag != null) {
			setTitle(parentTag.getName());
		} else {
			setTitle(R.string.post_quick_job);
		}
		
		// Three cases: no job gives a blank model, a job with a positive id enters edit mode, and
		// any other job keeps its coordinates and has them reverse-geocoded.
		if(quickJob == null){
			quickJob = new QuickJob();
		}else if (quickJob.getJobId() > 0) {
			isModify = true;
			fillData();
		} else {
			getLocation();
		}
		
		// The agreement checkbox starts selected; onClick keeps the submit button's enabled state
		// equal to it.
		cImageView.setSelected(true);
		
		if(!User.getUser().isPerson()){
			maxNeedPersons = 5000;
		}
		

	}

	/**
	 * Paints the title bar, checkbox and submit button in the given colour. StateListDrawable uses
	 * the first matching state set, so pressed and disabled (text_dark) come before the empty set
	 * that matches every other state.
	 */
	private void colorful(int color) {
		this.color = color;
		getTitleBar().getTextView().setTextColor(getResources().getColor(R.color.white));
		getTitleBar().getLeftButton().setImageResource(R.drawable.back_white);
		getTitleBar().setBackgroundColor(color);
		cImageView.setColorFilter(color);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, getGradientDrawable(getResources().getColor(R.color.text_dark)));
		drawable.addState(new int[]{-android.R.attr.state_enabled}, getGradientDrawable(getResources().getColor(R.color.text_dark)));
		drawable.addState(new int[0], getGradientDrawable(color));
		submitBtn.setBackgroundDrawable(drawable);
	}

	/**
	 * Copies an existing job into the views and rebuilds the tag lists the pickers expect.
	 */
	private void fillData() {
		mJobTitle.setText(quickJob.getTitle());
		mJobDesc.setText(quickJob.getDesc());
		if (quickJob.descTagList.size() > 0) {
			mJobDescFlowLayout.addDisplayAll(quickJob.descTagList, R.color.color_selfcomment_tag);
			mJobDescFlowLayout.setVisibility(View.VISIBLE);
		} else {
			mJobDescFlowLayout.setVisibility(View.GONE);
		}
		
		mJobTypeFlowLayout.addDisplayAll(quickJob.typeTagList,R.color.color_selfcomment_tag);
		mSelectedTypes.clear();
		// Ids and names are parallel comma lists, paired only when their counts match. For
		// example, "3,7" with "A,B" gives Tag(3,"A") and Tag(7,"B"). Unequal counts leave the list
		// empty, and a non-numeric id makes parseInt throw.
		if (!TextUtils.isEmpty(quickJob.getWorkTypeId()) && !TextUtils.isEmpty(quickJob.getWorkTypeStr())) {
			String[] ids = quickJob.getWorkTypeId().split("\\,");
			String[] names = quickJob.getWorkTypeStr().split("\\,");
			if (ids.length == names.length) {
				for (int i = 0; i < ids.length; i++) {
					Logger.debug("", "Tag name=" + names[i]);
					mSelectedTypes.add(new Tag(Integer.parseInt(ids[i]), names[i]));
				}
			}
		}
		
		mDescTypes.clear();
		// Same pairing for description tags, from contentTagId and descTag.
		if (!TextUtils.isEmpty(quickJob.getDescTag()) && !TextUtils.isEmpty(quickJob.getContentTagId())) {
			String[] ids = quickJob.getContentTagId().split("\\,");
			String[] names = quickJob.getDescTag().split("\\,");
			if (ids.length == names.length) {
				for (int i = 0; i < ids.length; i++) {
					Logger.debug("", "Tag name=" + names[i]);
					mDescTypes.add(new Tag(Integer.parseInt(ids[i]), names[i]));
				}
			}
		}
		if (!TextUtils.isEmpty(quickJob.getTypeId()) && !TextUtils.isEmpty(quickJob.getType())) {
			// The category is rebuilt from type and typeId before the next two lines overwrite
			// them.
			parentTag = new Tag(Integer.valueOf(quickJob.getTypeId()), quickJob.getType());
			// From here type and typeId hold the work types, as the type picker sets them for submit.
			quickJob.setType(quickJob.getWorkTypeStr());
			quickJob.setTypeId(quickJob.getWorkTypeId());
		}
		
		// Concatenating with "" turns the int into text for the field.
		mJobNeedPerson.setText("" + quickJob.getNeedPersons());
		mJobContact.setText(quickJob.getContact());
		mJobTime.setText(quickJob.getWorkTime());
		mJobAddress.setText(quickJob.getLocation());
		mJobAddressDetail.setText(quickJob.getDetailAddress());
		mJobPrice.setText(String.valueOf(quickJob.getSallary()));
		mJobPhone.setText(quickJob.getContactPhone());
		
		
		// Each stored URL becomes an UploadImg with status 1, kept as the tag of cell i, and the
		// image is loaded into that cell.
		photosURL = quickJob.photoList;
		for(int i = 0; i < photosURL.size(); i ++){
			UploadImg img = new UploadImg();
			img.paths[0] = photosURL.get(i);
			img.uri = photosURL.get(i);
			img.status = 1;
			photos[i].setTag(img);
			photos[i].setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photosURL.get(i), photos[i], App.getInstance().imageOptions);
		}
		
		// Shows the next empty cell after the loaded photos, but only when fewer than six were
		// loaded. For example, two photos fill cells 0 and 1 and reveal cell 2.
		if(photosURL.size() < 6){
			photos[photosURL.size()].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reverse-geocodes the job's stored coordinates. On success the shown location is district +
	 * township + building, with neighborhood used when building is empty, and the city code is
	 * stored. On failure the location and city code are left as they were.
	 */
	private void getLocation() {
		GeocodeSearcher mGeocodeSearcher = new GeocodeSearcher(this, new DataCallback() {

			@Override
			public void dataCallback(boolean isSuccess, Object object) {
				if(isSuccess){
					RegeocodeAddress address = (RegeocodeAddress) object;
					String text = address.getDistrict() + address.getTownship() + (TextUtils.isEmpty(address.getBuilding()) ? address.getNeighborhood() : address.getBuilding());
					mJobAddress.setText(text);
					quickJob.setLocation(text);
					quickJob.setCityCode(address.getCityCode());
				}
			}
		});
		mGeocodeSearcher.searchAddress(new LatLonPoint(quickJob.getLatitude(), quickJob.getLongitude()));
	}

	private GradientDrawable getGradientDrawable(int color){
		// Both gradient stops use the same colour, so the result is a solid fill with 4dp rounded
		// corners.
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{color, color});
		drawable.setCornerRadius(DisplayUtils.dpToPx(4.0F));
		return drawable;
	}
	private int color;
	
	private void initViews() {
		mJobContact = getTextView(R.id.contact_name);
		mJobContact.setOnClickListener(this);
		
		mJobDesc = getTextView(R.id.job_desc);
		mJobDesc.setOnClickListener(this);
		
		mJobTitle = getTextView(R.id.job_title_name);
		mJobTitle.setOnClickListener(this);
		
		mJobTime = getTextView(R.id.job_time_name);
		mJobTime.setOnClickListener(this);
		
		mJobAddress = getTextView(R.id.job_address_name);
		mJobAddress.setOnClickListener(this);
		
		mJobAddressDetail = getTextView(R.id.job_address_detail_name);
		mJobAddressDetail.setOnClickListener(this);

		
		mJobPhone = getTextView(R.id.txt_input_item_name);
		mJobPhone.setOnClickListener(this);
		
		// Price and head count are typed in place; every other field is edited on a child screen.
		mJobPrice = getTextField(R.id.price_name);
		mJobNeedPerson = getTextField(R.id.need_person);
		
		mJobDescFlowLayout = (FlowLayout) findViewById(R.id.job_desc_flowlayout);
		mJobDescFlowLayout.setOnClickListener(this);
		mJobTypeFlowLayout = (FlowLayout) findViewById(R.id.job_type_flowlayout);
		mJobTypeFlowLayout.setOnClickListener(this);
		
		getTextView(R.id.textView40).setTextColor(color);
		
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
		
		// One controller handles clicks on all nine cells.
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
		
		
		// Cell side is the screen width minus 20dp of padding, split four ways. For example, on a
		// 1080px-wide screen at density 3: (1080 - 60) / 4 = 255px.
		int height = (DisplayUtils.getScreenSize(this)[0] - DisplayUtils.dpToPx(10 * 2)) / LINE_PHOTO_NUMBER;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
		params.leftMargin = DisplayUtils.dpToPx(5);
		
		// The first four cells share params with no top margin; cells 4 to 8 below get a 5dp top
		// margin.
		photos[0].setLayoutParams(params);
		photos[1].setLayoutParams(params);
		photos[2].setLayoutParams(params);
		photos[3].setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(height, height);
		params1.leftMargin = DisplayUtils.dpToPx(5);
		params1.topMargin = DisplayUtils.dpToPx(5);
		
		photos[4].setLayoutParams(params1);
		photos[5].setLayoutParams(params1);
		photos[6].setLayoutParams(params1);
		photos[7].setLayoutParams(params1);
		photos[8].setLayoutParams(params1);
		

		
		
		// The controller receives the views before it is registered as the upload callback.
		uploadImage.setViews(photos, failedTv, progressBars, photosURL);
		UploadManager2.getInstance(getApplicationContext()).setCallback(uploadImage);
		mJobNeedPerson.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drops a leading zero, so "05" becomes "5". setText fires this watcher again on
				// the new text.
				if (s.toString().startsWith("0")) {
					mJobNeedPerson.setText(s.toString().substring(1));
				}
				
				if (s.length() > 0) {
					// Clamps to the cap. For example, typing 12 with a cap of 10 leaves "10".
					if (Integer.parseInt(s.toString()) > maxNeedPersons) {
						mJobNeedPerson.setText(String.valueOf(maxNeedPersons));
					}
				}
			}
		});
		mJobPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A leading dot is removed, so ".5" becomes "5".
				if (s.toString().startsWith(".")) {
					mJobPrice.setText(s.toString().substring(1));
				} else if (s.length() > 1 && s.toString().indexOf(".") != 1 && s.toString().startsWith("0")) {
					mJobPrice.setText(s.toString().substring(1));
					mJobPrice.setSelection(mJobPrice.length());
				} else if (s.length() > 0) {
					// Amounts above maxMoney are replaced with "100000", with the cursor moved to
					// the end.
					if (Float.parseFloat(s.toString()) > maxMoney) {
						mJobPrice.setText(String.valueOf(maxMoney));
						mJobPrice.setSelection(mJobPrice.length());
					} else if (s.length() > 0) {
						// keep at most two decimal places
						int dotIndex = s.toString().indexOf(".");
						// True when more than two digits follow the dot; the last character is
						// dropped. For example, "1.234" has length 5 and its dot at 1 < 2, so it
						// becomes "1.23".
						if (s.toString().contains(".") && dotIndex < s.length() - 3) {
							mJobPrice.setText(s.toString().substring(0, s.length() - 1));
							mJobPrice.setSelection(mJobPrice.length());
						}
					}
				}
			}
		});
		
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	private void showFirstDialog() {
		FirstPostJobDialog dialog = new FirstPostJobDialog(this);
		dialog.show();
	}

	private void showTimeDialog() {
		// The current text is passed in as the wheel's starting value.
		DayWheelDialog dialog = new DayWheelDialog(this, R.style.DialogAnimation, mJobTime.getText().toString());
		
		dialog.setTimeSelectedEndCallBack(new DayWheelDialog.TimeSelectedEndCallBack() {
			
			@Override
			public void timeSelectedEnd(String time ,long timeLong) {
				// The display string and the long value are both kept; submit sends the long as
				// startTime.
				quickJob.setWorkTime(time);
				quickJob.setWorkTimeLong(timeLong);
				mJobTime.setText(time);
				
			}
		});
		dialog.show();
		// The title is set after show().
		dialog.setTitle(R.string.job_time);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag defaults to true, so the intro dialog appears the first time, and writing false
		// keeps it from showing again.
		if(PreferenceUtils.getBooleanWithDefault("first_post_job", true)){
			showFirstDialog();
			PreferenceUtils.putBoolean("first_post_job", false);
		}
	}
	
	
	private JSONArray locAddressArr;
	
	/**
	 * Checks run in order and the first failing one shows a message and returns before loading
	 * starts. After that the view text is copied into quickJob and the create or update request is
	 * sent.
	 */
	private void submit() {
		if (!checkTextView(mJobTitle, getString(R.string.job_title_hint))) {
			return;
		}
		
		// Work types count as missing when the category is null, the type flow layout is empty, or
		// its first child has the job_type_name id.
		if(parentTag == null || mJobTypeFlowLayout.getChildCount() == 0 || mJobTypeFlowLayout.getChildAt(0).getId() == R.id.job_type_name){
			toast(R.string.job_type_hint);
			return;
		}

		if (TextUtils.isEmpty(mJobDesc.getText().toString())) {
			toast(R.string.job_desc_hint);
			return;
		}
		
		// An empty price or a price of exactly 0 is rejected with the field's hint as the message.
		if (mJobPrice.length() == 0 || Float.parseFloat(mJobPrice.getText().toString()) == 0) {
			toast(mJobPrice.getHint().toString());
			return;
		}
		
		if (!checkTextField(mJobNeedPerson, mJobNeedPerson.getHint().toString())) {
			return ;
		}
		
		// Needs nonzero latitude and longitude and a city code, which are set by the location
		// picker or by getLocation.
		if (!(quickJob.getLatitude() != 0.0 && quickJob.getLongitude() != 0.0 && !TextUtils.isEmpty(quickJob.getCityCode()))) {
			toast("请先选择工作地址！");
			return;
		}
		
		showLoading(getString(R.string.loading));
		quickJob.setTitle(mJobTitle.getText().toString());
		quickJob.setSallary(Double.parseDouble(mJobPrice.getText().toString()));
		quickJob.setContactPhone(mJobPhone.getText().toString());
		quickJob.setDetailAddress(mJobAddressDetail.getText().toString());
		quickJob.setNeedPersons(Integer.parseInt(mJobNeedPerson.getText().toString()));
		quickJob.setContact(mJobContact.getText().toString());
		// The address is sent as a one-entry list; clearing first keeps repeat attempts from
		// adding more entries.
		LocationAddress add = new LocationAddress();
		add.address = quickJob.getLocation();
		add.addressDetail = mJobAddressDetail.getText().toString();
		quickJob.setDetailAddress(add.addressDetail);
		add.addressLat = quickJob.getLatitude();
		add.addressLon = quickJob.getLongitude();
		add.cityCode = quickJob.getCityCode();
		add.areaName = quickJob.getAreaName();
		locAddressArr.clear();
		locAddressArr.add(add);
		photosURL.clear();
		// The controller's comma-joined paths become both photosText and photoList. For example,
		// "a,b" gives [a, b], while an empty string gives one empty element.
		String paths = uploadImage.getPathsString();
		
		quickJob.setPhotosText(paths);
		
		String[] arr = paths.split(",");
		photosURL = new ArrayList<>(Arrays.asList(arr));
		quickJob.photoList = photosURL;
		
		JSHttp http = new JSHttp();
		String api = "/job/quickJob/create";
		// Edit mode switches the endpoint and adds the job id to the body.
		if(isModify){
			api = "/job/quickJob/update";
			http.putToBody("id", String.valueOf(quickJob.getJobId()));
		}
		http.putToBody("addressList", locAddressArr);
		http.putToBody("number", quickJob.getNeedPersons());
		http.putToBody("title", quickJob.getTitle());
		http.putToBody("content", quickJob.getDesc());
		http.putToBody("contentTag", quickJob.getDescTag());
		http.putToBody("contentTagId", quickJob.getContentTagId());
		// BigDecimal.valueOf(double) uses the double's shortest decimal form. For example, 0.1 is
		// sent as 0.1.
		http.putToBody("salary", BigDecimal.valueOf(quickJob.getSallary()));
		http.putToBody("startTime", quickJob.getWorkTimeLong());
		http.putToBody("contactPeople", quickJob.getContact());
		http.putToBody("contactMobile", quickJob.getContactPhone());
		http.putToBody("images", quickJob.getPhotosText());
		
		// type and typeId hold the comma-joined work types set by the type picker or fillData; the
		// category goes separately as typeName and type.
		http.putToBody("workType", quickJob.getType());
		http.putToBody("workTypeId", quickJob.getTypeId());
		http.putToBody("diyTag", quickJob.getDiyTag());
		http.putToBody("typeName", parentTag.getName());
		http.putToBody("type", parentTag.getId());
		// Set on the local model after the body is built.
		quickJob.setWorkType(1);
		http.post(api, Resp.JobDetailResp.class, new PostResponseListener() {
			
			@Override
			public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
				// On success, a returned job supplies the server id before the model is saved. New
				// posts then open the verify screen with type reset to the category name. The
				// screen closes in both cases.
				try {
					hideLoading();
					Resp.JobDetailResp resp = (Resp.JobDetailResp) response;
					if(resp.success){
						if(resp.job != null){
							quickJob.setJobId(resp.job.getJobId());
							quickJob.save();
						}
						if(!isModify){
							quickJob.setType(parentTag.getName());
							Intent intent = new Intent(PostQuickJobActivity.this, JobVerifyActivity.class);
							intent.putExtra("job", quickJob);
							intent.putExtra("isFromPost", true);
							startActivity(intent);
						}
						finish();
					}else{
						toast(resp.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideLoading();
					toast("提交失败，请重试！");
				}
				
				
			}
		});
		
	}

	/**
	 * Public entry taking a View; it only delegates to submit.
	 */
	public void onSubmit(View v){
		submit();
	}
	@Override
	public void onClick(View v) {
		try {
			findViewById(R.id.focus_view).requestFocus();
			switch (v.getId()) {
			
			
			case R.id.job_desc:
			case R.id.job_desc_flowlayout:
				// The description picker loads its tags under the chosen work types, so at least
				// one must be picked first.
				if(mSelectedTypes.size() == 0){
					toast("请先选择工作类型！");
					return;
				}
				Intent intent = new Intent(this, TagActivity.class);
				intent.putExtra("title", getString(R.string.job_desc));
				intent.putExtra("needInputExtra", true);
				intent.putExtra("data", mDescTypes);
				intent.putExtra("extra", mJobDesc.getText().toString());
				intent.putExtra("parent_tag_need_load", mSelectedTypes);
				startActivityForResult(intent, 2);
				
				break;
			
			case R.id.c_image:
			case R.id.textView30:
				// Toggles the agreement checkbox and makes the submit button's enabled state
				// follow it.
				cImageView.setSelected(!cImageView.isSelected());
				submitBtn.setEnabled(cImageView.isSelected());
				break;
			case R.id.txt_input_item_name:
				Intent phoneIntent = new Intent(this, InputForResultActivity.class);
				phoneIntent.putExtra("title", getString(R.string.contact_phone));
				phoneIntent.putExtra("wordsType", 1);
				phoneIntent.putExtra("pattern", 0);
				phoneIntent.putExtra("hastxt", mJobPhone.getText().toString());
				// Request codes map to fields: 1 title, 2 description, 3 detail address, 4 phone,
				// 5 location, 6 work type, 7 contact.
				startActivityForResult(phoneIntent, 4);
				break;
			case R.id.job_address_detail_name:
				Intent addressDetailIntent = new Intent(this, InputForResultActivity.class);
				addressDetailIntent.putExtra("title", getString(R.string.job_detail_address));
				addressDetailIntent.putExtra("wordsType", 0);
				addressDetailIntent.putExtra("limitNum", 50);
				addressDetailIntent.putExtra("hastxt", mJobAddressDetail.getText().toString());
				startActivityForResult(addressDetailIntent, 3);
				break;
			case R.id.job_title_name:
				Intent titleIntent = new Intent(this, InputForResultActivity.class);
				titleIntent.putExtra("title", getString(R.string.job_title));
				titleIntent.putExtra("wordsType", 0);
				titleIntent.putExtra("limitNum", 30);
				titleIntent.putExtra("hastxt", mJobTitle.getText().toString());
				startActivityForResult(titleIntent, 1);
				break;
			case R.id.job_type_flowlayout:
			case R.id.work_type_view:
			case R.id.job_type_name:
				Intent tagActivity = new Intent(this, TagActivity.class);
				tagActivity.putExtra("title", getString(R.string.job_type));
				// Up to three work types, loaded under the category as their only parent.
				tagActivity.putExtra("MAX_SELECT_SIZE", 3);
				tagActivity.putExtra("data", mSelectedTypes);
				tagActivity.putExtra("canCustomer", false);
				ArrayList<Tag> tags = new ArrayList<>();
				tags.add(parentTag);
				tagActivity.putExtra("parent_tag_need_load", tags);
				startActivityForResult(tagActivity, 6);
				
				break;
			case R.id.contact_name:
				Intent contactNameIntent = new Intent(this, InputForResultActivity.class);
				contactNameIntent.putExtra("title", getString(R.string.contact));
				contactNameIntent.putExtra("wordsType", 0);
				contactNameIntent.putExtra("limitNum", 30);
				contactNameIntent.putExtra("hastxt", mJobContact.getText().toString());
				startActivityForResult(contactNameIntent, 7);
				break;
				
			case R.id.job_time_name:
				showTimeDialog();
				break;
			case R.id.job_address_name:
				Intent jobAddressIntent = new Intent(this, LocationSearchActivity.class);
				// The previous pick is passed only when a positive latitude is stored.
				if(quickJob.getLatitude() > 0)
				{	
					LocationResult res =  new LocationResult();
					res.address = mJobAddress.getText().toString();
					res.lati = quickJob.getLatitude();
					res.longi = quickJob.getLongitude();
					res.cityCode = quickJob.getCityCode();
					jobAddressIntent.putExtra("RESULT", res);
				}
				startActivityForResult(jobAddressIntent, 5);
				
				break;

				
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLeftButtonPressed() {
		if(mEdited){
			CommonDialog dialog = new CommonDialog(this, R.style.CommonDialogStyle);
			dialog.show();
			dialog.setLeft_btn(R.string.cancel);
			dialog.setRight_btn(R.string.confirm);
			dialog.setMessage(R.string.quit_post_job_tip);
			
			dialog.setRight_Ocl(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onBackPressed();
				}
			});
			
			dialog.setLeft_Ocl(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
		}else{
			super.onLeftButtonPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// image picking results go to the upload controller
		if (resultCode == 6 || requestCode == ImagePicker.pickRequestCode || requestCode == ImagePicker.cameraRequestCode || requestCode == ImagePicker.cropRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
			mEdited = true;
		}else
		if (resultCode == Activity.RESULT_OK) {
			// The form counts as edited before the null check, so an OK result without data still
			// triggers the leave prompt.
			mEdited = true;
			if (data == null) {
				return ;
			}
			// ed_txt is used only by the plain text cases 1, 3, 4 and 7.
			String txt = data.getStringExtra("ed_txt");
			switch (requestCode) {
			case 1://title
				mJobTitle.setText(txt);
				break;
				
			case 2://desc
				String extra = data.getStringExtra("extra");
				// Custom tags are joined into diyTag; the others go into tag names and ids, each
				// with its trailing comma trimmed. For example, A(3), custom B, C(5) gives tag
				// "A,C", contentTagId "3,5" and diyTag "B".
				List<Tag> tags = (List<Tag>) data.getSerializableExtra("tags");
				mDescTypes.clear();
				mDescTypes.addAll(tags);
				
				String tag = "";
				String diyTag = "";
				String contentTagId = "";
				List<String> ts = new ArrayList<String>();
				for (int i = 0; i < tags.size(); i++) {
					Tag t = tags.get(i);
					ts.add(t.getName());
					if (t.isCustom) {
						diyTag += t.getName() + ",";
					} else {
						tag += t.getName() + ",";
						contentTagId += t.getId() + ",";
					}
					
				}
				
				if (diyTag.length() > 0) {
					diyTag = diyTag.substring(0, diyTag.length() - 1);
				}
				if (tag.length() > 0) {
					tag = tag.substring(0, tag.length() - 1);
				}
				if (contentTagId.length() > 0) {
					contentTagId = contentTagId.substring(0, contentTagId.length() - 1);
				}
				
				// The flow layout shows every name, custom ones included; an empty pick clears
				// descTagList and hides the layout.
				if (tags.size() > 0) {
					mJobDescFlowLayout.addDisplayAll(ts, R.color.color_selfcomment_tag);
					mJobDescFlowLayout.setVisibility(View.VISIBLE);
				} else {
					quickJob.descTagList.clear();
					mJobDescFlowLayout.setVisibility(View.GONE);
				}
				quickJob.setDiyTag(diyTag);
				quickJob.setDesc(extra);
				quickJob.setDescTag(tag);
				quickJob.setContentTagId(contentTagId);
				mJobDesc.setText(extra);
				break;
			case 3://address
				mJobAddressDetail.setText(txt);
				break;
			case 4://phone
				mJobPhone.setText(txt);
				break;
			case 5://location
				// The picker's district is stored as the area name that submit sends with the
				// address.
				LocationResult result = (LocationResult) data.getSerializableExtra("RESULT");
				mJobAddress.setText(result.address);
				quickJob.setLatitude(result.lati);
				quickJob.setLongitude(result.longi);
				quickJob.setLocation(result.address);
				quickJob.setCityCode(result.cityCode);
				quickJob.setAreaName(result.district);
				break;
			case 6://type
				
				// The picked types are joined into type and typeId. For example, X(2) and Y(9)
				// give "X,Y" and "2,9", which submit sends as workType and workTypeId.
				ArrayList<Tag> selectedTags = (ArrayList<Tag>) data.getSerializableExtra("tags");
				mSelectedTypes.clear();
				mSelectedTypes.addAll(selectedTags);
				
				List<String> tss = new ArrayList<String>();
				String tagName = "";
				String tagId = "";
				
				for (int i = 0; i < selectedTags.size(); i++) {
					Tag t = selectedTags.get(i);
					tss.add(t.getName());
					tagName += t.getName() + ",";
					tagId += t.getId() + ",";
				}
				
				if (tagName.length() > 0) {
					tagName = tagName.substring(0, tagName.length() - 1);
				}
				if (tagId.length() > 0) {
					tagId = tagId.substring(0, tagId.length() - 1);
				}
				quickJob.setType(tagName);
				quickJob.setTypeId(tagId);
				mJobTypeFlowLayout.addDisplayAll(tss,R.color.color_selfcomment_tag);
				break;
			case 7://contact
				mJobContact.setText(txt);
				break;

			default:
				break;
			}
		}
	}
	
	public void onTermClick(View v){
		// Adds the agreement page fragment over the whole content view, animated in from the
		// bottom.
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.fade_in)
		.add(android.R.id.content, new AgreementFragment().url("http://app.company.example/agreement/job_publish_agreement.html"))
		.commit();
	}
}
