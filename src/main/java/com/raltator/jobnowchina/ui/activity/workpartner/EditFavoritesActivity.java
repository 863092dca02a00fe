/*
 * Lets the user edit the text (up to 80 characters) and up to six images of a saved item, then
 * posts them to "/favorites/saveFavoritesEdit". onCreate reads the optional FavoriteItem extra,
 * and initView binds the six image slots, progress bars and failure labels to one shared
 * UploadImageController, then pre-fills text and images when an item was passed. That controller
 * receives slot clicks, the picker, camera and crop results forwarded by onActivityResult, and
 * upload callbacks from the UploadManager2 singleton until onDestroy clears them. The title bar's
 * confirm button opens an action sheet whose single entry calls submit, which sends the text and
 * the controller's path string and closes with RESULT_OK on success.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.FavoriteItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.UploadImg;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.CommonDialog;
import com.raltator.jobnowchina.ui.widget.dialog.ActionSheetDialog;
import com.raltator.jobnowchina.ui.widget.dialog.OnOperItemClickL;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadImageController;
import com.raltator.jobnowchina.upload.UploadManager2;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.util.ArrayList;

public class EditFavoritesActivity extends BaseActivity implements TextWatcher{
	
	private EditText ed_reason;
	private TextView lim;
	
	/**
	 * Each row holds four square slots, so slot width is the usable screen width divided by this.
	 */
	private static final int LINE_PHOTO_NUMBER = 4;
	/**
	 * Number of image slots; sizes the three view arrays and caps how many stored images fill
	 * shows.
	 */
	private static final int DEFAULT_IMAGE_SIZE = 6;
	/**
	 * Used by the LengthFilter; the counter text hardcodes "/80" in afterTextChanged and initView,
	 * so those must change together with this.
	 */
	private static final int LIM_NUM = 80;

	private ImageView[] photos = new ImageView[DEFAULT_IMAGE_SIZE];
	private ProgressBar[] progressBars = new ProgressBar[DEFAULT_IMAGE_SIZE];
	private TextView[] failedTv = new TextView[DEFAULT_IMAGE_SIZE];
	
	private UploadImageController uploadImage;
	/**
	 * The same list object is handed to the controller in setViews, so fill clearing and refilling
	 * it changes what the controller sees.
	 */
	private ArrayList<String> photosURL = new ArrayList<>();
	
	FavoriteItem item = null;
	String[] imgs;
	public static final int CONFIRM = 1;
	
	/**
	 * Must run after initView has created the slot views and the controller. For images "a,b" the
	 * list becomes [a, b], slots 0 and 1 get tags and thumbnails, and slot 2 is made visible as
	 * the next empty slot.
	 */
	private void fill(){
		photosURL.clear();
		
		if(!TextUtils.isEmpty(item.getImages())){
			imgs = item.getImages().split("\\,");
			for(String url : imgs){
				photosURL.add(url);
			}
		}
		
		int len = photosURL.size();
		if(len > DEFAULT_IMAGE_SIZE){
			len = DEFAULT_IMAGE_SIZE;
		}
		
		// Only the first six stored images get a slot; any beyond that stay in photosURL but are
		// not displayed.
		for(int i=0;i<len;i++){
			UploadImg upImg = new UploadImg();
			// The tag carries an UploadImg whose paths[0] and uri both hold the stored URL with
			// status 1, while the view itself shows the thumbnail URL from ClouldUtils.
			upImg.paths[0] = photosURL.get(i);
			upImg.uri = photosURL.get(i);   
			upImg.status = 1;
			photos[i].setTag(upImg);
			photos[i].setVisibility(View.VISIBLE);
			
			ImageLoader.getInstance().displayImage(ClouldUtils.getThumbnailUrl(photosURL.get(i)), photos[i], App.getInstance().imageOptions);
		}
		
		// The index equal to the image count is the first free slot; with six images there is
		// none, and index 6 would be past the arrays.
		if(photosURL.size()<DEFAULT_IMAGE_SIZE){
			photos[photosURL.size()].setVisibility(View.VISIBLE);
		}
		
		// Hands the filled list and views to the controller again.
		uploadImage.setViews(photos, failedTv, progressBars, photosURL);
	}
	
	@Override
	public void afterTextChanged(Editable paramEditable) {
		// Shows the current length, e.g. 12 characters gives "12/80"; the LengthFilter keeps it
		// from passing 80.
		lim.setText(paramEditable.length() + "/80");
	}
	
	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {}
	
	protected void initView() {
		ed_reason=(EditText)findViewById(R.id.ed_reson);
		ed_reason.setHint("您可以编辑工作步骤，上传相关图片~");
		
		photos[0] = getImageView(R.id.photo1);
		photos[1] = getImageView(R.id.photo2);
		photos[2] = getImageView(R.id.photo3);
		photos[3] = getImageView(R.id.photo4);
		photos[4] = getImageView(R.id.photo5);
		photos[5] = getImageView(R.id.photo6);
		
		progressBars[0] = (ProgressBar)findViewById(R.id.progress1);
		progressBars[1] = (ProgressBar)findViewById(R.id.progress2);
		progressBars[2] = (ProgressBar)findViewById(R.id.progress3);
		progressBars[4] = (ProgressBar)findViewById(R.id.progress5);
		progressBars[3] = (ProgressBar)findViewById(R.id.progress4);
		progressBars[5] = (ProgressBar)findViewById(R.id.progress6);
		failedTv[0] = getTextView(R.id.failed_1);
		failedTv[1] = getTextView(R.id.failed_2);
		failedTv[2] = getTextView(R.id.failed_3);
		failedTv[3] = getTextView(R.id.failed_4);
		failedTv[4] = getTextView(R.id.failed_5);
		failedTv[5] = getTextView(R.id.failed_6);

		uploadImage = new UploadImageController(this);

		photos[0].setOnClickListener(uploadImage);
		photos[1].setOnClickListener(uploadImage);
		photos[2].setOnClickListener(uploadImage);
		photos[3].setOnClickListener(uploadImage);
		photos[4].setOnClickListener(uploadImage);
		photos[5].setOnClickListener(uploadImage);

		// Example: a 1080 px wide screen at density 3 makes allcent 60 px, so each slot is (1080 -
		// 60) / 4 = 255 px square.
		int screenWidth = DisplayUtils.getScreenSize(this)[0];

		int allcent = DisplayUtils.dpToPx(20.0F);
		int leftM = DisplayUtils.dpToPx(5.0F);

		int imageWidth = (screenWidth - allcent) / LINE_PHOTO_NUMBER;

		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				imageWidth, imageWidth);

		param1.leftMargin = leftM;

		photos[0].setLayoutParams(param1);
		photos[1].setLayoutParams(param1);
		photos[2].setLayoutParams(param1);
		photos[3].setLayoutParams(param1);

		// The second row gets its own params object with a top margin, so the first row's params
		// stay without one.
		param1 = new RelativeLayout.LayoutParams(imageWidth, imageWidth);

		param1.leftMargin = leftM;
		param1.topMargin=leftM;

		photos[4].setLayoutParams(param1);
		photos[5].setLayoutParams(param1);

		uploadImage.setViews(photos, failedTv, progressBars, photosURL);
		// Registers the controller on the shared upload manager; onDestroy sets the callback back
		// to null.
		UploadManager2.getInstance(getApplicationContext()).setCallback(
				uploadImage);
		
		lim=(TextView) getView(R.id.input_result_edittext_lenth);
		lim.setText("0/80");
		// The filter and listener are set before setText below, so pre-filled text is cut to 80
		// and the counter is updated for it.
		ed_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIM_NUM)});
		ed_reason.addTextChangedListener(this);
		if(item!=null){
			ed_reason.setText(item.getText());
			fill();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards picker, camera and crop results, and any result whose resultCode is 6, to the
		// controller.
		if (resultCode == 6
				|| requestCode == ImagePicker.pickRequestCode
				|| requestCode == ImagePicker.cameraRequestCode
				|| requestCode == ImagePicker.cropRequestCode) {
			uploadImage.onActivityResult(requestCode, resultCode, data);
		}

	}
	
	@Override
	public void onBackPressed() {
		// Only when editing an existing item is a confirm dialog shown; the left button just
		// closes it, and the right one leaves without saving.
		if(item!=null){
			final CommonDialog dialog = new CommonDialog(this,R.style.CommonDialogStyle);
			dialog.show();
			dialog.setMessage("是否放弃编辑?");
			dialog.setLeft_color(R.color.common_red);
			dialog.setLeft_Ocl(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRight_Ocl(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fillin);

		setTitle("编辑内容");
		// Null when no "item" extra was sent; the form then starts empty and submit sends no id.
		item=(FavoriteItem) getIntent().getSerializableExtra("item");
		initView();
		

		getTitleBar().getRightTextButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightTextButton().setText(getString(R.string.confirm));
	}

	@Override
	protected void onDestroy() {
		UploadManager2.getInstance(getApplicationContext()).setCallback(null);
		super.onDestroy();
	}

	@Override
	public void onRightButtonPressed() {
		showConfirmDialog();
	}
		
	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {}
	
	 protected void showConfirmDialog() {
		final String[] stringItems = { getString(R.string.confirm) };

		final ActionSheetDialog dialog = new ActionSheetDialog(this,
				stringItems, null);

		dialog.title(getString(R.string.if_submit)).titleTextSize_SP(14.5f).show();
		dialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				submit();
			}

		});
	}
		    
	protected void submit() {
		String reason=ed_reason.getText().toString();
		// Whitespace-only text is rejected, and the input hint text is reused as the toast
		// message.
		if (TextUtils.isEmpty(reason.trim())) {
			toast(ed_reason.getHint().toString());
			return;
		}
		showLoading();
		JSHttp http = new JSHttp();
		// The id is sent only for an item with a positive id.
		if(item!=null&&item.getId()>0){
			http.putToBody("id", item.getId());
		}
		http.putToBody("content", reason);
		// The image field comes from the controller, which tracks both pre-filled and newly
		// uploaded images.
		http.putToBody("imageUrl", uploadImage.getPathsString());
		http.post("/favorites/saveFavoritesEdit", Resp.SimpleResp.class, new PostResponseListener() {

			@Override
			public void onPostResponse(JSHttp http, BaseResponse response) {
				hideLoading();
				try {
					if (response.success) {
						setResult(RESULT_OK);
						finish();			
					}else{
						toast(response.msg);
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
